/*
 * Lists teams in a ListView where position 0 is always a header row and positions 1 onward show
 * the name and cover of the list entry at the same index, so entry 0 is never shown as a team. A
 * type of "my" selects the created-groups wording, and any other value selects the joined-groups
 * wording. The header is rebuilt on every call and tagged with null so that getView never recycles
 * it as a team row. The header's button reports to the shared OnItemViewClickListener.
 */
package module.teamMoments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.cinterface.OnItemViewClickListener;
import common.utils.DisplayImageOptionsUtils;
import common.views.RoundAngleImageView;

import java.util.List;

import module.teamMoments.entity.TeamEntity;

/**
 * 描述：团队的适配器
 */
public class TeamAdapter extends BaseAdapter {

    private final String TAG = "TeamAdapter";

    private List<TeamEntity> mList;
    private Context mContext;
    private LayoutInflater inflater;

    private OnItemViewClickListener onItemViewClickListener;
    /**
     * Compared with "my" to choose the header texts and icons; the constructor always overwrites
     * this default.
     */
    private String type = "my";

    public TeamAdapter(Context context, List<TeamEntity> list, String type) {
        mContext = context;
        mList = list;
        this.type = type;

        inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header, so it has no item; every other position returns the list entry
        // at that index.
        if (position == 0 || mList == null) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
    * 我创建的／我加入的的区别在于第一项的item不一样
    * */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rootView = null;
        // The header is returned directly; only team rows go through the holder path below.
        if (position == 0) {     //第一项
            return getFirstView(position, convertView, parent);
        } else {
            ViewHolder holder;
            // A recycled header arrives with a null tag, so it is not reused and a team row layout
            // is inflated instead.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.team_manager_list_item_com, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.ivAvatar = (RoundAngleImageView) convertView.findViewById(R.id.ivAvatar);
                holder.centerDivider = convertView.findViewById(R.id.centerDivider);
                holder.lastDivider = convertView.findViewById(R.id.lastDivider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TeamEntity teamEntity = mList.get(position);
            holder.tvName.setText(teamEntity.getName());
            ImageLoader.getInstance().displayImage(teamEntity.getCover(),
                holder.ivAvatar, DisplayImageOptionsUtils.getDisplayImageOptionsForListItemAvatar());

            // 最后一项
            if (position == mList.size() - 1) {
                holder.centerDivider.setVisibility(View.GONE);
                holder.lastDivider.setVisibility(View.VISIBLE);
            } else {
                holder.centerDivider.setVisibility(View.VISIBLE);
                holder.lastDivider.setVisibility(View.GONE);
            }

            rootView = convertView;
        }

        return rootView;
    }

    /**
     * 获取第一项的view
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getFirstView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View root_view = inflater.inflate(R.layout.team_manager_list_item_first_item, parent, false);
        TextView tvName = (TextView) root_view.findViewById(R.id.tvName);
        final Button btnCreate = (Button) root_view.findViewById(R.id.btnCreate);
        RoundAngleImageView ivAvatar = (RoundAngleImageView) root_view.findViewById(R.id.ivAvatar);
        View horizontalDivider = root_view.findViewById(R.id.horizontalDivider);
        ImageView ivArrow = (ImageView) root_view.findViewById(R.id.ivArrow);

        //当有团队时，显示标题和创建/加入按钮
        if (getCount() > 1) {
            ivAvatar.setVisibility(View.GONE);
            horizontalDivider.setVisibility(View.VISIBLE);
            btnCreate.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.GONE);

            if ("my".equals(type)) {
                tvName.setText("我创建的产品组");
                btnCreate.setText("创建产品组");
            } else {
                tvName.setText("我加入的产品组");
                btnCreate.setText("加入产品组");
            }

            btnCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemViewClickListener != null) {
                        // Passes the button itself with position 0, so the receiver can tell it
                        // apart from a row tap.
                        onItemViewClickListener.onItemViewClick(btnCreate, position);
                    }
                }
            });
        } else {
            //没有团队的时候显示创建/加入入口
            ivAvatar.setVisibility(View.VISIBLE);
            horizontalDivider.setVisibility(View.GONE);
            btnCreate.setVisibility(View.GONE);
            ivArrow.setVisibility(View.VISIBLE);

            if ("my".equals(type)) {
                tvName.setText("创建产品组");
                ivAvatar.setImageResource(R.drawable.ic_tdgl_cjtd);
            } else {
                tvName.setText("加入产品组");
                ivAvatar.setImageResource(R.drawable.ic_tdgl_jrtd);
            }
        }

        // A null tag marks this view as not reusable for team rows, which is what the tag check in
        // getView relies on.
        holder = null;
        root_view.setTag(holder);

        return root_view;
    }

    private static class ViewHolder {
        TextView tvName;
        RoundAngleImageView ivAvatar;
        View centerDivider; //中间长分割线
        View lastDivider;   //最后短分割线
    }
}
