/*
 * Fills message rows with an avatar, text and time taken from HomeEntiy.MessageListBean items,
 * reusing rows the list hands back. Tapping the text passes the item's type and id to
 * Utils.onWebViewClicked.
 */
package module.home.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;

import java.util.List;

import module.home.entiy.HomeEntiy;

/**
 * 消息列表
 */
public class MessageListAdapter extends BaseAdapter {


    private Context mContext;
    private List<HomeEntiy.MessageListBean> mList;

    public MessageListAdapter(Context mContext, List<HomeEntiy.MessageListBean> mlist) {
        super();
        this.mContext = mContext;
        this.mList = mlist;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflating against the parent with attachToRoot false keeps the layout's own layout
        // params and leaves attaching the row to the ListView.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.home_message_item, parent, false);
        // Child views are fetched through BaseViewHolder.get on every bind rather than through a
        // holder class built here.
        TextView home_message_title = (TextView) BaseViewHolder.get(convertView, R.id.home_message_title);
        ImageView home_message_avtar = (ImageView) BaseViewHolder.get(convertView, R.id.home_message_avtar);
        TextView home_message_time = (TextView) BaseViewHolder.get(convertView, R.id.home_message_time);


        ImageLoader.getInstance().displayImage(mList.get(position).getAvatar(), home_message_avtar);
        home_message_title.setText(mList.get(position).getTxt());
        home_message_time.setText(mList.get(position).getTime());
        // A new listener is created on each bind and captures this call's position, so a recycled
        // row's title opens the item it currently shows. Only the title is clickable, not the
        // whole row.
        home_message_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onWebViewClicked(mContext, mList.get(position).getType(), mList.get(position).getId());
            }
        });
        return convertView;
    }

}
