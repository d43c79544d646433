/*
 * Shows the screen that follows a successful moment copy: a title bar with a back button, a button
 * that opens a chat app, a link to an introduction page, and a grid of four share targets. Each
 * grid target launches its app if it is installed and shows a toast if it is not. initView must
 * run before initData, because initData binds the grid it builds from the parallel names and imgs
 * arrays. initData also sends an ad request; the reply comes back through handleNetWorkData under
 * REQUEST_CODE_GET_AD, and resolveAdContent keeps the first ad in wsAdInfo.
 */
package module.moments.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.ApkUtils;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;
import common.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.common.activity.IntroduceActivity;
import module.ws.entity.WsAdInfo;

//复制朋友圈成功的界面
public class CopyMomentSuccessFragment extends HwsFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "CopyMomentSuccessFragment";
	/**顶部标题栏 */
	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;

	private List<GridItem> gridItems;
	private final int REQUEST_CODE_GET_AD = 17;
	/**
	 * When set, the next parsed ad is acted on at once as if it had been clicked; resolveAdContent
	 * clears the flag first, so this happens only once.
	 */
	private boolean isClickedAdButton = false;

	// 一键分享
	private final int[] names = new int[] { R.string.sina,
			R.string.qqcircle, R.string.wxfriend, cn.sharesdk.R.string.qq };
	private final int[] imgs = new int[] { R.drawable.fx_xlwb_icon,
			R.drawable.fx_qqkj_icon, R.drawable.fx_wx_icon,
			R.drawable.fx_qq_icon };

	/**
	 * Package names that onItemClick and onClick check with ApkUtils before launching.
	 */
	private final String SINA_PACKAGE_NAME = "com.sina.weibo";// 新浪微博
	private final String QQ_KJ_PACKAGE_NAME = "com.qzone";// qq空间
	private final String WX_PACKAGE_NAME = "com.tencent.mm";// 微信
	private final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";// qq

	private Button btnOpenWechat;
	private NoScrollGridView noScrollgridview;
	private View llyDes;
	private WsAdInfo wsAdInfo;// 广告信息

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestTag = TAG;
		View view = inflater.inflate(R.layout.copy_moment_success_fragment,
				null);
		return view;
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_back.setOnClickListener(this);
		top_title_name.setText(getStringById(R.string.copy_moment));
	}

	@Override
	public void initView(View view) {
		btnOpenWechat = (Button) view.findViewById(R.id.btnOpenWechat);
		noScrollgridview = (NoScrollGridView) view
				.findViewById(R.id.noScrollgridview);
		llyDes = view.findViewById(R.id.llyDes);
		btnOpenWechat.setOnClickListener(this);
		llyDes.setOnClickListener(this);
	}

	@Override
	public void initData() {
		gridItems = new ArrayList<GridItem>();
		// Stops at the shorter array, so a label without an icon, or an icon without a label, is
		// dropped; with four of each the grid gets four items at positions 0 to 3.
		for (int i = 0; i < names.length && i < imgs.length; i++) {
			GridItem item = new GridItem();
			item.name = getStringById(names[i]);
			item.imgResId = imgs[i];
			gridItems.add(item);
		}

		GridAdapter adapter = new GridAdapter(mActivity, gridItems);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(this);

		getAdData();
	}

	// 获取广告数据
	private void getAdData() {
		// The ad slot id comes from an integer resource and is posted as the only parameter, "id".
		int id = mActivity.getResources().getInteger(
				R.integer.config_publish_moments_ad_id);
		LogUtil.d(TAG, "getAd, ad id=" + id + ", requestCode="
				+ REQUEST_CODE_GET_AD);
		String url = Urls.getUrl(Urls.AD_URL);
		Map<String, String> params = new HashMap<>();
		params.put("id", String.valueOf(id));
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_GET_AD);
	}

	/**
	 * Parses the reply as a list of WsAdInfo and keeps only the first entry; a null or empty list
	 * leaves wsAdInfo unchanged, and nothing is kept if the fragment has no activity.
	 */
	private void resolveAdContent(String jsonData) {
		List<WsAdInfo> ads = JsonUtils.getListData(jsonData, WsAdInfo.class);
		if (ads != null && ads.size() >= 1) {
			LogUtil.d(TAG, "ads.size=" + ads.size());
			if (mActivity != null) {
				wsAdInfo = ads.get(0);
				if (isClickedAdButton) {
					isClickedAdButton = false;
					Utils.onAdViewClicked(mActivity, wsAdInfo);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		String msg = "";
		String packageName = "";
		// Positions follow the order of names and imgs: positions 0 to 3 map to the four package
		// constants, each with its own not-installed message.
		switch (position) {
		case 0:
			msg = "你还没有安装新浪微博";
			packageName = SINA_PACKAGE_NAME;
			break;
		case 1:
			msg = "你还没有安装QQ空间";
			packageName = QQ_KJ_PACKAGE_NAME;
			break;
		case 2:
			msg = "你还没有安装微信";
			packageName = WX_PACKAGE_NAME;
			break;
		case 3:
			msg = "你还没有安装QQ";
			packageName = QQ_PACKAGE_NAME;
			break;
		}
		if (!ApkUtils.isPackageExists(mActivity, packageName)) {
			toastMessage(msg);
		} else {
			ApkUtils.launch(mActivity, packageName);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.btnOpenWechat:
			if (!ApkUtils.isPackageExists(mActivity, WX_PACKAGE_NAME)) {
				toastMessage("你还没有安装微信");
			} else {
				ApkUtils.launch(mActivity, WX_PACKAGE_NAME);
			}
			break;
		// Opens the introduction page in its publish-intro mode with image clicks turned off.
		case R.id.llyDes:
			intent = new Intent(mActivity, IntroduceActivity.class);
			bundle = new Bundle();
			bundle.putString("type", "publish_intro");
			bundle.putBoolean("canClickImage", false);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	// 一键分享的图标
	private class GridItem {
		String name;
		int imgResId;
	}

	private class GridAdapter extends BaseAdapter {
		private Context context;
		private List<GridItem> list;

		public GridAdapter(Context context, List<GridItem> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a cell only when no recycled view is offered and stores a ViewHolder in its
			// tag, so recycled cells skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.copy_moment_suc_img_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(list.get(position).name);
			holder.image.setBackgroundResource(list.get(position).imgResId);
			convertView
					.setBackgroundColor(getColorById(R.color.transparent));
			return convertView;
		}

		public class ViewHolder {
			ImageView image;
			TextView tvName;
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		default:
			break;
		}

	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// When the base class reports the reply as handled, the dialogs are closed and this
		// returns true without looking at the request code; otherwise it routes the reply by
		// request code and returns false.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissProgress();
			dismissDialog();
			return true;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_AD:
			dismissProgress();
			dismissDialog();
			resolveAdContent(jsonData);
			break;

		default:
			break;
		}
		return false;
	}
}
