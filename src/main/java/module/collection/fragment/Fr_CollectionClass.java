/*
 * Shows one paged list of favorites of the kind held in course_type, fetched from the favorites
 * URL with a page number and type. initData creates the list and adapter, starts the first request
 * and subscribes to bus update events, which trigger a reload until onDestroy unsubscribes.
 * Responses are told apart by request code: a first load or reload and a pull-down refresh replace
 * the list, while a pull-up appends the next page. currentPageIndex is advanced before a page
 * request and stepped back on each failure path. Tapping an item opens an article or course detail
 * screen, depending on the type.
 */
package module.collection.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.squareup.otto.Subscribe;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.collection.adpter.CollectionAdapter;
import module.collection.bean.collectionsbean;
import module.driedFood.activity.DriedFoodDetailActivity;
import module.hwsotto.BusProvider;
import module.hwsotto.CollectionData;
import module.hwsotto.EventData;
import module.lesson.activity.CourseDetailActivity;

public class Fr_CollectionClass extends HwsFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener  {

	private String TAG = "Fr_CollectionClass";
	private CollectionAdapter mAdapter;
	/**
	 * Shared with CollectionAdapter: resolveData changes this same list object and then notifies
	 * the adapter, so it must not be swapped for a new list after initData.
	 */
	private List<collectionsbean> mList;
	private View loadingView, loadErrorView;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Header row above the items; it counts in list positions, which onItemClick subtracts.
	 */
	private View headView;
	// 页面部分
	private int currentPageIndex = 1; // 当前页面
	/**
	 * Empty until newInstance sets it or createView restores it from the arguments. It is sent as
	 * the type parameter and compared with "article" and "course" on item clicks.
	 */
	private String course_type = "";

	/**
	 * These codes tag requests so that responses and errors can be routed: 9 is a first load or
	 * reload, 16 a pull-down refresh and 17 a next-page load.
	 */
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;
	private final int INTENT_FOR_RESULTCODE = 514;

