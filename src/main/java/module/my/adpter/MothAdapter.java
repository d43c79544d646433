/*
 * Feeds plain strings into a pop-up list, one text row each, with a text gravity the caller can
 * change. Rows are inflated fresh on each getView, so a new gravity shows only once rows are
 * rebuilt, for example after notifyDataSetChanged.
 */
package module.my.adpter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;

import common.utils.DisplayUtil;

import java.util.List;

public class MothAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> popItems;
    private LayoutInflater inflater;
    private int gravity = Gravity.CENTER;
    
    public MothAdapter(Context mContext, List<String> popItems) {
        super();
        this.mContext = mContext;
        this.popItems = popItems;
        inflater = LayoutInflater.from(mContext);
    }
    
    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public int getCount() {
        return popItems == null ? 0 : popItems.size();
    }

    @Override
    public Object getItem(int postion) {
        return popItems == null ? null : popItems.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        // The passed-in contentView is replaced, so recycled rows are not reused.
        contentView = inflater.inflate(R.layout.tutor_list_pop_item, null);
        TextView tvName = (TextView) contentView.findViewById(R.id.tvName);
        tvName.setText(popItems.get(position));
        // A 16dp left padding, converted to pixels, is added only for exactly LEFT or
        // LEFT|CENTER_VERTICAL. Another left combination, such as LEFT|TOP, gets no padding.
        if(gravity == Gravity.LEFT || gravity == (Gravity.LEFT | Gravity.CENTER_VERTICAL)){
            tvName.setPadding(DisplayUtil.dip2px(mContext, 16), 0, 0, 0);
        }
        tvName.setGravity(gravity);
        tvName.setTextColor(mContext.getResources().getColor(R.color.color9));
        
        contentView.setBackgroundResource(R.drawable.pop_item_selector_center);
        
        return contentView;
    }

}
