/*
 * Feeds a list view with tool entries. Each row shows an icon loaded by ImageLoader, a name and a
 * description parsed as HTML. Rows are recycled through a ViewHolder stored as the view's tag. The
 * list passed in is kept by reference, so callers change that list and then notify the adapter.
 */
package module.wsTools.adpter;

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

import java.util.List;

import common.utils.Utils;
import module.wsTools.entity.WsToolEntity;

/**
 * 微商工具列表：图标、名称和描述（描述按 HTML 显示）
 */
public class WsToolsAdapter extends BaseAdapter {
    private Context mContext;
    private List<WsToolEntity> mList;

    public WsToolsAdapter(Context context, List<WsToolEntity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ws_tool, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            // The holder is stored as the tag so that a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WsToolEntity entity = mList.get(position);
        ImageLoader.getInstance().displayImage(entity.getImage(), holder.ivIcon);
        holder.tvName.setText(entity.getName());
        // An empty or missing description sets an empty text instead of being passed to
        // Html.fromHtml.
        holder.tvDesc.setText(Utils.isEmpty(entity.getDesc()) ? "" : Html.fromHtml(entity.getDesc()));
        return convertView;
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvDesc;
    }
}
