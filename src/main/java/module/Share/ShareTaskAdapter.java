/*
 * Adapter for the task share list. Its three rows are WeChat moments, WeChat friend and copy link,
 * and each is built from the title and icon at the same index.
 */
package module.Share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;

/**
 * 任务功能，分享适配器
 */
public class ShareTaskAdapter extends BaseAdapter {
	private String[] titles = { "微信朋友圈", "微信好友", "复制链接" };
	private int[] resIds = { R.drawable.my_wxpyq_icon, R.drawable.my_wx_icon, R.drawable.my_fzlj_icon };
	/**
	 * Only the two WeChat rows map to platform names; position 2, copy link, returns null from
	 * getPlatforms.
	 */
	private String[] platforms = {"WechatMoments", "Wechat"};

	private Context mContext;
	private LayoutInflater inflater;

	public ShareTaskAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Bounded by both arrays; with three titles and three icons, the count is three.
		int count = titles.length;
		if (count > resIds.length) {
			count = resIds.length;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	public String getPlatforms(int position) {
		return (position >= platforms.length) ? null : platforms[position];
	}

	@Override
	public long getItemId(int position) {
		return resIds[position];
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		// Inflates a new row view on every call and sets its icon background and label from the
		// arrays at this position.
		View view = inflater.inflate(R.layout.share_task_ui_item, null);
		ImageView ivShareImg = (ImageView) view.findViewById(R.id.ivShareImg);
		TextView tvShareName = (TextView) view.findViewById(R.id.tvShareName);
		ivShareImg.setBackgroundResource(resIds[position]);
		tvShareName.setText(titles[position]);
		return view;
	}
}
