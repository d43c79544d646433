/*
 * A ListView adapter for hot promotion articles that reuses row views through a ViewHolder kept in
 * each view's tag. For each position it sets the title and a reader count with a read label, hides
 * the date field, and loads the cover image from its address. It uses the same
 * hot_spread_list_item layout as SearchHotsSpreadListAdapter, which shows the date instead.
 */
package module.spread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;

import java.util.List;

import module.spread.bean.HotSpreadListBean;

/**
 * 热门推广文章列表适配器
 */
public class HotsSpreadListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<HotSpreadListBean> mList;

    public HotsSpreadListAdapter(Context context, List<HotSpreadListBean> list) {
        this.mList = list;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a null convertView inflates a new row; a reused view is expected to carry this
        // adapter's ViewHolder tag.
        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout parameters are not applied.
            convertView = inflater.inflate(R.layout.hot_spread_list_item, null);
            holder = new ViewHolder();
            holder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvReaders = (TextView) convertView.findViewById(R.id.tvReaders);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HotSpreadListBean bean = mList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // When Utils.isEmpty reports the count empty, the text is blank; otherwise readers "120"
        // shows as 阅读 120.
        holder.tvReaders.setText(Utils.isEmpty(bean.getReaders()) ? "" : "阅读 " + bean.getReaders());
        // 列表页规则不提取日期
        holder.tvDate.setVisibility(View.GONE);
        // Called on every bind with the current view, so a recycled row is pointed at this item's
        // image.
        ImageLoader.getInstance().displayImage(bean.getImg(), holder.ivImg,
                Utils.getDisplayImageOptionsForListItem());
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivImg;
        TextView tvTitle;
        TextView tvReaders;
        TextView tvDate;
    }
}
