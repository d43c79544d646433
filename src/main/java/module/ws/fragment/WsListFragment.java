/*
 * Shows a paged, pull-to-refresh list of entries for one trade id and opens a detail screen for
 * the tapped row. Three request codes share getData: the first load and a pull-down refresh both
 * ask for page 1 and replace the rows, while a pull-up asks for the next page and appends it.
 * handleNetWorkData parses each reply and passes it to refreshList, which also decides whether
 * pull-up stays enabled. Loading, list and the panels inside loadErrorView are switched by the
 * show*View methods, and those panels retry through reloadData.
 */
package module.ws.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;
import module.ws.adpter.ListWsAdapter;
import module.ws.entity.WsListInfo;

public class WsListFragment extends HwsFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		View.OnClickListener {
	private static final String TAG = "WsListFragment";

	/** 所在交易圈的id */
	private String tradeId = "";
	/** 关键词搜索的关键词 */
	private String keyword = "";
	/** list集合 */
	private List<WsListInfo> mList;
	/** 适配 */
	private ListWsAdapter mAdapter;
	/** 当前所请求的页面索引 */
	private int currentPageIndex = 1;

	/** 下拉部分 */
	private PullToRefreshListView mListView;
	private View loadingView;
	private View loadErrorView;

	/**
	 * Replies are routed by these codes: 9 is the first load that swaps the loading view for the
	 * list, 16 a pull-down reload, 17 a pull-up append.
	 */
	private final int REQUEST_CODE_GET_LIST = 9; // 获取列表
	private final int REQUEST_CODE_REFRESH_LIST = 16; // 刷新列表
	private final int REQUEST_CODE_ADD_LIST = 17; // 添加列表

