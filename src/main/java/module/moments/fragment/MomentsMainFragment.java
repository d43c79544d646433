/*
 * Hosts a tabbed feed with one list page per followed tag, plus a draggable publish button.
 * initData posts two requests: the followed-tag list and an ad. handleNetWorkData routes each
 * reply by request code. A non-empty tag list replaces tagEntityList, copies it into
 * GlobalFavTags, and rebuilds the MomentsListFragment list and the pager adapter. onResume
 * compares tagEntityList with GlobalFavTags and rebuilds the same way when they differ.
 * tagEntityList and fragments must stay the same length and order, because the adapter takes
 * titles from one and pages from the other.
 */
package module.moments.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.common.activity.IntroduceActivity;
import module.moments.activity.FavouriteTagActivity;
import module.moments.activity.PublishMomentActivity;
import module.moments.activity.SearchMomentsActivity;
import module.moments.component.GlobalFavTags;
import module.moments.entity.TagEntity;
import module.ws.entity.WsAdInfo;

public class MomentsMainFragment extends HwsFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private static final String TAG = "MomentsMainFragment";
	private View normalView, loadingView, loadErrorView;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private MomentPageAdapter adapter;
	private List<TagEntity> tagEntityList;
	private Button btnAddFavouriteTag, btnPublishMoment;
	private RelativeLayout top_title;
	private Button top_title_back, top_title_btn2, top_title_search;
	private TextView top_title_name, tvMsgCount;
	// 上次选中的话题
	private TagEntity currentTag;
	/**
	 * Index of the selected page, set by onPageSelected and getCurrentPosition; onActivityResult
	 * uses it to pick the page that receives results.
	 */
	private int currentPosition = 0;
	private List<MomentsListFragment> fragments;
	/**
	 * When true, the next ad reply opens the ad at once through Utils.onAdViewClicked and clears
	 * the flag.
	 */
	private boolean isClickedAdButton = false;
	private WsAdInfo wsAdInfo;
	/**
	 * Stays false until the first non-empty tag list is shown, so onResume does not rebuild pages
	 * before any data has loaded.
	 */
	private boolean hasInit = false;
	/**
	 * Request codes passed to addRequest; handleNetWorkData and handleErrorResponse switch on them
	 * to tell replies apart.
	 */
	private final int REQUEST_CODE_GET_DATA = 8,
			REQUEST_CODE_ADD_FAV_TAG = 9, REQUEST_CODE_GET_AD = 17;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestTag = TAG;
		return inflater.inflate(R.layout.moments_main_fragment, null);
	}

	@Override
	public void initTitleBar(View layout) {
		top_title = (RelativeLayout) layout.findViewById(R.id.top_title);
		top_title_back = (Button) layout.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) layout.findViewById(R.id.top_title_btn2);
		top_title_search = (Button) layout.findViewById(R.id.top_title_search);
		top_title_name = (TextView) layout.findViewById(R.id.top_title_name);
		tvMsgCount = (TextView) layout.findViewById(R.id.tvMsgCount);
		tvMsgCount.setVisibility(View.GONE);
		layout.findViewById(R.id.divider).setVisibility(View.GONE);
		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		top_title_search.setOnClickListener(this);
		top_title_btn2.setBackgroundResource(R.drawable.ic_wzws_question);
		top_title_name.setText(getStringById(R.string.moments_tool));
		layout.findViewById(R.id.divider).setVisibility(View.GONE);
	}

	@Override
	public void initView(View layout) {
		normalView = layout.findViewById(R.id.normalView);
		loadingView = layout.findViewById(R.id.loadingView);
		loadErrorView = layout.findViewById(R.id.loadErrorView);
		btnAddFavouriteTag = (Button) layout
				.findViewById(R.id.btnAddFavouriteTag);
		btnPublishMoment = (Button) layout.findViewById(R.id.btnPublishMoment);
		tabStrip = (PagerSlidingTabStrip) layout.findViewById(R.id.tabStrip);
		tabStrip.setShouldExpand(false);
		tabStrip.setTabPaddingLeftRight(DisplayUtil.dip2px(mActivity, 15));
		viewPager = (ViewPager) layout.findViewById(R.id.viewPager);
		tabStrip.setOnPageChangeListener(this);
		btnAddFavouriteTag.setOnClickListener(this);
		btnPublishMoment.setOnClickListener(this);
		btnPublishMoment.setOnTouchListener(touchListener);
	}

	@Override
	public void initData() {
		tagEntityList = new ArrayList<TagEntity>();
		fragments = new ArrayList<MomentsListFragment>();
		// The adapter is built over the empty list but not attached to viewPager here;
		// resolveMainData attaches a fresh adapter once tags arrive.
		adapter = new MomentPageAdapter(getChildFragmentManager(), tagEntityList);
		initFragments();
		// The loading view stays up until resolveMainData or handleErrorResponse swaps it for the
		// normal, no-data or error view.
		showLoadingView();
		getData(REQUEST_CODE_GET_DATA, false);
		getAdData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// publishMoment disables the button on every tap, so it is enabled again each time the
		// fragment returns to the foreground.
		btnPublishMoment.setEnabled(true);
		// A change made elsewhere, for example through FavouriteTagActivity, leaves GlobalFavTags
		// different from tagEntityList; the pages are then rebuilt from the global list.
		if (hasInit && !Utils.compareList(tagEntityList, GlobalFavTags.getList())) {
			// 如果话题标签改变
			LogUtil.d(TAG, "onResume, tag changed.");
			if (tagEntityList != null) {
				tagEntityList.clear();
				tagEntityList.addAll(GlobalFavTags.getList());
				initFragments();
				this.adapter = new MomentPageAdapter(getChildFragmentManager(),
						tagEntityList);
				viewPager.setAdapter(adapter);
				tabStrip.setViewPager(viewPager);
				// getCurrentPosition looks up currentTag by id in the new list, so the same tag
				// stays selected even if its index moved; a removed tag falls back to page 0.
				viewPager.setCurrentItem(getCurrentPosition());
			}
		}
	}

	/**
	 * Makes one new MomentsListFragment per tag, in list order, and returns the same list object
	 * that the adapter's getItem reads; a null tag list leaves it empty.
	 */
	private List<MomentsListFragment> initFragments() {
		if (fragments == null) {
			fragments = new ArrayList<MomentsListFragment>();
		}
		fragments.clear();
		if (tagEntityList == null) {
			return fragments;
		}
		for (int i = 0; i < tagEntityList.size(); i++) {
			MomentsListFragment f = MomentsListFragment.newInstance(tagEntityList.get(i));
			fragments.add(f);
		}
		return fragments;
	}

	/**
	 * When needLoadCacheFirst is true, a non-empty cached reply is handled first and hasCache is
	 * set, so a later network failure keeps the cached view. The network request is sent in both
	 * cases.
	 */
	private void getData(int requestCode, boolean needLoadCacheFirst) {
		LogUtil.d(TAG, "getData, requestCode:" + requestCode
				+ ", needLoadCacheFirst:" + needLoadCacheFirst);
		String url = Urls.getUrl(Urls.MOMENT_MYFOLLOW_TAGS);
		Map<String, String> param = new HashMap<String, String>();
		if (needLoadCacheFirst) {
			String cacheData = getCache(url, param);
			if (cacheData != null && !cacheData.equals("")) {
				hasCache = true;
				handleNetWorkData(cacheData, requestCode);
			} else {
				hasCache = false;
			}
		}
		addRequest(url, param, Request.Method.POST, requestCode);
	}
	
	private void getAdData() {
		// The ad id comes from an integer resource and goes to the server as the "id" parameter.
		int id = mActivity.getResources().getInteger(
				R.integer.config_moments_ad_id);
		LogUtil.d(TAG, "getAd, ad id="+id+", requestCode="+REQUEST_CODE_GET_AD);
		String url = Urls.getUrl(Urls.AD_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_GET_AD);
	}

	private void resolveMainData(String jsonData) {
		List<TagEntity> tagList = JsonUtils.getListData(jsonData, TagEntity.class);
		// A null parse result shows the error view and an empty list shows the no-data view; both
		// leave the current tags and pages unchanged.
		if (tagList == null) {
			showErrorView();
		} else if (tagList.size() < 1) {
			showNoDataView();
		} else {
			tagEntityList.clear();
			tagEntityList.addAll(tagList);
			// GlobalFavTags is refilled with the server list so that the onResume comparison stays
			// equal until something else changes it.
			GlobalFavTags.clear();
			GlobalFavTags.addAll(tagEntityList);
			initFragments();
			// A new adapter is built instead of reusing the old one, because fragments now holds
			// new instances for the new tags.
			this.adapter = new MomentPageAdapter(getChildFragmentManager(),
					tagEntityList);
			viewPager.setAdapter(adapter);
			tabStrip.setViewPager(viewPager);
			hasInit = true;
			// After a reload the first tag is treated as selected, which matches the pager
			// starting at item 0 with the new adapter.
			currentTag = tagEntityList.get(0);
			showNormalView();
		}
	}

	/**
	 * 滚到到第一个我的标签
	 * @param from 目标位置，越界时回到第一个
	 */
	private void smoothTo(int from) {
		// With no tags there is no page to show. Any index outside the list, including the -1 from
		// getMyTagPosition, goes to page 0.
		if (tagEntityList.size() < 1) {
			return;
		}
		int toPosition = from;
		if (toPosition < 0) {
			toPosition = 0;
		} else if (toPosition >= tagEntityList.size()) {
			toPosition = 0;
		}
		viewPager.setCurrentItem(toPosition);
	}
	
	/**
	 * Returns the index of the first tag whose fixed value is "1", or -1 when none is marked.
	 */
	private int getMyTagPosition() {
		for (int i = 0; i < tagEntityList.size(); i++) {
			String fixed = tagEntityList.get(i).getFixed();
			if ("1".equals(fixed)) {
				return i;
			}
		}
		return -1;
	}
	
	private void reloadData() {
		showLoadingView();
		// hasCache is cleared so that a failed retry shows the error view instead of being
		// ignored.
		hasCache = false;
		getData(REQUEST_CODE_GET_DATA, false);
	}

	/**
	 * Searches the list for currentTag's id. For example, if currentTag has id "b" and the list is
	 * [a, b, c], the result is 1; if "b" is missing, it is 0.
	 */
	private int getCurrentPosition() {
		if (currentTag == null) {
			currentPosition = 0;
		} else {
			for (int i = 0; i < tagEntityList.size(); i++) {
				TagEntity entity = tagEntityList.get(i);
				if (entity.getId().equals(currentTag.getId())) {
					currentPosition = i;
					return currentPosition;
				}
			}
			currentPosition = 0;
		}
		return currentPosition;
	}
	
	/**
	 * Lets the user drag the publish button within its parent and treats a short, nearly still
	 * touch as a tap.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		private float downX = 0;
		private float downY = 0;
		private float lastX = 0;
		private float lastY = 0;
		private long downTimeMillis = 0;
		// Tap thresholds: both axes must move under 10 pixels and the touch must last under 100
		// ms.
		private final int MIN_DISTANCE = 10;
		private final int TIME_MILLIS_INTERVAL = 100;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				lastX = event.getX();
				lastY = event.getY();
				downTimeMillis = System.currentTimeMillis();
				
				break;
			case MotionEvent.ACTION_MOVE:
				lastX = event.getX();
				lastY = event.getY();
				// dx and dy are measured from the down point, not from the previous move event.
				int dx = (int) (lastX - downX);
				int dy = (int) (lastY - downY);
				if(canMoveLeftAndRight(v, dx)) {
					// Each axis is checked on its own, so the button can still slide along one
					// edge when the other axis is blocked.
					btnPublishMoment.offsetLeftAndRight(dx);
				}
				if(canMoveTopAndBottom(v, dy)) {
					btnPublishMoment.offsetTopAndBottom(dy);
				}
				break;
			case MotionEvent.ACTION_UP:
				// 使用最后一次移动的位置计算偏移
				int dx1 = (int) (lastX - downX);
				int dy1 = (int) (lastY - downY);
				// For example, a touch that moves 4 px and 3 px and is released after 80 ms counts
				// as a tap, while the same touch held for 150 ms does not.
				long timeInterval = System.currentTimeMillis() - downTimeMillis;
				LogUtil.d(TAG, "timeInterval:" + timeInterval + ", offsetX:"
						+ Math.abs(dx1) + ", offsetY:" + Math.abs(dy1));
				if (Math.abs(dx1) < MIN_DISTANCE && Math.abs(dy1) < MIN_DISTANCE
						&& timeInterval < TIME_MILLIS_INTERVAL) {
					// 点击事件
					publishMoment();
					return false;
				}
				break;
			default:
				break;
			}
			// DOWN and MOVE are consumed, and returning true here keeps the rest of the gesture
			// coming to this listener.
			return true;
		}
		
		// Allows the move only if the shifted left edge stays above 0 and the shifted right edge
		// stays below the parent's width. For example, left 20, right 120, parent width 720: dx
		// -30 gives left -10, so it is refused; dx 50 gives 70 and 170, so it is allowed.
		private boolean canMoveLeftAndRight(View v, int dx) {
			int deltaX = dx;
			int left = v.getLeft();
			int right = v.getRight();
			if (left + deltaX > 0) {
				// 向左边滑动
				ViewParent parentView = v.getParent();
				View parent;
				if (parentView instanceof View) {
					parent = (View) parentView;
					int width = parent.getRight() - parent.getLeft();
					if (right + dx < width) {
						// 向右边滑动
						return true;		
					}
				}
			}
			return false;
		}
		
		// Same rule as the horizontal check, using top, bottom and the parent's height; if the
		// parent is not a View, the move is refused.
		private boolean canMoveTopAndBottom(View v, int dy) {
			int deltaY = dy;
			int top = v.getTop();
			int bottom = v.getBottom();
			if (top + deltaY > 0) {
				// 向上边滑动
				ViewParent parentView = v.getParent();
				View parent;
				if (parentView instanceof View) {
					parent = (View) parentView;
					int height = parent.getBottom() - parent.getTop();
					if (bottom + deltaY < height) {
						// 向下边滑动
						return true;
					}
				}
			}
			return false;
		}
	};
	
	private void resolveAdContent(String jsonData) {
		List<WsAdInfo> list = JsonUtils.getListData(jsonData, WsAdInfo.class);
		// Only the first ad in the reply is kept; an empty or unparsable reply leaves wsAdInfo as
		// it was.
		if (list != null && list.size() >= 1) {
			LogUtil.d(TAG, "ads.size="+list.size());
			// mActivity is checked because the reply can arrive after the fragment has been
			// detached.
			if (mActivity != null) {
				wsAdInfo = list.get(0);
				if (isClickedAdButton) {
					isClickedAdButton = false;
					Utils.onAdViewClicked(mActivity, wsAdInfo);
				}
			}
		}
	}
	
	private void publishMoment() {
		// Disabling the button blocks repeated taps while login or publishing opens; onResume
		// enables it again.
		btnPublishMoment.setEnabled(false);
		if (!Utils.isLogined(mActivity)) {
			HwsHelper.getInstance(mActivity).StartLoginIntent();
		} else {
			// 如果已登录
			Intent intent = new Intent(mActivity, PublishMomentActivity.class);
			// The code must match the check in onActivityResult, which scrolls to the fixed tag
			// after a successful publish.
			mActivity.startActivityForResult(intent, MomentsListFragment.REQUEST_CODE_PUBLISH_MOMENT);
		}
	}

	@Override
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);
		// Only the no-data panel becomes visible and clickable; a click on it reloads through
		// onClick.
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		lly_no_data.setOnClickListener(this);
	}

	@Override
	public void showErrorView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		// The error panel depends on connectivity at the moment it is shown: no network shows the
		// no-network panel, otherwise the data-error panel.
		if (!NetUtil.isNetworkConnected(mActivity)) {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		} else {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.GONE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		}
		lly_no_network.setOnClickListener(this);
		lly_data_anomalies.setOnClickListener(this);
	}

	@Override
	public void showLoadingView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		// Keeps currentTag in step with the visible page so that a later rebuild can restore it.
		currentTag = tagEntityList.get(currentPosition);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.top_title_btn2:
			Intent intent = new Intent(mActivity, IntroduceActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "moments_intro");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.top_title_search:
			Intent searchIntent = new Intent(mActivity, SearchMomentsActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		case R.id.lly_no_network:
			// Connectivity is checked again so that a tap while still offline shows a toast
			// instead of starting a request that would fail.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.btnPublishMoment:
			publishMoment();
			break;
		case R.id.btnAddFavouriteTag:
			Intent fIntent = new Intent(mActivity, FavouriteTagActivity.class);
			// After this returns, onResume compares the tags with GlobalFavTags and rebuilds the
			// pages if the user changed them.
			startActivityForResult(fIntent, REQUEST_CODE_ADD_FAV_TAG);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(TAG, "onActivityResult, requestCode:" + requestCode);
		if (requestCode == MomentsListFragment.REQUEST_CODE_PUBLISH_MOMENT) {
			// 首页点击发布话题
			if (resultCode == mActivity.RESULT_OK) {
				// A successful publish moves the pager to the first fixed tag, or to page 0 if
				// none is fixed.
				smoothTo(getMyTagPosition());
			}
		}
		// Every result is also passed to the selected list page. The bounds check covers the empty
		// fragments list before any tags have loaded.
		if (currentPosition >= 0 && currentPosition < fragments.size()) {
			MomentsListFragment f = fragments.get(currentPosition);
			f.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void handleErrorResponse(String data, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + data);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			// Only a failed tag-list request changes the screen, and only when no cached data is
			// shown; a failed ad request is just logged.
			if (!hasCache) {
				showErrorView();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// When the base class reports the reply as handled, this method stops before the
		// request-code switch.
		if(super.handleNetWorkData(jsonData, requestCode)) {
			dismissProgress();
			dismissDialog();
			return true;
		}
		
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			dismissProgress();
			dismissDialog();
			resolveMainData(jsonData);
			break;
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

	private class MomentPageAdapter extends FragmentStatePagerAdapter {
		private List<TagEntity> tagList;

		public MomentPageAdapter(FragmentManager fm, List<TagEntity> list) {
			super(fm);
			this.tagList = list;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tagList.get(position).getName();
		}

		@Override
		public int getCount() {
			return tagList.size();
		}
		
		/**
		 * POSITION_NONE makes the pager treat every page as changed, so stale pages are not kept
		 * after a rebuild.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Returns the instance prebuilt by initFragments instead of creating one, so fragments
		 * must hold one entry for each tag in tagList.
		 */
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

}
