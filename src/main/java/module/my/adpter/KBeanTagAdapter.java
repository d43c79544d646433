/*
 * Lays out bean-type tags by hand into a TagContainer instead of going through a list adapter.
 * notifyDataSetChanged clears the container and inflates one tag view per entry, styling each by
 * its selected flag and showing delete icons only in edit mode. Nothing is drawn until it is first
 * called. Taps on a tag's name or on its delete icon both go to the one OnItemViewClickListener
 * with the tag's position, and the listener tells them apart by the view it receives.
 */
package module.my.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.ws.R;

import common.cinterface.OnItemViewClickListener;

import java.util.List;

import module.moments.component.TagContainer;
import module.my.entiy.KBeansTypeEntity;

public class KBeanTagAdapter {
    private final String TAG = KBeanTagAdapter.class.getSimpleName();
    private Context mContext;
    private TagContainer mTagContainer;
    private List<KBeansTypeEntity> mTags;// 数据源
    private LayoutInflater mInflater;
    /**
     * Read only while laying out, so a change takes effect on the next notifyDataSetChanged.
     */
    private boolean isEditModel = false;
    
    private OnItemViewClickListener onItemViewClickListener;

    public KBeanTagAdapter(Context context, TagContainer tagContainer, List<KBeansTypeEntity> tags) {
        mContext = context;
        mTagContainer = tagContainer;
        mTags = tags;
        mInflater = LayoutInflater.from(mContext);
    }

    public boolean isEditModel() {
        return isEditModel;
    }

    public void setEditModel(boolean isEditModel) {
        this.isEditModel = isEditModel;
    }
    
    
    public OnItemViewClickListener getOnItemViewClickListener() {
		return onItemViewClickListener;
	}

	public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
		this.onItemViewClickListener = onItemViewClickListener;
	}

	public int getItemCount() {
        return mTags == null ? 0 : mTags.size();
    }

    private void layoutItems() {
        // Removing all views first keeps repeated calls from appending a second copy of every tag.
        mTagContainer.removeAllViews();

        if (mTags != null) {
            // One wrap-content LayoutParams object is shared by every addView call in the loop.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < mTags.size(); i++) {
                View itemView = mInflater.inflate(R.layout.team_tag_item, null);
                TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
                TextView tvIsSpecial = (TextView) itemView.findViewById(R.id.tvIsSpecial);
                ImageView ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
                // Copying the loop index into a final local gives each click listener its own
                // position.
                final int position = i;
                final KBeansTypeEntity data = mTags.get(position);
                tvName.setText(data.getTxt());
                // The special label stays hidden for every bean tag.
                tvIsSpecial.setVisibility(View.INVISIBLE);
                if (isEditModel()) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.INVISIBLE);
                }

                if (data.isSelected()) {
                	tvName.setBackgroundResource(R.drawable.tag_selected_tag_selector);
                	tvName.setTextColor(getColorById(R.color.white));
                }else{
                	tvName.setBackgroundResource(R.drawable.tag_common_tag_selector);
                	tvName.setTextColor(getColorById(R.color.txt_color6));
                }

                setOnClickListener(ivDelete, position);
                setOnClickListener(tvName, position);
                mTagContainer.addView(itemView, params);
            }

        }
    }
    
    /**
     * Clicks are ignored while no listener is set. The listener is read at click time, so a
     * listener set after layout still receives clicks.
     */
    private void setOnClickListener(View itemView, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(onItemViewClickListener != null){
                    onItemViewClickListener.onItemViewClick(v, position);
                }
            }
        });
    }

    public void notifyDataSetChanged() {
        layoutItems();
    }
    
    public int getColorById(int resID) {
		return mContext.getResources().getColor(resID);
	}
}
