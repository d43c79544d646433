/*
 * Shows muted students in a list, one row each with avatar, colored nickname and a button to lift
 * the mute. The adapter only draws rows. Tapping a row's button passes that row's uid to the
 * noSignGagCallBack given in the constructor, and that callback's owner does the unmuting and
 * refreshes the list.
 */
package module.message.adpter;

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

import module.message.entity.GagListBean;

/**
 * 描述：禁言学生列表适配器，每行可解除禁言
 */
public class GagManagAdapter extends BaseAdapter {

    private Context mContext;
    private List<GagListBean> mList;
    private LayoutInflater inflater;
    /**
     * May be null; taps on the button then do nothing.
     */
    private noSignGagCallBack mCallBack;

    public GagManagAdapter(Context context, List<GagListBean> list, noSignGagCallBack callBack) {
        this.mContext = context;
        this.mList = list;
        this.mCallBack = callBack;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row and its unguarded
        // mList.get is not reached.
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
            convertView = inflater.inflate(R.layout.gag_manager_item, null);
            holder = new ViewHolder();
            holder.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.cancelGagTv = (TextView) convertView.findViewById(R.id.cancelGagTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so the listener is set again on every bind. Capturing this final bean
        // makes a reused row report the uid it shows now, not the uid of the row it was first made
        // for.
        final GagListBean bean = mList.get(position);
        holder.nameTv.setText(bean.getNick_name());
        Utils.setTextColor(holder.nameTv, bean.getName_color());
        // ImageLoader fetches the avatar URI and fills the reused ImageView without blocking
        // getView.
        ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.avatarIv);
        holder.cancelGagTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    // Only the uid goes out; the callback has to find the row itself if it wants
                    // to remove it.
                    mCallBack.noNoSignGag(bean.getUid());
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatarIv;
        TextView nameTv, cancelGagTv;
    }

    /**
     * 解除禁言回调
     */
    public interface noSignGagCallBack {
        /**
         * Gets the uid of the student whose button was tapped.
         */
        void noNoSignGag(String uid);
    }
}
