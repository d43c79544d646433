/*
 * Binds FindToolBean entries to grid cells, each showing an image loaded by URL and a name. Rows
 * are inflated once and then reused, and child lookups go through BaseViewHolder's tag cache.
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
 * 首页发现工具宫格：图标和名称
 */
public class HomeMenuAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is held by reference; after changing it, the caller needs
     * notifyDataSetChanged for the grid to redraw.
     */
    private List<HomeEntiy.FindToolBean> mList;

    public HomeMenuAdapter(Context context, List<HomeEntiy.FindToolBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero cells, so no position is ever requested from getView.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled convertView already carries its cached children
        // in its tag.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_menu, parent, false);
        ImageView ivIcon = BaseViewHolder.get(convertView, R.id.ivIcon);
        TextView tvName = BaseViewHolder.get(convertView, R.id.tvName);
        HomeEntiy.FindToolBean bean = mList.get(position);
        // The shared ImageLoader must be initialised with a configuration before the first row
        // binds, or displayImage throws.
        ImageLoader.getInstance().displayImage(bean.getImage(), ivIcon);
        tvName.setText(bean.getName());
        return convertView;
    }
}
