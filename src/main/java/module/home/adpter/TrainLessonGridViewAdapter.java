/*
 * Shows TrainBean course cards in a two-column grid with thumbnail, title and sign-up count. The
 * image size is computed once from the screen width in the constructor, and every bind applies it
 * to the thumbnail so all cards in the grid line up.
 */
package module.home.adpter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.DisplayUtil;

import java.util.List;

import module.home.bean.TrainBean;

public class TrainLessonGridViewAdapter extends BaseAdapter {
    int gvItemWidth=0;
    int gvItemHeight=0;
    Context context;
    List<TrainBean.CourseListBean.CoursesBean> coursesBeen;
    /**
     * Needs an Activity context, since it is cast to reach the window manager; a plain application
     * Context throws ClassCastException.
     */
    public TrainLessonGridViewAdapter(Context mContext, List<TrainBean.CourseListBean.CoursesBean> mCourseList){
        this.context = mContext;
        this.coursesBeen = mCourseList;
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        // Half of the screen width left after subtracting dip2px(context,24), with a 4:3 height.
        // On a 720 px screen where that call gives 48, the width is (720-48)/2 = 336 and the
        // height 336*3/4 = 252.
        gvItemWidth=(screenWidth-DisplayUtil.dip2px(context,24))/2;
        gvItemHeight=gvItemWidth*3/4;
    }

    @Override
    public int getCount() {
        return coursesBeen == null ? 0 : coursesBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return coursesBeen == null ? null : coursesBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.train_item_lesson, null);
            viewHolder.train_item_lesson_iv = (ImageView) convertView.findViewById(R.id.train_item_lesson_iv);
            viewHolder.train_item_lessonname_tv = (TextView) convertView.findViewById(R.id.train_item_lessonname_tv);
            viewHolder.train_item_lessonnums_tv = (TextView) convertView.findViewById(R.id.train_item_lessonnums_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Loaded on every bind so a recycled cell never keeps the previous course's thumbnail.
        ImageLoader.getInstance().displayImage(coursesBeen.get(position).getThumb(),viewHolder.train_item_lesson_iv);
        viewHolder.train_item_lessonname_tv.setText(coursesBeen.get(position).getTitle());
        // The student count is turned into a string and followed by the sign-up suffix.
        viewHolder.train_item_lessonnums_tv.setText(coursesBeen.get(position).getStudents()+"个人已报名");
        // Forces the computed size onto the thumbnail, replacing whatever the layout XML declares.
        ViewGroup.LayoutParams params = viewHolder.train_item_lesson_iv.getLayoutParams();
        params.width = gvItemWidth;
        params.height = gvItemHeight;
        viewHolder.train_item_lesson_iv.setLayoutParams(params);
        return convertView;
    }

    class ViewHolder {
        ImageView train_item_lesson_iv;
        TextView train_item_lessonname_tv;
        TextView train_item_lessonnums_tv;
    }
}
