/*
 * Lists installed packages given as PackageInfo so the user can pick one. Each row loads the app
 * label and icon through the PackageManager captured at construction, and shows the package name
 * beneath them. Rows reuse a ViewHolder kept in the view's tag.
 */
package module.teamMoments.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

/**
 * 手机上装有多个微信时，供用户选择转发到哪一个：应用图标、应用名和包名
 */
public class MutilWechatAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Fetched once from the context so that each getView can resolve labels and icons without
     * looking the manager up again.
     */
    private PackageManager pm;
    private List<PackageInfo> mList;

    public MutilWechatAdapter(Context context, List<PackageInfo> list) {
        this.mList = list;
        inflater = LayoutInflater.from(context);
        pm = context.getPackageManager();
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
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row keep its XML layout params,
            // while attaching the row is left to the ListView.
            convertView = inflater.inflate(R.layout.mutil_wechat_list_item, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPackageName = (TextView) convertView.findViewById(R.id.tvPackageName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PackageInfo info = mList.get(position);
        // Without applicationInfo no label or icon can be loaded, so the package name stands in as
        // the title and the icon is cleared. Clearing matters because a recycled row may still
        // show the previous app's icon.
        if (info.applicationInfo != null) {
            holder.tvName.setText(info.applicationInfo.loadLabel(pm));
            holder.ivIcon.setImageDrawable(info.applicationInfo.loadIcon(pm));
        } else {
            holder.tvName.setText(info.packageName);
            holder.ivIcon.setImageDrawable(null);
        }
        holder.tvPackageName.setText(info.packageName);
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvPackageName;
    }
}
