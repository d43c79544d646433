/*
 * Adapter for the QR-code share grid. Each row pairs a title with the icon at the same index, and
 * getPlatforms maps a position to a platform name for sharing.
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
 * 二维码分享到适配器
 *
 */
public class QRShareAdapter extends BaseAdapter {
	private String[] titles = { "新浪微博", "QQ空间", "微信号", "微信朋友圈", "QQ", "保存到相册" };
	private int[] resIds = { R.drawable.fx_xlwb_icon, R.drawable.fx_qqkj_icon, R.drawable.fx_wx_icon, R.drawable.fx_wxpyq_icon, R.drawable.fx_qq_icon, R.drawable.my_bcdxc_icon};
	/**
	 * Has one entry fewer than titles, so the last item, saving to the album at position 5, gets
	 * null from getPlatforms instead of a platform name.
	 */
	private String[] platforms = {"SinaWeibo", "QZone", "Wechat", "WechatMoments", "QQ"};

	private Context mContext;
	private LayoutInflater inflater;

	public QRShareAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Counts only positions that have both a title and an icon; with six of each, the count is
		// six.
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
		// Uses the row's drawable resource id as its item id.
		return resIds[position];
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		View view = inflater.inflate(R.layout.share_qr_ui_item, null);
		ImageView ivShareImg = (ImageView) view.findViewById(R.id.ivShareImg);
		TextView tvShareName = (TextView) view.findViewById(R.id.tvShareName);
		ivShareImg.setBackgroundResource(resIds[position]);
		tvShareName.setText(titles[position]);
		return view;
	}
}
