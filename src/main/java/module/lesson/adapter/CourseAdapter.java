/*
 * Binds a list of CourseEntity objects to ListView rows, showing the title, enrolment count,
 * thumbnail, start time or status text, and an encrypted badge. Each row is inflated in one of two
 * layouts, chosen by useSmallPic, and reused through a ViewHolder stored in the view's tag.
 * Because rows are recycled, getView sets every colour and visibility it touches on each call, so
 * a reused row never keeps state from a previous course.
 */
package module.lesson.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.DateUtils;
import common.utils.Utils;

import java.util.List;

import module.lesson.entity.CourseEntity;

public class CourseAdapter extends BaseAdapter {
    private final String TAG = "LessonAdapter";
    /**
     * The list is held by reference, and a null list reports zero rows.
     */
    private List<CourseEntity> mList;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * These are the defaults used by the two-argument constructor: the enrolment count is shown
     * and the large-picture layout is used.
     */
    private boolean needShowStudentCount = true;
    private boolean useSmallPic = false;

    public CourseAdapter(Context context, List<CourseEntity> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(mContext);
    }

    public CourseAdapter(Context context, List<CourseEntity> list, boolean needShowStudentCount, boolean useSmallPic) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(mContext);
        this.needShowStudentCount = needShowStudentCount;
        this.useSmallPic = useSmallPic;
    }

    public void setNeedShowStudentCount(boolean needShowStudentCount) {
        this.needShowStudentCount = needShowStudentCount;
    }

    /**
     * The layout is chosen only when a row is inflated, so rows already created keep their layout
     * when recycled.
     */
    public void setUseSmallPic(boolean useSmallPic) {
        this.useSmallPic = useSmallPic;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the course itself.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the row is inflated and its child
        // views are cached once in a ViewHolder.
        if (convertView == null) {
            if (useSmallPic) {
                convertView = inflater.inflate(R.layout.course_list_item_small_pic, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.course_list_item, parent, false);
            }
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.tvCharge = (TextView) convertView.findViewById(R.id.tvCharge);
            holder.tvEncrypted = (TextView) convertView.findViewById(R.id.tvEncrypted);
            holder.tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
            holder.tvDateAndStatus = (TextView) convertView.findViewById(R.id.tvDateAndStatus);
            holder.tvClassMember = (TextView) convertView.findViewById(R.id.tvClassMember);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CourseEntity entity = mList.get(position);
        holder.tvClassName.setText(entity.getTitle());

        String studentCount = entity.getStudent();
        // An empty count is shown as 0, giving "0人已报名".
        if (Utils.isEmpty(studentCount)) {
            studentCount = "0";
        }
        holder.tvClassMember.setText( studentCount+ "人已报名");

        holder.tvClassMember.setVisibility(needShowStudentCount ? View.VISIBLE : View.GONE);

        // TODO: 可以优化成先尝试从缓存中获取。
        ImageLoader.getInstance().displayImage(entity.getThumb(), holder.ivAvatar);

        // 课程时间
        String date = "";
        try {
            // starttime is in seconds; for example, "1500000000" becomes 1500000000000 ms. A
            // non-numeric value is swallowed and leaves the date blank.
            long start = Long.parseLong(entity.getStarttime()) * 1000L;
            date += DateUtils.getDateToString1(start, "yyyy/MM/dd HH:mm");
        } catch (Exception e) {
        }
        holder.tvDateAndStatus.setText(date);

        // 课程状态
        String status = entity.getStatus(); // 状态：1=正在上课，2=即将上课，3=已结束
        // Statuses 1 and 3 replace the date with fixed text, and status 2 replaces it with
        // DateUtils' remaining-time string rendered as HTML. Any other status keeps the date with
        // default colours.
        if ("1".equals(status)) {
            holder.tvDateAndStatus.setTextColor(getColorById(R.color.taking_course));
            holder.tvClassName.setTextColor(getColorById(R.color.txt_color3));
            holder.tvDateAndStatus.setText("正在上课");
        } else if ("2".equals(status)) {

            holder.tvDateAndStatus.setTextColor(getColorById(R.color.wait_course));
            holder.tvClassName.setTextColor(getColorById(R.color.txt_color3));

            String source = DateUtils.getRemainingTime(entity.getStarttime(), entity.getBtime());
            holder.tvDateAndStatus.setText(Html.fromHtml(source));

        } else if ("3".equals(status)) {
            holder.tvDateAndStatus.setTextColor(getColorById(R.color.end_course));
            holder.tvClassName.setTextColor(getColorById(R.color.txt_color9));
            holder.tvDateAndStatus.setText("已结束");
        } else {
            holder.tvDateAndStatus.setTextColor(getColorById(R.color.txt_color6));
            holder.tvClassName.setTextColor(getColorById(R.color.txt_color3));
        }

        // 是否收费，1=免费，2=加密
        if ("1".equals(entity.getType())) {
            holder.tvCharge.setVisibility(View.GONE);
            holder.tvEncrypted.setVisibility(View.GONE);
        } else if ("2".equals(entity.getType())) {
            holder.tvCharge.setVisibility(View.GONE);
            holder.tvEncrypted.setVisibility(View.VISIBLE);
        } else { // 收费-暂时改为隐藏
            holder.tvCharge.setVisibility(View.GONE);
            holder.tvEncrypted.setVisibility(View.GONE);
        }

        return convertView;
    }

    private int getColorById(int resId) {
        // The colour is resolved through the context's resources on each call.
        return mContext.getResources().getColor(resId);
    }

    /**
     * Caches the six child views so that findViewById runs only once per inflated row.
     */
    private static class ViewHolder {
        ImageView ivAvatar;
        TextView tvCharge;
        TextView tvEncrypted;
        TextView tvClassName;
        TextView tvDateAndStatus;
        TextView tvClassMember;
    }
}
