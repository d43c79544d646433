/*
 * Draws course rows for one section of the grouped search results, between the header and "more"
 * rows that SearchResultBaseAdapter supplies. Each row shows the thumbnail and the highlighted
 * title. The date line shows either the start date or a status label. A charge or encrypted badge
 * is chosen from the course type. Every branch sets colours and visibility explicitly, so recycled
 * rows never keep another course's state.
 */
package module.search.adpter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.DateUtils;
import common.utils.Utils;

import java.util.List;

import module.lesson.entity.CourseEntity;

/**
 * 选课 courses 适配器
 *
 */
public class CPCourseAdapter extends SearchResultBaseAdapter<CourseEntity> {

    public CPCourseAdapter(Context context, List<CourseEntity> items, String title) {
        super(context, items, title);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Only positions 1..DISPLAY_MAX_SIZE reach a course, and position 1 reads items.get(0).
        // Other positions get an empty TextView.
        if (position >= 1 && position <= DISPLAY_MAX_SIZE) {
            ViewHolder holder;
            // A tagless convertView is a header or "more" row, whose tag was cleared to null, so
            // it cannot supply a ViewHolder and a new row is inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.course_list_item_small_pic, parent, false);

                holder = new ViewHolder();
                holder.tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
                holder.tvDateAndStatus = (TextView) convertView.findViewById(R.id.tvDateAndStatus);
                holder.tvCharge = (TextView) convertView.findViewById(R.id.tvCharge);
                holder.tvEncrypted = (TextView) convertView.findViewById(R.id.tvEncrypted);
                holder.tvClassMember = (TextView) convertView.findViewById(R.id.tvClassMember);
                holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
                holder.divider = convertView.findViewById(R.id.divider);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CourseEntity course = items.get(position - 1);
            holder.tvClassName.setText(course.getTitle());

            String student = course.getStudent();
            // An empty enrolment count is shown as "0". The member line is hidden straight after,
            // so the text is kept but not visible.
            student = Utils.isEmpty(student) ? "0" : student;
            holder.tvClassMember.setText(student + "人已报名");
            holder.tvClassMember.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(course.getThumb(), holder.ivAvatar);

            String dateAndStatus = "";
            try {
                // starttime is taken as seconds and multiplied by 1000 to get milliseconds, so
                // "1500000000" becomes 1500000000000 before formatting. A null or non-numeric
                // value throws, is caught, and leaves the date text empty.
                long date = Long.parseLong(course.getStarttime()) * 1000;
                dateAndStatus += DateUtils.getDateToString1(date, "yyyy/MM/dd HH:mm");
            } catch (Exception e) {
                // 开始时间无法解析时不显示日期
            }
            holder.tvDateAndStatus.setText(dateAndStatus);

            // The status replaces the date text. "1" and "3" set fixed labels, and "2" sets HTML
            // from getRemainingTime(starttime, btime). Any other status keeps the formatted date
            // and only resets the colours.
            String status = course.getStatus();
            if ("1".equals(status)) { //正在上课
                holder.tvDateAndStatus.setTextColor(getColorById(R.color.taking_course));
                holder.tvClassName.setTextColor(getColorById(R.color.txt_color3));
                holder.tvDateAndStatus.setText("正在上课");
            } else if ("2".equals(status)) {//即将开课
                holder.tvDateAndStatus.setTextColor(getColorById(R.color.wait_course));
                holder.tvClassName.setTextColor(getColorById(R.color.txt_color3));
                String btime = course.getStarttime();
                String etime = course.getBtime();
                String timeStr = DateUtils.getRemainingTime(btime, etime);
                holder.tvDateAndStatus.setText(Html.fromHtml(timeStr));
            } else if ("3".equals(status)) {//已结束
                holder.tvDateAndStatus.setTextColor(getColorById(R.color.end_course));
                holder.tvClassName.setTextColor(getColorById(R.color.txt_color9));
                holder.tvDateAndStatus.setText("已结束");
            } else { //其他
                holder.tvDateAndStatus.setTextColor(getColorById(R.color.txt_color6));
                holder.tvClassName.setTextColor(getColorById(R.color.txt_color3));
            }

            // Type "1" shows the charge badge and type "2" the encrypted badge. Anything else
            // hides both. Each branch sets both views because recycled rows keep their last
            // visibility.
            if ("1".equals(course.getType())) {
                holder.tvCharge.setVisibility(View.VISIBLE);
                holder.tvEncrypted.setVisibility(View.GONE);
            } else if ("2".equals(course.getType())) {
                holder.tvCharge.setVisibility(View.GONE);
                holder.tvEncrypted.setVisibility(View.VISIBLE);
            } else {
                holder.tvCharge.setVisibility(View.GONE);
                holder.tvEncrypted.setVisibility(View.GONE);
            }

            // The title was set as plain text earlier. It is set again here so the search keyword
            // is highlighted.
            setTextToView(course.getTitle(), holder.tvClassName);
            holder.divider.setVisibility(View.VISIBLE);
            return convertView;
        } else {
            return new TextView(mContext);
        }
    }

    /**
     * Resolves a colour resource to its ARGB int through the context's Resources.
     */
    private int getColorById(int id) {
        return mContext.getResources().getColor(id);
    }

    private static class ViewHolder {
        private TextView tvClassName;
        private TextView tvDateAndStatus;
        private TextView tvCharge;
        private TextView tvEncrypted;
        private TextView tvClassMember;
        private ImageView ivAvatar;
        View divider;
    }
}
