/*
 * Adapter for the general share list. Rows pair titles and icons by index, and the final copy-link
 * row can be hidden through shouldShowCopyLinkItem.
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
 * 分享的适配器
 * 
 */
public class ShareAdapter extends BaseAdapter {
	private String[] titles = { "新浪微博", "QQ空间", "微信号", "微信朋友圈", "QQ", "复制链接" };
	private int[] resIds = { R.drawable.fx_xlwb_icon, R.drawable.fx_qqkj_icon, R.drawable.fx_wx_icon, R.drawable.fx_wxpyq_icon, R.drawable.fx_qq_icon, R.drawable.fx_fztglj_icon };
	/**
	 * There are five names for six rows, so position 5, copy link, gets null from getPlatforms.
	 */
	private String[] platforms = {"SinaWeibo", "QZone", "Wechat", "WechatMoments", "QQ"};

	private Context mContext;
	private LayoutInflater inflater;

	private boolean shouldShowCopyLinkItem = true;

	public boolean isShouldShowCopyLinkItem() {
		return shouldShowCopyLinkItem;
	}

	public void setShouldShowCopyLinkItem(boolean shouldShowCopyLinkItem) {
		this.shouldShowCopyLinkItem = shouldShowCopyLinkItem;
	}

	public ShareAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		int count = titles.length;
		// Hiding copy link drops the last position, so six titles give a count of five; because
		// copy link sits last, the other rows keep their indexes.
		if (!shouldShowCopyLinkItem) {
			count--;
		}
		// Then caps the count at the number of icons, so getView never indexes past resIds.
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
		// The item id is the row's drawable resource id.
		return resIds[position];
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		View view = inflater.inflate(R.layout.share_ui_item, null);
		ImageView ivShareImg = (ImageView) view.findViewById(R.id.ivShareImg);
		TextView tvShareName = (TextView) view.findViewById(R.id.tvShareName);
		ivShareImg.setBackgroundResource(resIds[position]);
		tvShareName.setText(titles[position]);
		return view;
	}
}
