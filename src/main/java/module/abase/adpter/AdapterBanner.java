/*
 * Feeds WsAdInfo ads to an endlessly scrolling banner. getView maps each position onto the list by
 * modulo and loads that ad's image into the item's ImageView through Universal Image Loader.
 * Clicks on the image go to Utils.onAdViewClicked with the same ad.
 */
package module.abase.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;

import java.util.List;

import module.ws.entity.WsAdInfo;

/**
 * 广告轮播适配器，数量无限，按位置循环取数据
 */
public class AdapterBanner extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局
	private List<WsAdInfo> mDatalist;

	/*
	 * 构造函数
	 */
	public AdapterBanner(Context context, List<WsAdInfo> datalist) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDatalist = datalist;

	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the banner scroll without end, because getView wraps every
		// position back into the list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_fr_acmain_nearby_banner, null);
		}
		// 获取viewpager显示的数据，ListView id
		try {
			// With 3 ads, position 7 gives 7 % 3 = 1, the second ad. An empty or null list throws
			// here; the catch logs it and the view is returned unbound.
			final WsAdInfo mWsAdInfo = mDatalist.get(position % mDatalist.size());
			// 获取控件id
			ImageView image = (ImageView) convertView
					.findViewById(R.id.ad_imgView);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.onAdViewClicked(mContext,mWsAdInfo);
				}
			});

			ImageLoader.getInstance().displayImage(mWsAdInfo.getImg(), image,
					Utils.getDisplayImageDefaultOptionsForFav());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
