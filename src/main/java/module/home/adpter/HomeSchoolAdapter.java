/*
 * Fills a list of headline ArticleBean rows, each with a thumbnail fetched through the shared
 * ImageLoader and a title. Recycled rows are reused together with their cached child views.
 */
package module.home.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import module.home.entiy.HomeEntiy;

/**
 * 首页微商商学院文章列表：缩略图和标题
 */
public class HomeSchoolAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, so edits to the list show only after notifyDataSetChanged.
     */
    private List<HomeEntiy.WsHeadlineBean.ArticleBean> mList;

    public HomeSchoolAdapter(Context context, List<HomeEntiy.WsHeadlineBean.ArticleBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; otherwise an index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_school, parent, false);
        ImageView ivThumb = BaseViewHolder.get(convertView, R.id.ivThumb);
        TextView tvTitle = BaseViewHolder.get(convertView, R.id.tvTitle);
        // There is no null check here: with a null list getCount is 0 and no row is requested.
        HomeEntiy.WsHeadlineBean.ArticleBean bean = mList.get(position);
        ImageLoader.getInstance().displayImage(bean.getThumb(), ivThumb);
        tvTitle.setText(bean.getTitle());
        return convertView;
    }
}
