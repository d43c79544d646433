/*
 * Lays out tag views into a TagContainer rather than serving an AdapterView: notifyDataSetChanged
 * clears the container and inflates one team_tag_item per tag. Each tag shows its name, a special
 * marker when is_special is "1" and special icons are enabled, a delete icon in edit mode, and
 * selected or normal styling taken from the entity's own selected flag. Taps on the name or the
 * delete icon go to one OnItemViewClickListener with the tag position. The mode and icon setters
 * take effect only at the next layout.
 */
package module.teamMoments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.ws.R;

import common.cinterface.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

import module.moments.component.TagContainer;
import module.teamMoments.entity.TeamTagEntity;

/**
 * 标签项适配器
 */
public class TeamTagAdapter {
    private final String TAG = "TeamTagAdapter";

    private Context mContext;
    private TagContainer mTagContainer;
    /**
     * Held, not copied; callers edit it and then call notifyDataSetChanged.
     */
    private List<TeamTagEntity> mTags;
    private LayoutInflater mInflater;

    //是否是编辑模式
    private boolean isEditModel = false;
    //是否显示是特殊标签特殊处理
    private boolean showSpecialIcon = true;
    //默认选中的项
    private List<TeamTagEntity> selectedTags;

    public TeamTagAdapter(Context context, TagContainer container, List<TeamTagEntity> list) {
        mContext = context;
        mTagContainer = container;
        mTags = list;
        mInflater = LayoutInflater.from(mContext);

        // Holds entries only while setDefaultSeletedTags runs and is empty at all other times.
        selectedTags = new ArrayList<TeamTagEntity>();
    }

    public boolean isEditModel() {
        return isEditModel;
    }

    public void setEditModel(boolean editModel) {
        isEditModel = editModel;
    }

    public OnItemViewClickListener getOnItemViewClickListener() {
        return onItemViewClickListener;
    }

    private OnItemViewClickListener onItemViewClickListener;

    public void setOnItemViewClickListener(OnItemViewClickListener l) {
        onItemViewClickListener = l;
    }

    public boolean isShowSpecialIcon() {
        return showSpecialIcon;
    }

    public void setShowSpecialIcon(boolean showSpecialIcon) {
        this.showSpecialIcon = showSpecialIcon;
    }

    public int getItemCount() {
        return mTags == null ? 0 : mTags.size();
    }

    private void layoutItems() {
        // Clearing first keeps repeated calls from stacking duplicate tag views.
        mTagContainer.removeAllViews();
        if (mTags != null) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < mTags.size(); i++) {
                View tagView = mInflater.inflate(R.layout.team_tag_item, null);
                final TextView tvName = (TextView) tagView.findViewById(R.id.tvName);
                final TextView tvIsSpecial = (TextView) tagView.findViewById(R.id.tvIsSpecial);
                final ImageView ivDelete = (ImageView) tagView.findViewById(R.id.ivDelete);

                final int position = i;
                TeamTagEntity entity = mTags.get(i);
                //默认项设为被选中
                if (selectedTags.contains(entity)) {
                    entity.setSelected(true);
                }

                tvName.setText(entity.getTag_name());
                if ("1".equals(entity.getIs_special()) && showSpecialIcon) {
                    tvIsSpecial.setVisibility(View.VISIBLE);
                } else {
                    tvIsSpecial.setVisibility(View.INVISIBLE);
                }

                if (isEditModel()) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.INVISIBLE);
                }

                if (entity.isSelected()) {
                    tvName.setBackgroundResource(R.drawable.tag_selected_tag_selector);
                    tvName.setTextColor(getColorById(R.color.white));
                } else {
                    tvName.setBackgroundResource(R.drawable.tag_common_tag_selector);
                    tvName.setTextColor(getColorById(R.color.txt_color6));
                }

                setOnClickListener(ivDelete, position);
                setOnClickListener(tvName, position);

                mTagContainer.addView(tagView, params);
            }
        }
    }

    /**
     * ivDelete and tvName share the same position, so the listener tells delete from select by the
     * view it gets.
     */
    private void setOnClickListener(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemViewClickListener != null) {
                    onItemViewClickListener.onItemViewClick(v, position);
                }
            }
        });
    }

    public void notifyDataSetChanged() {
        layoutItems();
    }

    /**
     * 设置默认选择项
     *
     * @param tags 选择项
     */
    public void setDefaultSeletedTags(List<TeamTagEntity> tags) {
        // The defaults last for a single layout pass: they are marked on the entities during
        // notifyDataSetChanged, then cleared so that later layouts do not mark them again. A null
        // list means there are no defaults.
        selectedTags.clear();
        if (tags != null) {
            selectedTags.addAll(tags);
        }
        notifyDataSetChanged();
        selectedTags.clear();
    }

    /**
     * 获取颜色值
     *
     * @param colorId
     * @return
     */
    public int getColorById(int colorId) {
        return mContext.getResources().getColor(colorId);
    }

}
