/*
 * Lists team members from TeamAuthor data. Two switches, editModel and showCount, control an
 * optional count line and a delete icon. Whether delete can appear also depends on the viewer's
 * role, fixed at construction in currentUserIdentity, and on each row's is_mine and is_creator
 * flags, which canDelete checks. Clicks on the avatar, name and delete icon go, with the row
 * position, to one OnItemViewClickListener.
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
 * 产品组成员列表。只有创建者（currentUserIdentity 为 "1"）在编辑模式下能看到删除按钮，
 * 创建者本人那一行不显示。
 */
public class TeamMemberAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<TeamAuthor> mList;
    /**
     * 当前用户在组内的身份，"1" 表示创建者
     */
    private String currentUserIdentity;
    /**
     * Both flags are read only inside getView, so after changing either one the caller must
     * refresh the list, for instance with notifyDataSetChanged.
     */
    private boolean editModel = false;
    private boolean showCount = false;
    private OnItemViewClickListener onItemViewClickListener;

    public TeamMemberAdapter(Context context, List<TeamAuthor> list, String currentUserIdentity) {
        this.mContext = context;
        this.mList = list;
        this.currentUserIdentity = currentUserIdentity;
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

    /**
     * 是否显示成员的素材数和转发数
     */
    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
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
            // Inflated without a parent. The holder kept in the tag lets recycled rows skip
            // findViewById.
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
        // The badge visibility is set on every bind, so a recycled row that showed the badge is
        // reset for a non-creator.
        holder.tvCreator.setVisibility("1".equals(author.getIs_creator()) ? View.VISIBLE : View.GONE);

        if (showCount) {
            holder.tvCount.setVisibility(View.VISIBLE);
            // Missing numbers default to "0": material_num "12" with an empty forward_num gives
            // "素材 12  转发 0".
            holder.tvCount.setText("素材 " + (Utils.isEmpty(author.getMaterial_num()) ? "0" : author.getMaterial_num())
                    + "  转发 " + (Utils.isEmpty(author.getForward_num()) ? "0" : author.getForward_num()));
        } else {
            holder.tvCount.setVisibility(View.GONE);
        }

        // Example: with viewer identity "1" and a row whose is_mine and is_creator are both "0",
        // the icon shows in edit mode. The same row with edit mode off, or the viewer's own row,
        // hides the icon.
        holder.ivDelete.setVisibility(editModel && canDelete(author) ? View.VISIBLE : View.GONE);

        // Listeners are rebound on each call so the reported position stays correct after the row
        // view is reused for another item.
        setOnItemViewClickListener(holder.ivAvatar, position);
        setOnItemViewClickListener(holder.tvName, position);
        setOnItemViewClickListener(holder.ivDelete, position);
        return convertView;
    }

    private boolean canDelete(TeamAuthor author) {
        // All three checks use "1".equals, so a null identity or flag simply counts as not "1" and
        // does not throw.
        return "1".equals(currentUserIdentity) && !"1".equals(author.getIs_mine())
                && !"1".equals(author.getIs_creator());
    }

    private void setOnItemViewClickListener(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks; with none set, the click is ignored.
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
