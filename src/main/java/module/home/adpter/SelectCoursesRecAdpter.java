/*
 * Shows course cards (image, title, student count) in a RecyclerView and gives the first and last
 * cards an extra outer margin. getItemViewType sorts each position into start, middle or end, and
 * onCreateViewHolder turns that type into margins and attaches the adapter as click listener.
 * onBindViewHolder fills the card and stores its position in the item view's tag. onClick reads
 * that tag back and hands the view and position to the listener set through
 * setmOnRecyclerViewItemClickListener, and does nothing if none is set.
 */
package module.home.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import module.home.bean.HomeIndexBean;
import module.home.homeinterface.OnRecyclerViewItemClickListener;

public class SelectCoursesRecAdpter extends RecyclerView.Adapter<SelectCoursesRecAdpter.ViewHolder> implements View.OnClickListener {
    /**
     * These view types come from getItemViewType. RecyclerView reuses holders only within one
     * type, so a holder built with one type's margins is only rebound at positions of that same
     * type.
     */
    public static final int STARTITEM = 1;
    public static final int MIDITEM = 2;
    public static final int ENDTITEM = 3;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

    Context mContext;
    List<HomeIndexBean.CourseList> mList;

    public SelectCoursesRecAdpter(Context context, List<HomeIndexBean.CourseList> list) {
        mContext = context;
        mList = list;
    }

    public void setmOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Position 0 is checked first, so a single-item list gets STARTITEM and only the left margin.
     * A two-item list gets STARTITEM then ENDTITEM, with no MIDITEM.
     */
    @Override
    public int getItemViewType(int position) {
        int flag = 0;
        if (position == 0) {
            flag = STARTITEM;
        } else if (position == mList.size() - 1) {
            flag = ENDTITEM;
        } else {
            flag = MIDITEM;
        }
        return flag;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SelectCoursesRecAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_selecercourses, parent, false);
        // These params replace the root's layout params from the XML, so both dimensions become
        // wrap_content whatever the layout file sets.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 8 below is 8 px at any screen density.
        switch (viewType) {
            case STARTITEM: {
                lp.setMargins(8, 0, 0, 0);// 通过自定义坐标来放置你的控件
                break;
            }
            case MIDITEM: {
                lp.setMargins(0, 0, 0, 0);
                break;
            }
            case ENDTITEM: {
                lp.setMargins(0, 0, 8, 0);
                break;
            }
        }
        v.setLayoutParams(lp);
        SelectCoursesRecAdpter.ViewHolder viewHolder = new SelectCoursesRecAdpter.ViewHolder(v);
        // The listener is attached once per holder. The position comes from the tag set on bind,
        // so it stays correct after the view is recycled.
        v.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SelectCoursesRecAdpter.ViewHolder viewHolder, int i) {
        HomeIndexBean.CourseList courseList = mList.get(i);
        ImageLoader.getInstance().displayImage(courseList.getImg(), viewHolder.selectcourses_iv);
        viewHolder.tv_item.setText(courseList.getTitle());
        viewHolder.student_num_tv.setText(courseList.getStudent());
        // Holds the position at bind time; onClick casts it back to Integer.
        viewHolder.itemView.setTag(i);
    }

    @Override
    public void onClick(View view) {
        if (mOnRecyclerViewItemClickListener != null) {
            mOnRecyclerViewItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView selectcourses_iv;
        public TextView tv_item;
        public TextView student_num_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            selectcourses_iv = (ImageView) itemView.findViewById(R.id.iv_item);
            tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            student_num_tv = (TextView) itemView.findViewById(R.id.student_num_tv);
        }
    }
}
