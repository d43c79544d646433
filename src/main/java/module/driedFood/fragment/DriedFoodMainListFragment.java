/*
 * Builds the tabbed article home screen: it fetches the category list, creates one
 * DriedFoodListFragment per category and shows them in a ViewPager joined to a tab strip. initData
 * starts with empty lists and a loading view, and the reply reaches resolveMainData through
 * handleNetWorkData, which replaces categoryList, rebuilds fragments and sets a fresh adapter.
 * categoryList and fragments are shared with MyPageAdapter, which reads titles from the first and
 * pages from the second by the same index, so both must be rebuilt together. Failed or empty loads
 * switch to retry views whose buttons call reloadData.
 */
package module.driedFood.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.ScreenUtils;
import common.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.lesson.entity.CategoryEntity;
import module.search.activity.ComprehensiveSearchActivity;

/**
 * 干货（文章）首页界面
 */
public class DriedFoodMainListFragment extends HwsFragment implements
		View.OnClickListener {

	private final String TAG = "DriedFoodMainListFragment";

	/**
	 * Read from the launching intent's showbackbtn extra in createView; initTitleBar reads it, so
	 * it must be set before that runs.
	 */
	private boolean showBackBtn = false;

	private final int REQUEST_CODE_GET_DATA = 8;

	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;
	private View systemBar;

	private View normalView;
	private View additionalView;

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;

	private List<CategoryEntity> categoryList;
	private List<DriedFoodListFragment> fragments;
	private MyPageAdapter adapter;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mActivity != null && mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			showBackBtn = mActivity.getIntent().getExtras()
					.getBoolean("showbackbtn", false);
		}
		requestTag = TAG;
		return inflater.inflate(R.layout.dried_food_main_list_fragment,
				container, false);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		systemBar = view.findViewById(R.id.systemBar);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);

		top_title_name.setText("大咖说");
		View divider = view.findViewById(R.id.divider);
		divider.setVisibility(View.GONE);
		top_title_btn2
				.setBackgroundResource(R.drawable.ic_actionbar_blue_search);
		top_title_btn2.setVisibility(View.VISIBLE);
		if (showBackBtn) {
			top_title_back.setVisibility(View.VISIBLE);
		} else {
			top_title_back.setVisibility(View.INVISIBLE);
		}
		// The bar placeholder is sized to the status bar height, creating layout params if the
		// view has none; it is shown only on API 19 (KitKat) and above and hidden below.
		RelativeLayout.LayoutParams systemBarParams = (RelativeLayout.LayoutParams) systemBar
				.getLayoutParams();
		if (systemBarParams == null) {
			systemBarParams = new RelativeLayout.LayoutParams(0, 0);
		}
		systemBarParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		systemBarParams.height = ScreenUtils.getStatusBarHeight(mActivity);
		systemBar.setLayoutParams(systemBarParams);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			systemBar.setVisibility(View.VISIBLE);
		} else {
			systemBar.setVisibility(View.GONE);
		}

	}

	@Override
	public void initView(View view) {
		normalView = view.findViewById(R.id.normalView);
		additionalView = view.findViewById(R.id.additionalView);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabStrip);
		tabStrip.setShouldExpand(false);
		tabStrip.setAllCaps(false);
		tabStrip.setTabPaddingLeftRight(DisplayUtil.dip2px(mActivity, 15));
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
	}

	@Override
	public void initData() {
		categoryList = new ArrayList<CategoryEntity>();
		fragments = new ArrayList<DriedFoodListFragment>();
		// This first adapter wraps the still-empty categoryList and is not attached to the pager;
		// resolveMainData attaches a new one once categories arrive.
		adapter = new MyPageAdapter(getChildFragmentManager(), categoryList);

		// With categoryList empty this only leaves fragments as an empty list, ready for
		// resolveMainData to fill.
		initFragments();

		showLoadingView();
		getData(REQUEST_CODE_GET_DATA, false);
	}

	/**
	 * Rebuilds the page list from scratch, one new list fragment per category in category order,
	 * dropping earlier instances; a null categoryList yields an empty list.
	 */
	private List<DriedFoodListFragment> initFragments() {

		if (fragments == null) {
			fragments = new ArrayList<DriedFoodListFragment>();
		}
		fragments.clear();

		if (categoryList == null) {
			return fragments;
		}

		for (int i = 0; i < categoryList.size(); i++) {
			DriedFoodListFragment f = DriedFoodListFragment
					.newInstance(categoryList.get(i).getCategory_id());
			fragments.add(f);
		}

		return fragments;
	}

	/**
	 * The category request sends no parameters. Both callers pass needLoadCache as false, so the
	 * reply comes from the network; with it true, a non-empty cached body would be handled first
	 * and hasCache set.
	 */
	private void getData(int requestCode, boolean needLoadCache) {
		LogUtil.d(TAG, "getData, requestCode:" + requestCode
				+ ", needLoadCacheFirst:" + needLoadCache);
		String requestUrl = Urls.getUrl(Urls.SQUARE_LIST);
		Map<String, String> param = new HashMap<String, String>();
		if (needLoadCache) {
			String data = getCache(requestUrl, param);
			if (data == null || data.equals("")) {
				hasCache = false;
			} else {
				hasCache = true;
				handleNetWorkData(data, requestCode);
			}
		}
		addRequest(requestUrl, param, Request.Method.POST, false, requestCode);
	}

	private void resolveMainData(String data) {
		// Null from parsing shows the error view, and an empty list shows the no-data view.
		List<CategoryEntity> list = JsonUtils.getListData(data,CategoryEntity.class);
		if (list == null) {
			showErrorView();
		} else {
			categoryList.clear();
			categoryList.addAll(list);

			if (categoryList.size() < 1) {
				showNoDataView();
			} else {
				// Fragments are rebuilt before the new adapter is set, so getItem finds one
				// fragment per category; e.g. three categories give three tabs and three pages.
				initFragments();
				// A new adapter is set instead of notifying the old one, and tabStrip is then
				// rebound so its tabs match the new pager contents.
				adapter = new MyPageAdapter(getChildFragmentManager(),
						categoryList);
				viewPager.setAdapter(adapter);
				tabStrip.setViewPager(viewPager);
				showNormalView();
			}
		}
	}

	private void reloadData() {
		showLoadingView();
		getData(REQUEST_CODE_GET_DATA, false);
	}

	@Override
	public void showLoadingView() {
		normalView.setVisibility(View.GONE);
		additionalView.setVisibility(View.VISIBLE);

		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoData = additionalView.findViewById(R.id.llyNoDataView);
		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
		View llyDataError = additionalView.findViewById(R.id.llyDataError);

		loadingView.setVisibility(View.VISIBLE);
		llyNoData.setVisibility(View.GONE);
		llyNoNetwork.setVisibility(View.GONE);
		llyDataError.setVisibility(View.GONE);

		loadingView.setOnClickListener(this);
	}

	@Override
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		additionalView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		normalView.setVisibility(View.GONE);
		additionalView.setVisibility(View.VISIBLE);

		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoData = additionalView.findViewById(R.id.llyNoDataView);
		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
		View llyDataError = additionalView.findViewById(R.id.llyDataError);

		loadingView.setVisibility(View.GONE);
		llyNoData.setVisibility(View.VISIBLE);
		llyNoNetwork.setVisibility(View.GONE);
		llyDataError.setVisibility(View.GONE);

		llyNoData.setOnClickListener(this);
		// onClick reloads on the inner ibtNoData button's id.
		llyNoData.findViewById(R.id.ibtNoData).setOnClickListener(this);
	}

	@Override
	public void showErrorView() {
		normalView.setVisibility(View.GONE);
		additionalView.setVisibility(View.VISIBLE);

		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoData = additionalView.findViewById(R.id.llyNoDataView);
		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
		View llyDataError = additionalView.findViewById(R.id.llyDataError);

		loadingView.setVisibility(View.GONE);
		llyNoData.setVisibility(View.GONE);

		// Connectivity at the time of failure chooses between the no-network and data-error
		// panels; each gets listeners so its button can trigger a retry.
		if (!NetUtil.isNetworkConnected(mActivity)) {
			llyNoNetwork.setVisibility(View.VISIBLE);
			llyNoNetwork.setOnClickListener(this);
			llyNoNetwork.findViewById(R.id.ibtNoNetwork)
					.setOnClickListener(this);
		} else {
			llyDataError.setVisibility(View.VISIBLE);
			llyDataError.setOnClickListener(this);
			llyDataError.findViewById(R.id.ibtDataError).setOnClickListener(
					this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.top_title_btn2:
			Intent intent = new Intent(mActivity,
					ComprehensiveSearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("search_tab", "article");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ibtNoData:
		case R.id.ibtDataError:
			reloadData();
			break;
		case R.id.ibtNoNetwork:
			// Retrying while offline would fail again, so the user is asked to connect first.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		default:
			break;
		}
	}

	

	
	@Override
	public void handleErrorResponse(String msg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + msg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			if (!hasCache) {// 没有缓存的话则显示加载失败视图
				showErrorView();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String data, int requestCode) {
		boolean handled = false;
		// When the base class consumes the reply, dialogs are dismissed, and an inherited
		// resultCode of 2 also calls finish(0).
		if (super.handleNetWorkData(data, requestCode)) {
			handled = true;
			dismissProgress();
			dismissDialog();

			if (resultCode == 2) {
				finish(0);
			}
		} else {
			handled = false;

			switch (requestCode) {
			case REQUEST_CODE_GET_DATA:
				dismissProgress();
				dismissDialog();

				resolveMainData(data);
				break;
			default:
				break;
			}
		}
		return handled;
	}

	private class MyPageAdapter extends FragmentStatePagerAdapter {
		/**
		 * Holds the same list object passed to the constructor, so later changes to categoryList
		 * show through here.
		 */
		private List<CategoryEntity> items;

		public MyPageAdapter(FragmentManager fm, List<CategoryEntity> items) {
			super(fm);
			this.items = items;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return items.get(position).getCategory();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as changed on a data-set change,
			// so pages are re-created rather than kept at old positions.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Pages come from the outer fragments list, not from items; the two lists must match
			// in length and order, or a position can miss or map to the wrong category.
			return fragments.get(position);
		}

	}
}
