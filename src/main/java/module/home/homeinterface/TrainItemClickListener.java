/*
 * Callbacks for tapping a course item or its "more" button, with position.
 */
package module.home.homeinterface;

import android.view.View;

public interface TrainItemClickListener {
    public void toCourseItemClick(View view, int position);//点击课程
    public void MoreItemClick(View view, int position);//点击“更多”按钮
}
