/*
 * Renders spinner rows whose data are maps from an integer id to a label, highlighting the row
 * whose id equals the current selection. getView inflates or reuses a row through ViewHolder,
 * takes text and key from the map, then sets the highlight colour and check icon when the key
 * matches currentSelectedId. The row list and inflater are the inherited mObjects and mInflater.
 */
package common.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.Map;

/**
 * 动态自定义结构适配器，继承了抽象类AbstractSpinerAdapter
 *
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<Map<Integer,String>> {

    public static class ViewHolder {
        public TextView tvName;
        public ImageView ivSelector;
    }

    private Context mContext;
    /**
     * -1 marks "nothing selected" as long as no item uses -1 as its key.
     */
    private int currentSelectedId = -1;
    /**
     * Only Gravity.LEFT changes the row text; any other value keeps the layout's own gravity.
     */
    private int setGravity = Gravity.CENTER;
    
    public NormalSpinerAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public int getCurrentSelectedId() {
        return currentSelectedId;
    }

    public void setGravity(int setGravity) {
        this.setGravity = setGravity;
    }

    /**
     * Triggers notifyDataSetChanged so rows already on screen redraw with the new highlight.
     */
    public void setCurrentSelectedId(int currentSelectedId) {
        this.currentSelectedId = currentSelectedId;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.ivSelector = (ImageView) convertView.findViewById(R.id.ivSelector);

            // Applied only when a row is first inflated, so changing the gravity after rows exist
            // leaves recycled rows unchanged.
            if (setGravity == Gravity.LEFT) {
                viewHolder.tvName.setGravity(setGravity|Gravity.CENTER_VERTICAL);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // An empty map leaves key at -1, so that row is highlighted whenever the selection is -1.
        int key = -1;
        Map<Integer,String> map = mObjects.get(pos);
        // With several entries, the last one iterated sets both the text and the key.
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            viewHolder.tvName.setText(entry.getValue());
            key = entry.getKey();
        }

        if (this.currentSelectedId == key) {
            //设置选中颜色
            viewHolder.tvName.setTextColor(getColorById(R.color.txt_color_main));
            viewHolder.ivSelector.setVisibility(View.VISIBLE);
        } else {
            //设置默认颜色
            viewHolder.tvName.setTextColor(getColorById(R.color.color6));
            viewHolder.ivSelector.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private int getColorById(int resId) {
        return mContext.getResources().getColor(resId);
    }

}
