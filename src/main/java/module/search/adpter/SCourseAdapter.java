/*
 * Lists every course in the given list with no header or "more" rows. Each row shows the
 * thumbnail, the plain title, the start date or a status label, and a charge or encrypted badge
 * chosen from the course type. Colours and badge visibility are set in every branch, so rows
 * recycled by the ListView never keep another course's state. Keyword highlighting from
 * SBaseAdapter is not applied to these rows.
 */
package module.search.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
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

/**课程适配器
 *
 */
public class SCourseAdapter extends SBaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CourseEntity> mList;

    public SCourseAdapter(Context context, List<CourseEntity> arrayList) {
        this.mContext = context;
        this.mList = arrayList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called against it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        // A recycled view without a tag gets a fresh inflation. Otherwise its ViewHolder is reused
        // to skip the findViewById lookups.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.course_list_item_small_pic, null);

            holder = new ViewHolder();
            holder.tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
            holder.tvDateAndStatus = (TextView) convertView.findViewById(R.id.tvDateAndStatus);
            holder.tvCharge = (TextView) convertView.findViewById(R.id.tvCharge);
            holder.tvEncrypted = (TextView) convertView.findViewById(R.id.tvEncrypted);
            holder.tvClassMember = (TextView) convertView.findViewById(R.id.tvClassMember);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows map directly to list indexes here, so position 0 is the first course.
        CourseEntity course = mList.get(position);
        holder.tvClassName.setText(course.getTitle());

        // An empty enrolment count becomes "0". The line is hidden anyway.
        String student = course.getStudent();
        student = Utils.isEmpty(student) ? "0" : student;
        holder.tvClassMember.setText("报名人数：" + student);
		holder.tvClassMember.setVisibility(View.GONE);

        ImageLoader.getInstance().displayImage(course.getThumb(), holder.ivAvatar);

        String dateAndStatus = "";
        try {
            // starttime is in seconds and is scaled to milliseconds, so "1500000000" becomes
            // 1500000000000. A parse failure leaves the date text empty.
            long date = Long.parseLong(course.getStarttime()) * 1000;
            dateAndStatus += DateUtils.getDateToString1(date, "yyyy/MM/dd HH:mm");
        } catch (Exception e) {
            // 开始时间无法解析时不显示日期
        }
        holder.tvDateAndStatus.setText(dateAndStatus);

        // Status "1" or "3" replaces the date with a fixed label. Status "2" shows the HTML
        // countdown from getRemainingTime(starttime, btime). Any other status keeps the date with
        // default colours.
        String status = course.getStatus();
        if("1".equals(status)){ //正在上课
            holder.tvDateAndStatus.setTextColor(getColorById(R.color.taking_course));
            holder.tvClassName.setTextColor(getColorById(R.color.txt_color3));
            holder.tvDateAndStatus.setText("正在上课");
        } else if("2".equals(status)){//即将开课
            holder.tvDateAndStatus.setTextColor(getColorById(R.color.wait_course));
            holder.tvClassName.setTextColor(getColorById(R.color.txt_color3));
            String btime = course.getStarttime();
            String etime = course.getBtime();
            String timeStr = DateUtils.getRemainingTime(btime, etime);
            holder.tvDateAndStatus.setText(Html.fromHtml(timeStr));
        } else if("3".equals(status)){//已结束
            holder.tvDateAndStatus.setTextColor(getColorById(R.color.end_course));
            holder.tvClassName.setTextColor(getColorById(R.color.txt_color9));
            holder.tvDateAndStatus.setText("已结束");
        } else { //其他
            holder.tvDateAndStatus.setTextColor(getColorById(R.color.txt_color6));
            holder.tvClassName.setTextColor(getColorById(R.color.txt_color3));
        }

        // Type "1" shows only the charge badge and type "2" only the encrypted badge. Other types
        // hide both.
        if("1".equals(course.getType())){
            holder.tvCharge.setVisibility(View.VISIBLE);
            holder.tvEncrypted.setVisibility(View.GONE);
        } else if("2".equals(course.getType())){
            holder.tvCharge.setVisibility(View.GONE);
            holder.tvEncrypted.setVisibility(View.VISIBLE);
        } else {
            holder.tvCharge.setVisibility(View.GONE);
            holder.tvEncrypted.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Looks up a colour resource's int value through the context.
     */
    private int getColorById(int id){
        return mContext.getResources().getColor(id);
    }

    private static class ViewHolder {
        private TextView tvClassName;
        private TextView tvDateAndStatus;
        private TextView tvCharge;
        private TextView tvEncrypted;
        private TextView tvClassMember;
        private ImageView ivAvatar;
    }
}
