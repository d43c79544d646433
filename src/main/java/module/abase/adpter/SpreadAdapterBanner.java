/*
 * Renders ArtifactBean.Artifact_AdData entries in an endlessly scrolling banner whose item layout
 * holds three alternative panels. getView wraps the position onto the list and parses the entry's
 * ad_type. For types 0, 1 and 3 it shows one panel and hides the other two: 0 shows an image only,
 * 1 an image with title and description, 3 title and description only. Images load through
 * Universal Image Loader, and no click handling is set here.
 */
package module.abase.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;

import java.util.List;

import module.spread.bean.ArtifactBean;

/**
 * 推广界面ViewPager
 */
public class SpreadAdapterBanner extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局
	private List<ArtifactBean.Artifact_AdData> mDatalist;

	/*
	 * 构造函数
	 */
	public SpreadAdapterBanner(Context context,
			List<ArtifactBean.Artifact_AdData> datalist) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDatalist = datalist;

	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE makes the pager endless; getView wraps each position back into the
		// list.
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
			convertView = mInflater
					.inflate(R.layout.item_spread_banner, null);
		}

		// All nine child views are found on every bind, and which of them are filled depends on
		// ad_type below.
		RelativeLayout spread_ll_1 = (RelativeLayout) convertView
				.findViewById(R.id.spread_ll_1);
		ImageView slider_image1 = (ImageView) convertView
				.findViewById(R.id.slider_image1);

		RelativeLayout spread_ll_2 = (RelativeLayout) convertView
				.findViewById(R.id.spread_ll_2);
		ImageView slider_image2 = (ImageView) convertView
				.findViewById(R.id.slider_image2);
		TextView slider_tv2_1 = (TextView) convertView
				.findViewById(R.id.slider_tv2_1);
		TextView slider_tv2_2 = (TextView) convertView
				.findViewById(R.id.slider_tv2_2);

		RelativeLayout spread_ll_3 = (RelativeLayout) convertView
				.findViewById(R.id.spread_ll_3);
		TextView slider_tv3_1 = (TextView) convertView
				.findViewById(R.id.slider_tv3_1);
		TextView slider_tv3_2 = (TextView) convertView
				.findViewById(R.id.slider_tv3_2);

		// 获取viewpager显示的数据，ListView id
		try {
			// With 5 entries, position 12 gives 12 % 5 = 2. An empty or null list throws here, and
			// the catch returns the view unbound.
			ArtifactBean.Artifact_AdData mArtifact_AdData = mDatalist
					.get(position % mDatalist.size());

			// ad_type is a string, so a non-numeric value makes parseInt throw
			// NumberFormatException, which the catch logs. Any value other than 0, 1 or 3,
			// including 2, falls to default. That leaves visibility and content as the inflated or
			// recycled view already had them.
			switch (Integer.parseInt(mArtifact_AdData.getAd_type())) {
			case 0:
				// Each case sets all three panel visibilities, because a recycled convertView may
				// still show another type's panel.
				spread_ll_1.setVisibility(View.VISIBLE);
				spread_ll_2.setVisibility(View.GONE);
				spread_ll_3.setVisibility(View.GONE);

				ImageLoader.getInstance().displayImage(
						mArtifact_AdData.getImg_url(), slider_image1,
						Utils.getDisplayImageDefaultOptionsForFav());	

				break;
			case 1:
				spread_ll_1.setVisibility(View.GONE);
				spread_ll_2.setVisibility(View.VISIBLE);
				spread_ll_3.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						mArtifact_AdData.getImg_url(), slider_image2,
						Utils.getDisplayImageDefaultOptionsForFav());	
				
				slider_tv2_1.setText(mArtifact_AdData.getAd_title());
				slider_tv2_2.setText(mArtifact_AdData.getAd_des());
				
				break;
			case 3:
				spread_ll_1.setVisibility(View.GONE);
				spread_ll_2.setVisibility(View.GONE);
				spread_ll_3.setVisibility(View.VISIBLE);
				
				slider_tv3_1.setText(mArtifact_AdData.getAd_title());
				slider_tv3_2.setText(mArtifact_AdData.getAd_des());
				break;
			default:

				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
