/*
 * Renders a contribution ranking from a TeamAuthor list. Each row shows the rank, avatar, level
 * badge, colored name, and the member's material and forward counts. The rank is taken from the
 * row position, so the list must already be in ranking order. Rows reuse a ViewHolder kept in the
 * view's tag.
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

import common.utils.DisplayImageOptionsUtils;
import common.utils.Utils;
import common.views.RoundAngleImageView;

import java.util.List;

import module.teamMoments.entity.TeamAuthor;

/**
 * 产品组贡献榜：名次、成员、发布素材数和转发数
 */
public class TeamContributionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TeamAuthor> mList;

    public TeamContributionAdapter(Context context, List<TeamAuthor> list) {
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
        if (convertView == null) {
            // Inflated without a parent, so the XML root's layout params are dropped. The holder
            // is attached as the tag so later binds skip findViewById.
            convertView = inflater.inflate(R.layout.team_contribution_list_item, null);
            holder = new ViewHolder();
            holder.tvRank = (TextView) convertView.findViewById(R.id.tvRank);
            holder.ivAvatar = (RoundAngleImageView) convertView.findViewById(R.id.ivAvatar);
            holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvMaterialNum = (TextView) convertView.findViewById(R.id.tvMaterialNum);
            holder.tvForwardNum = (TextView) convertView.findViewById(R.id.tvForwardNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TeamAuthor author = mList.get(position);
        // Positions start at 0, so position 0 shows rank 1 and position 9 shows rank 10.
        holder.tvRank.setText(String.valueOf(position + 1));
        holder.tvName.setText(author.getName());
        // Each author's name color comes from getName_color and is applied through
        // Utils.setTextColor.
        Utils.setTextColor(holder.tvName, author.getName_color());
        // The avatar and level badge load asynchronously through the shared ImageLoader, each with
        // its own display options.
        ImageLoader.getInstance().displayImage(author.getAvatar(), holder.ivAvatar,
                DisplayImageOptionsUtils.getDisplayImageOptionsForListItemAvatar());
        ImageLoader.getInstance().displayImage(author.getLevelimg(), holder.ivLevel,
                DisplayImageOptionsUtils.getDisplayImageOptionsForLevelImg());
        // Empty counts show as "0": an author with material_num "" and forward_num "7" shows 0 and
        // 7.
        holder.tvMaterialNum.setText(Utils.isEmpty(author.getMaterial_num()) ? "0" : author.getMaterial_num());
        holder.tvForwardNum.setText(Utils.isEmpty(author.getForward_num()) ? "0" : author.getForward_num());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvRank;
        RoundAngleImageView ivAvatar;
        ImageView ivLevel;
        TextView tvName;
        TextView tvMaterialNum;
        TextView tvForwardNum;
    }
}
