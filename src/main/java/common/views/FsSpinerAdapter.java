/*
 * Renders rows of a header selection list, where each item is a map from an integer key to a
 * label. getView reuses row views through a ViewHolder, reads the key and label out of the row's
 * map, and marks the row whose key equals currentSelectedId with a highlight colour and a visible
 * check image.
 */
package common.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 头部选择Adapter
 */
public class FsSpinerAdapter extends AbstractSpinerAdapter<Map<Integer, String>> {
    private Context mContext;
    private int setGravity = Gravity.CENTER;
    /**
     * Starts at -1, so no row with a real key is highlighted until a key is set.
     */
    private int currentSelectedId = -1;

    public FsSpinerAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public int getCurrentSelectedId() {
        return currentSelectedId;
    }

    public void setGravity(int setGravity) {
        this.setGravity = setGravity;
    }

    /**
     * 设置当前选中项并刷新
     */
    public void setCurrentSelectedId(int currentSelectedId) {
        this.currentSelectedId = currentSelectedId;
        // Redrawing the visible rows moves the highlight to the new key.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The row layout is inflated only when no recycled view is offered, and its children are
        // found once and kept in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fs_spiner_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView
                    .findViewById(R.id.textView);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.choose_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // If the map is empty, the key stays -1, which matches the initial currentSelectedId.
        int  currentSelectId = -1;
        //从全部中获取映射的对象
        Map<Integer, String> objectMap = mObjects.get(pos);
        //取出key，和value
        Set<Map.Entry<Integer, String>> set= objectMap.entrySet();
        Iterator<Map.Entry<Integer, String>> itzx = set.iterator();
        // Each entry overwrites the text and key, so with more than one entry the last one
        // iterated wins. For {3:"All"} the row shows "All" with key 3.
        while (itzx.hasNext()) {
            Map.Entry<Integer, String> me = itzx.next();
            viewHolder.mTextView.setText(me.getValue());
            currentSelectId = me.getKey();
        }

        // Selection is matched by map key, not by row position.
        if (currentSelectedId == currentSelectId) {
            viewHolder.mTextView
                    .setTextColor(mContext.getResources().getColor(R.color.spring_tv));
            viewHolder.mImageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTextView
                    .setTextColor(mContext.getResources().getColor(R.color.color9));
            viewHolder.mImageView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
    }
}