	// 是否是附近列表
	private boolean distance = false;

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ws_list_fragment, null);
	}

	/**
	 * initData sends the first request with this trade id, so it must be set before the fragment
	 * is shown.
	 */
	public static WsListFragment newInstance(String id) {
		LogUtil.d(TAG, "WsFragmentItem->newInstance, tradeId:" + id);
		WsListFragment item = new WsListFragment();
		item.setTradeId(id);
		return item;
	}

	@Override
	public void initTitleBar(View view) {
	}

	@Override
	public void initView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);

		mListView.setOnRefreshListener(this);

		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		mList = new ArrayList<WsListInfo>();
		mAdapter = new ListWsAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);

		showLoadingView();
		currentPageIndex = 1;
		getData(tradeId, keyword, currentPageIndex, distance,
				REQUEST_CODE_GET_LIST, false);
	}

	/**
	 * Builds the request for one page. The distance flag picks the nearby-list URL, uid is sent
	 * only when a local uid exists, and p carries the 1-based page index. With needLoadCacheFirst,
	 * a non-empty cached reply for the same URL and parameters is run through handleNetWorkData
	 * first, and hasCache records whether that happened; the network request is sent either way.
	 */
	private void getData(String tradeId, String keyword, int index,
			boolean isDisance, int requestCode, boolean needLoadCacheFirst) {
		LogUtil.d(TAG, "getData, tradeId=" + tradeId + ", keyword=" + keyword
				+ ", index=" + index + ", requestCode=" + requestCode);

		String url = "";
		if (!isDisance) {
			url = Urls.getUrl(Urls.WS_LIST_URL);
		} else {
			url = Urls.getUrl(Urls.WS_DISANCE_URL);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("trade", tradeId);
		params.put("kw", keyword);
		if(!Utils.isEmpty(Utils.getLocalUid(mActivity))){
			params.put("uid", Utils.getLocalUid(mActivity));
		}
		params.put("p", String.valueOf(index));

		if (needLoadCacheFirst) {
			String cache = getCache(url, params);
			if (cache != null && !cache.equals("")) {
				hasCache = true;
				handleNetWorkData(cache, requestCode);
			} else {
				hasCache = false;
			}
		}

		addRequest(url, params, Request.Method.POST, requestCode);
	}

	private void refreshData() {
		// Re-enables pull-up before reloading, since refreshList may have limited the list to
		// pull-down.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(tradeId, keyword, currentPageIndex, distance,
				REQUEST_CODE_REFRESH_LIST, false);
	}

	private void addData() {
		// The index is advanced before the request; handleErrorResponse, handleNetWorkData and
		// refreshList each step it back when the page fails.
		currentPageIndex++;
		getData(tradeId, keyword, currentPageIndex, distance,
				REQUEST_CODE_ADD_LIST, false);
	}

	/**
	 * 刷新列表
	 * 
	 * @param list
	 * @param needClear
	 */
	private void refreshList(List<WsListInfo> list, boolean needClear) {
		// A null list means the reply could not be parsed. On a full load this shows the error
		// view; on an append it toasts, steps the page back and keeps the rows.
		if (list == null) {
			if (needClear) {
				showErrorView();
			} else {
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
		} else {
			if (needClear) {
				mList.clear();
			} else {
				// An empty page on an append only toasts; currentPageIndex keeps the advanced
				// value.
				if (list != null && list.size() < 1) {
					toastMessage("没有更多了");
				}
			}
			for (int i = 0; i < list.size(); i++)
				mList.add(list.get(i));

			// Only an empty total list shows the no-data panel; an empty append onto existing rows
			// keeps the list.
			if (mList.size() == 0) {
				showNoDataView();
			}
			/** 如果集合数据小于10条，那么只能下拉刷新 */
			if (mList.size() < 10) {
				// Decided from the total row count, not the page size: 8 rows after page one leave
				// only pull-down, and 10 or more also enable pull-up.
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	private void reloadData() {
		/** 重新去加载数据 */
		showLoadingView();
		currentPageIndex = 1;
		// Passes an empty keyword rather than the keyword field.
		getData(tradeId, "", currentPageIndex, distance,
				REQUEST_CODE_GET_LIST, false);
	}

	/**
	 * 解析list集合
	 * 
	 * @param jsonData
	 * @return
	 */
	private List<WsListInfo> getList(String jsonData) {
		return JsonUtils.getListData(jsonData, WsListInfo.class);
	}

	@Override
	public void showNormalView() {
		mListView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		// The no-data and error views share loadErrorView; each shows exactly one of its three
		// panels and hides the other two.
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

		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		// Connectivity picks the panel: with no network the network panel shows, otherwise the
		// failure is shown as bad data.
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
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		case R.id.lly_no_network:
			// The network panel retries only once connectivity is back, so taps while offline just
			// toast.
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
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			// A first-load failure shows the error view only when no cached reply was used, so
			// rows already filled from cache stay visible.
			if (!hasCache) {
				showErrorView();
			}
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			// Steps back the page advanced by addData so the next pull-up asks for the same page
			// again.
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;

		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		if (requestCode == REQUEST_CODE_REFRESH_LIST
				|| requestCode == REQUEST_CODE_ADD_LIST) {
			// Stops the refresh header for both pull gestures before anything else, so it ends
			// even when the inherited handler consumes the reply.
			mListView.onRefreshComplete();
		}
		if (super.handleNetWorkData(jsonData, requestCode)) {
			// When the inherited handler consumes the reply, an append's page advance is undone as
			// it is on a network error.
			if (requestCode == REQUEST_CODE_ADD_LIST)
				currentPageIndex--;
			return true;
		}

		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			// The list becomes visible first; refreshList may then replace it with the no-data or
			// error panel.
			showNormalView();
			refreshList(getList(jsonData), true);
			break;
		case REQUEST_CODE_REFRESH_LIST:
			refreshList(getList(jsonData), true);
			break;
		case REQUEST_CODE_ADD_LIST:
			refreshList(getList(jsonData), false);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d(TAG, "Refresh data...");
		refreshData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d(TAG, "Add data...");
		addData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position counts the list's header views, so with one header a tap at position 1 maps
		// to mList index 0; taps on a header give a negative index and are ignored.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount="
				+ headerCount);

		if (position - headerCount >= 0) {
			WsListInfo wsListInfo = mList.get(position - headerCount);
			String uid = String.valueOf(wsListInfo.getUid());
			// Rows whose is_teacher is the string "1" open TutorDetailActivity; all others open
			// WsDetailActivity, both with the uid under the UID extra.
			if("1".equals(wsListInfo.getIs_teacher())){
				// 进入辅导页面
				Intent intent = new Intent(mActivity, TutorDetailActivity.class);
				intent.putExtra("UID", uid);
				startActivity(intent);
			}else{
				// 进入详情页面
				Intent intent = new Intent(mActivity, WsDetailActivity.class);
				intent.putExtra("UID", uid);
				startActivity(intent);
			}

		}

	}
}
