/*
 * Shows course cards in a two-column grid, each with a thumbnail loaded through ImageLoader, a
 * title and a sign-up count. The constructor computes one thumbnail size from the screen width,
 * and getView applies it to every card so all images match, whatever size the layout file
 * declares.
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

import module.home.entiy.HomeEntiy;

public class HomeLessonGridViewAdapter extends BaseAdapter {
    int gvItemWidth=0;
    int gvItemHeight=0;
    Context context;
    List<HomeEntiy.NewestCourseBean.CourseBean> coursesBeen;
    /**
     * The context must be an Activity, because it is cast to read the display metrics; any other
     * Context throws ClassCastException here.
     */
    public HomeLessonGridViewAdapter(Context mContext, List<HomeEntiy.NewestCourseBean.CourseBean> mCourseList){
        this.context = mContext;
        this.coursesBeen = mCourseList;
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        // Two columns share the screen width less the value dip2px returns for 24, and the height
        // keeps a 4:3 ratio. For example, on a 1080 px screen where dip2px(context,24) gives 72,
        // the width is (1080-72)/2 = 504 and the height 504*3/4 = 378; integer division drops any
        // remainder.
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


        // The image load is started on every bind so a recycled cell shows the new item's
        // thumbnail rather than the previous one.
        ImageLoader.getInstance().displayImage(coursesBeen.get(position).getThumb(),viewHolder.train_item_lesson_iv);
        viewHolder.train_item_lessonname_tv.setText(coursesBeen.get(position).getTitle());
        viewHolder.train_item_lessonnums_tv.setText(coursesBeen.get(position).getStudents()+"个人已报名");
        // Overwrites the inflated image size with the precomputed one; this runs on each bind
        // although the values never change after construction.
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
