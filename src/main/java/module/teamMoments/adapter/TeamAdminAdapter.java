/*
 * Shows team admins in a ListView with two kinds of row: admin rows built from TeamAuthor data,
 * and a trailing add row that exists only outside edit mode. getCount, getView and the delete icon
 * all read editModel, so flipping it changes both the row count and each row's buttons. Clicks on
 * the avatar, name and delete icon are forwarded, with the row position, to one
 * OnItemViewClickListener.
 */
package module.teamMoments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.cinterface.OnItemViewClickListener;
import common.utils.DisplayImageOptionsUtils;
import common.utils.Utils;
import common.views.RoundAngleImageView;

import java.util.List;

import module.teamMoments.entity.TeamAuthor;

/**
 * 产品组管理员列表。非编辑模式下最后一行是“添加管理员”；编辑模式下去掉这一行，
 * 每个管理员显示删除按钮。
 */
public class TeamAdminAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TeamAuthor> mList;
    /**
     * Setting this does not refresh the list; the caller must trigger a redraw, for instance with
     * notifyDataSetChanged, before the new row count and delete icons appear.
     */
    private boolean editModel = false;
    private OnItemViewClickListener onItemViewClickListener;

    public TeamAdminAdapter(Context context, List<TeamAuthor> list) {
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    public boolean isEditModel() {
        return editModel;
    }

    public void setEditModel(boolean editModel) {
        this.editModel = editModel;
    }

    private int getDataCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getCount() {
        // Example: with 3 admins, normal mode gives 4 rows (positions 0-2 are admins and 3 is the
        // add row), and edit mode gives 3 rows.
        return editModel ? getDataCount() : getDataCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add row has no data, so any position at or beyond the admin count yields null.
        return position < getDataCount() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an admin row and type 1 is the add row. The ListView then passes getView a
        // recycled view only of the matching type, so a tagged admin row never reaches the add-row
        // branch.
        return position < getDataCount() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The add row is returned before the holder logic runs because it carries no ViewHolder
        // tag and needs no binding.
        if (position >= getDataCount()) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.team_admin_add_item, null);
            }
            return convertView;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.team_member_list_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (RoundAngleImageView) convertView.findViewById(R.id.ivAvatar);
            holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvCreator = (TextView) convertView.findViewById(R.id.tvCreator);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TeamAuthor author = mList.get(position);
        holder.tvName.setText(author.getName());
        Utils.setTextColor(holder.tvName, author.getName_color());
        ImageLoader.getInstance().displayImage(author.getAvatar(), holder.ivAvatar,
                DisplayImageOptionsUtils.getDisplayImageOptionsForListItemAvatar());
        ImageLoader.getInstance().displayImage(author.getLevelimg(), holder.ivLevel,
                DisplayImageOptionsUtils.getDisplayImageOptionsForLevelImg());
        // team_member_list_item is shared with the member list, so the creator badge and the count
        // line are hidden here on every bind.
        holder.tvCreator.setVisibility(View.GONE);
        holder.tvCount.setVisibility(View.GONE);
        holder.ivDelete.setVisibility(editModel ? View.VISIBLE : View.GONE);

        // Listeners are reattached on every bind so that a recycled row reports its current
        // position, not the position it was first built for.
        setOnItemViewClickListener(holder.ivAvatar, position);
        setOnItemViewClickListener(holder.tvName, position);
        setOnItemViewClickListener(holder.ivDelete, position);
        return convertView;
    }

    private void setOnItemViewClickListener(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still takes effect;
                // with no listener set, the click does nothing.
                if (onItemViewClickListener != null) {
                    onItemViewClickListener.onItemViewClick(v, position);
                }
            }
        });
    }

    private static class ViewHolder {
        RoundAngleImageView ivAvatar;
        ImageView ivLevel;
        TextView tvName;
        TextView tvCreator;
        TextView tvCount;
        ImageView ivDelete;
    }
}
