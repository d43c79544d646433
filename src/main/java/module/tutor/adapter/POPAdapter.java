/*
 * Backs a list of POPItem names, such as a pop-up choice list, turning each item into one row
 * whose text colour depends on the item's selected flag. The gravity field is read on every bind,
 * so a caller sets it before the list draws; rows already on screen keep their old alignment until
 * they are bound again.
 */
package module.tutor.adapter;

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

import module.tutor.entity.POPItem;

public class POPAdapter extends BaseAdapter {

    private Context mContext;
    private List<POPItem> popItems;
    private LayoutInflater inflater;
    /**
     * Shared by all rows; stays CENTER unless setGravity is called.
     */
    private int gravity = Gravity.CENTER;

    public POPAdapter(Context context, List<POPItem> popItems) {

        mContext = context;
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

        // A null list reads as empty, so the list shows no rows instead of failing.
        return popItems == null ? 0 : popItems.size();
    }

    @Override
    public Object getItem(int postion) {

        return popItems == null ? null : popItems.get(postion);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not reused, so the left padding
        // given to one row never carries over to another row.
        convertView = inflater.inflate(R.layout.tutor_list_pop_item, null);
        POPItem mPOPItem = popItems.get(postion);
        TextView itemName = (TextView) convertView.findViewById(R.id.tvName);
        itemName.setText(mPOPItem.getName());

        // Left-aligned items get a start padding of 16dp
        if (gravity == Gravity.LEFT || gravity == (Gravity.LEFT | Gravity.CENTER_VERTICAL)) {

            int dp16 = DisplayUtil.dip2px(mContext, 16.0F);
            itemName.setPadding(dp16, 0, 0, 0);
        }

        itemName.setGravity(gravity);

        if (mPOPItem.isSelected()) {

            itemName.setTextColor(mContext.getResources().getColor(R.color.txt_color_main));
        } else {

            itemName.setTextColor(mContext.getResources().getColor(R.color.color9));
        }

        convertView.setBackgroundResource(R.drawable.pop_item_selector_center);

        return convertView;
    }
}