	public String getCourse_type() {
		return course_type;
	}

	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}

	/**
	 * The type goes into both the arguments bundle and the field. The field is gone if the system
	 * recreates the fragment, which is why createView reads the arguments again.
	 */
	public static Fr_CollectionClass newInstance(String course_type) {

		Fr_CollectionClass f = new Fr_CollectionClass();
		Bundle args = new Bundle();
		args.putString("course_type", course_type);
		f.setArguments(args);
		f.setCourse_type(course_type);
		return f;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestTag = TAG;
		Bundle args = getArguments();
		// Fills course_type only while it is still empty, so a value set directly by newInstance
		// takes priority over the arguments.
		if ("".equals(course_type) && args != null && args.getString("course_type") != null) {
			course_type = args.getString("course_type");
		}
		// headView must exist before initView attaches it to the list.
		headView = inflater.inflate(R.layout.view8diplayout, null);
		return inflater.inflate(R.layout.fragment_fr_courselist_manage, null);
	}

	@Override
	public void initTitleBar(View view) {
	}

	@Override
	public void initView(View view) {

		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.mangerclasslistview);
		mPullToRefreshListView.setOnRefreshListener(Fr_CollectionClass.this);
		mPullToRefreshListView.setOnItemClickListener(Fr_CollectionClass.this);
		mPullToRefreshListView.getRefreshableView().addHeaderView(headView);
	}

	@Override
	public void initData() {
		// A fresh list each time initData runs, handed to the adapter the list view shows.
		mList = new ArrayList<collectionsbean>();
		mAdapter = new CollectionAdapter(mActivity, mList);
		mPullToRefreshListView.setAdapter(mAdapter);
		// 第一次加载数据
		showLoadingView();
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_LIST);
		// Registered after the first request, so both @Subscribe methods below receive events from
		// then on.
		BusProvider.getInstance().register(this);
	}
	
	@Subscribe
	public void haveUpdateMessage(CollectionData event) {
		// Any update event restarts at page 1 behind the loading view; the next successful
		// response replaces the pages already loaded.
		if (event.isHaveUpdate()) {
			reloadData();
		}
	}
	
	@Subscribe
	public void haveUpdateMessage(EventData event) {
		if (event.isHaveUpdate()) {
			reloadData();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}

	private void reloadData() {
		// Requests page 1 with code 9, so a successful reply clears and refills the list and
		// switches back to the normal view.
		showLoadingView();
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_LIST);
	}

	private void getData(int pageIndex, int requestCode) {
		String url = Urls.getUrl(Urls.FAVORITES_LIST_URL);
		Map<String, String> params = new HashMap<String, String>();
		// For example, p=2 and type=article asks for the second page of articles.
		params.put("p", String.valueOf(pageIndex));
		params.put("type", course_type);
		addRequest(url, params, requestCode);
	}

	@Override
	public void showNormalView() {
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		mPullToRefreshListView.setVisibility(View.GONE);
		// The error container is reused here with only its no-data panel visible; tapping that
		// panel reloads.
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		lly_no_data.setOnClickListener(this);
	}

	@Override
	public void showErrorView() {
		mPullToRefreshListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomaliesb = loadErrorView
				.findViewById(R.id.lly_data_anomalies);

		// No connection shows the no-network panel; any other failure shows the data-anomaly
		// panel. Both panels get this fragment as their click listener.
		if (!NetUtil.isNetworkConnected(mActivity)) {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomaliesb.setVisibility(View.GONE);
		} else {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.GONE);
			lly_data_anomaliesb.setVisibility(View.VISIBLE);
		}
		lly_no_network.setOnClickListener(this);
		lly_data_anomaliesb.setOnClickListener(this);

	}

	@Override
	public void showLoadingView() {
		mPullToRefreshListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// The base handler looks at the response first, and only when it returns false is the
		// response routed by request code. If it returns true for code 17, the page index that
		// addData advanced is undone.
		if (!super.handleNetWorkData(jsonData, requestCode)) {
			switch (requestCode) {
			case REQUEST_CODE_GET_LIST:
				showNormalView();
				resolveData(jsonData, true);
				break;
			case REQUEST_CODE_REFRESH_LIST:
				mPullToRefreshListView.onRefreshComplete();
				resolveData(jsonData, true);
				break;
			case REQUEST_CODE_ADD_LIST:
				mPullToRefreshListView.onRefreshComplete();
				resolveData(jsonData, false);
				break;
			default:
				break;
			}
		} else if (requestCode == REQUEST_CODE_ADD_LIST) {
			currentPageIndex--;
		}
		// The response is always reported as handled.
		return true;
	}

	private void refreshData() {
		// Turns pull-up back on, since a short last page may have left only pull-down enabled.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST);
	}

	private void addData() {
		// Advanced before the request; every failure path for code 17 decrements it again, so a
		// failed load moves it from 3 to 4 and back to 3.
		currentPageIndex++;
		getData(currentPageIndex, REQUEST_CODE_ADD_LIST);
	}

	private void resolveData(String jsonData, boolean all) {
		List<collectionsbean> list = JsonUtils.getListData(jsonData,
				collectionsbean.class);
		// A null parse result counts as failure. A full load shows the error view, while a failed
		// append rolls the page index back and keeps the current items.
		if (list == null) {
			if (all) {
				showErrorView();
			} else {
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
		} else {
			if (all) {
				mList.clear();
			} else if (list != null && list.size() < 1) {
				toastMessage("没有更多了");
			}
			for (int i = 0; i < list.size(); i++) {
				mList.add(list.get(i));
			}
			// This check runs after merging, so an empty result shows the no-data view even though
			// code 9 called showNormalView just before.
			if (mList.size() == 0)
				showNoDataView();
			// Fewer than 10 items is treated as the last page, so pull-up is turned off: 7 items
			// leaves only pull-down, while 10 keeps both.
			if (list.size() < 10) {
				mPullToRefreshListView
						.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			// hasCache comes from the base class; when it is set, a failed first load leaves the
			// current view in place.
			if (!hasCache) {
				showErrorView();
			}
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			showNormalView();
			mPullToRefreshListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			// Undoes the increment from addData so the same page is asked for next time.
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			showNormalView();
			mPullToRefreshListView.onRefreshComplete();
			break;

		default:
			break;
		}		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_no_data:
			// 重新加载
			reloadData();
			break;
		case R.id.lly_no_network:
			// Reloads only once a connection is back; otherwise it shows a toast and the panel
			// stays.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}

			break;
		case R.id.lly_data_anomalies:
			// 重新加载
			reloadData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		refreshData();// 下拉刷新
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		addData();// 上拉加载
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ListView positions include header rows, so the header count is subtracted; with the one
		// header added in initView, position 1 maps to mList index 0.
		int outsideHeader = mPullToRefreshListView.getRefreshableView()
				.getHeaderViewsCount();
		// clicks on header or footer rows have no list item behind them
		int index = position - outsideHeader;
		if (index < 0 || index >= mList.size()) {
			return;
		}
		Bundle bundle = new Bundle();
		// The type picks both the target screen and the extra key: articles pass the item id as
		// "id" and courses pass it as "cid". Any other type ignores the click.
		if (course_type.equals("article")) {
			bundle.putString("id", mList.get(index).getId());
			Intent mIntent = new Intent(mActivity, DriedFoodDetailActivity.class);
			mIntent.putExtras(bundle);
			mActivity.startActivity(mIntent);
		} else if (course_type.equals("course")) {
			bundle.putString("cid", mList.get(index)
					.getId());
			Intent mIntent = new Intent(mActivity, CourseDetailActivity.class);
			mIntent.putExtras(bundle);
			mActivity.startActivity(mIntent);
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case INTENT_FOR_RESULTCODE:
			// On RESULT_OK for request code 514, the page index goes back to 1 and the list enters
			// its refreshing state.
			if (resultCode == Activity.RESULT_OK) {
				currentPageIndex = 1;
				mPullToRefreshListView.setRefreshing(true);
			}
			break;
		default:
			break;
		}
	};
}
