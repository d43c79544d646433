/*
 * Binds saved product entries to ListView rows, filling each row's title, body and creation time.
 * The row body, delete and share targets all use the adapter itself as their click listener. Each
 * target carries its row position as a tag, and onClick passes the tapped view unchanged to the
 * FavCallback given at construction, so the caller reads the tag and view id to decide what to do.
 * The edit target is hidden once when a row is first inflated.
 */
package module.home.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.home.entiy.Prt_Info;
import module.ws.activity.ImagePagerActivity;

public class FavPrdAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    List<Prt_Info> items;
    /**
     * Receives every click from the row targets; it must be non-null before a row is tapped, since
     * onClick calls it without a check.
     */
    private FavCallback mFavCallback;

    public FavPrdAdapter(Context context,
                         List<Prt_Info> items, FavCallback favCallback) {
        this.context = context;
        this.items = items;
        this.mFavCallback = favCallback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh row is inflated and has its children looked up. A recycled row reuses the
        // ViewHolder stored in its tag, so its edit target stays hidden.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.favprt_list_item, null);
            viewHolder.info_body = (TextView) convertView.findViewById(R.id.prd_content);
            viewHolder.info_time = (TextView) convertView.findViewById(R.id.prd_time);
            viewHolder.info_title = (TextView) convertView.findViewById(R.id.prd_title);
            viewHolder.detel_btn = (LinearLayout) convertView.findViewById(R.id.del_fav_bt);
            viewHolder.item_onclick = (LinearLayout) convertView.findViewById(R.id.item_onclick);
            viewHolder.edit_fav_btn = (LinearLayout) convertView.findViewById(R.id.edit_fav_bt);
            viewHolder.share_btn = (LinearLayout) convertView.findViewById(R.id.sharebt);
            ///..edit屏蔽
            viewHolder.edit_fav_btn.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.info_body.setText(items.get(position).getInfo_body());
        viewHolder.info_title.setText(items.get(position).getInfo_title());
        viewHolder.info_time.setText(items.get(position).getCreate_time());
        // Listeners and position tags are set on every bind, not only at inflation, because a
        // recycled row may now show a different position and a stale tag would send the callback
        // the wrong entry.
        viewHolder.item_onclick.setOnClickListener(this);
        viewHolder.item_onclick.setTag(position);
        viewHolder.detel_btn.setOnClickListener(this);
        viewHolder.detel_btn.setTag(position);
        viewHolder.share_btn.setOnClickListener(this);
        viewHolder.share_btn.setTag(position);
        return convertView;
    }

    /**
     * Opens the image pager with the URL array under image_urls and the start index under
     * image_index; position here indexes urls2, not the list rows.
     */
    protected void imageBrower(int position, String[] urls2) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    class ViewHolder {
        TextView info_body;
        TextView info_title;
        TextView info_time;
        LinearLayout item_onclick;
        LinearLayout detel_btn;
        LinearLayout edit_fav_btn;
        LinearLayout share_btn;
    }

    public interface FavCallback {
        void click(View view);
    }

    @Override
    public void onClick(View v) {
        mFavCallback.click(v);
    }
}
