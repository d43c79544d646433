/*
 * Hosts a CourseDetailFragment in the content container of a title-bar layout; HwsJpushRc opens it
 * with the course id in the "cid" extra.
 */
package module.lesson.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.lesson.fragment.CourseDetailFragment;

public class CourseDetailActivity extends HwsFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui_clip_title_bar);

        addFragment(R.id.content, new CourseDetailFragment());
    }
}
