/*
 * Shows a paged, pull-to-refresh list of entries fetched by POST, with two dropdown pickers above
 * it: one filters by a trade id taken from a code-list request, the other switches between two
 * list endpoints. initData sets up the adapter, then requests the trade list and page 1. Every
 * request goes through getWsTradeList or getData into addRequest. Cached and network responses
 * both arrive in handleNetWorkData, which dispatches by request code to resovleTradeData or
 * refreshList. tradeId, distance and currentPageIndex are shared by the pickers, pull gestures and
 * retry panels, so a refresh or load-more reuses whatever filter and sort were last chosen.
 */
package module.ws.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.HwsConstants;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.FsSpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.addv2v2.activty.AddVAuthActivity;
import module.ws.activity.WsDetailActivity;
import module.ws.adpter.ListWsAdapter;
import module.ws.entity.WsListInfo;
import module.ws.entity.WsTrade;

public class NewWsListFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "NewWsListFragment";
	private PullToRefreshListView mListView;
	private ListWsAdapter mAdapter;
	private List<WsListInfo> mList;
	private View loadingView;
	private View loadErrorView;
	/**
	 * Starts empty and is sent unchanged as the trade parameter until an entry in the trade window
	 * replaces it with that entry's id.
	 */
	private String tradeId = "";
	/**
	 * Not reassigned anywhere in this class, so every list request sends kw as an empty string.
	 */
	private String keyword = "";
	/**
	 * One-based page number sent as p; reset to 1 for any first-page load and moved by one for
	 * load-more.
	 */
	private int currentPageIndex = 1;

	private TextView top_title_name;
	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private Button top_title_search;

	private LinearLayout ws_category_ll;
	private LinearLayout ws_sort_ll;
	private ImageView ws_category_btn;
	private ImageView ws_sort_btn;
	/**
	 * Each element is a one-entry map from id to label; the item handlers read it back by
	 * iterating that single entry.
	 */
	private List<Map<Integer, String>> tradeList;
	private List<Map<Integer, String>> scortList;
	private FsSpinerPopWindow mTreadeWindow;
	private FsSpinerPopWindow mSortWindow;
	private TextView ws_category_tv;
	private TextView ws_sort_tv;

	/**
	 * The four codes are distinct, so handleNetWorkData and handleErrorResponse can tell apart
	 * trade, first-page, refresh and load-more responses.
	 */
	private final int REQUEST_CODE_GET_TRADE = 0x101;
	private final int REQUEST_CODE_GET_LIST = 0x115;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;

	/**
	 * Entry i pairs with sort_id[i]; the item handler picks the endpoint by position, so position
	 * 0 is the default list and any other position is the distance list.
	 */
	private String sort_name[] = new String[] { "按荣誉排序", "按距离排序" };
	private Integer sort_id[] = new Integer[] { 1, 2 };
	/**
	 * Chooses WS_DISANCE_URL in getData; kept in a field so pull-to-refresh, load-more, retry and
	 * trade changes keep the current sort.
	 */
	private boolean distance = false;

	public NewWsListFragment() {
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestTag = "NewWsListFragment";
		return inflater.inflate(R.layout.new_ws_list_fragment, null);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_search = (Button) view.findViewById(R.id.top_title_search);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		top_title_search.setOnClickListener(this);
		top_title_btn2.setBackgroundResource(R.drawable.ic_wzws_question);
		top_title_name.setText("认证微商");
	}

	@Override
	public void initView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.wsListView);
		tradeList = new ArrayList<Map<Integer, String>>();
		scortList = new ArrayList<Map<Integer, String>>();
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		ws_category_ll = (LinearLayout) view
				.findViewById(R.id.ws_category_ll);
		ws_sort_ll = (LinearLayout) view.findViewById(R.id.ws_sort_ll);
		ws_category_tv = (TextView) view.findViewById(R.id.ws_category);
		ws_sort_tv = (TextView) view.findViewById(R.id.ws_sort);

		ws_category_btn = (ImageView) view
				.findViewById(R.id.ws_category_btn);
		ws_sort_btn = (ImageView) view
				.findViewById(R.id.ws_sortswith_btn);

		ws_category_ll.setOnClickListener(this);
		ws_sort_ll.setOnClickListener(this);

		ws_category_tv = (TextView) view.findViewById(R.id.ws_category);
		ws_sort_tv = (TextView) view.findViewById(R.id.ws_sort);
		ws_category_tv.setText("行业分类");
		ws_sort_tv.setText("排序方法");

		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// Must run after scortList is created above, because initSortWindow appends to it without
		// clearing.
		initSortWindow();
	}

	private void initSortWindow() {
		for (int i = 0; i < sort_name.length; i++) {
			Map<Integer, String> map = new HashMap<Integer, String>();
			map.put(sort_id[i], sort_name[i]);
			scortList.add(map);
		}
		if (mSortWindow == null) {
			mSortWindow = new FsSpinerPopWindow(mActivity, 3);
			// Height is 48 dp per row converted to pixels, so the two sort rows give 96 dp.
			int height = DisplayUtil.dip2px(mActivity, scortList.size() * 48);
			mSortWindow.setListViewHeight(height);
		}
		mSortWindow.refreshData(scortList, 0);
		mSortWindow.setItemListener(new FsSpinerPopWindow.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				Map<Integer, String> map = scortList.get(pos);
				int s_id = 0;
				String s_name = "";
				// Each map holds exactly one entry, so the loop leaves s_id and s_name set to that
				// entry.
				for (Map.Entry<Integer, String> entry : map.entrySet()) {
					s_id = entry.getKey();
					s_name = entry.getValue();
				}
				// Picking the label already shown sends no request; the initial label matches
				// neither entry, so the first pick always loads.
				if (ws_sort_tv.getText().toString().equals(s_name)) {
					LogUtil.d(TAG, "Gender is the same, return.");
					return;
				}
				mSortWindow.setCurrentSelectedKey(s_id);
				ws_sort_tv.setText(s_name);
				showDialog("正在加载...", false);
				// A new sort restarts paging from page 1, and the cache is read first so a stored
				// page can appear before the network reply.
				currentPageIndex = 1;
				if(pos == 0){
					distance = false;
					getData(tradeId, keyword, currentPageIndex, 
							distance, REQUEST_CODE_GET_LIST, true);
				}else{
					distance = true;
					getData(tradeId, keyword, currentPageIndex, 
							distance, REQUEST_CODE_GET_LIST, true);
				}
			}
		});

		// Undoes the label color and arrow that showSortWindow set while the window was open.
		mSortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ws_sort_tv.setTextColor(getResources().getColor(
						R.color.color9));
				ws_sort_btn
						.setBackgroundResource(R.drawable.hht_ic_down);
			}
		});
	}

	private void getWsTradeList(boolean needLoadeCacheFirst) {
		// The local variable shadows the field, so the fixed id sent here never changes the trade
		// filter used by getData.
		String tradeId = "11428";
		LogUtil.d(TAG, "getWsTradeList, tradeId=" + tradeId + ", requestCode=" + REQUEST_CODE_GET_TRADE);
		String url = Urls.getUrl(Urls.CODE_LIST_URL);
		Map<String, String> params = new HashMap<String, String>(); 
		params.put("id", tradeId);
		// A non-empty cached response is handled synchronously through handleNetWorkData before
		// the network request goes out; hasCache records whether that happened.
		if(needLoadeCacheFirst == true){
			String cache = getCache(url, params);
			if (cache != null && !cache.equals("")){
				hasCache = true;
				handleNetWorkData(cache, REQUEST_CODE_GET_TRADE);
			}else{
				hasCache = false;
			}
		}
		// The network request is sent whether or not a cached copy was shown, so its reply
		// overwrites the cached result.
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_GET_TRADE);
	}

	@Override
	public void initData() {
		// mList is the list handed to the adapter; refreshList changes it in place and then calls
		// notifyDataSetChanged.
		mList = new ArrayList<WsListInfo>();
		mAdapter = new ListWsAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);
		showLoadingView();
		getWsTradeList(true);
		currentPageIndex = 1;
		// The first load uses the default endpoint (distance false), matching sort position 0, and
		// reads the cache first.
		getData(tradeId, keyword, currentPageIndex, false, REQUEST_CODE_GET_LIST, true);
	}

	private void getData(String tradeId, String keyword, int index, boolean isDisance,
			int requestCode, boolean needLoadCacheFirst) {
		LogUtil.d(TAG, "getData, tradeId=" + tradeId + ", keyword=" + keyword
				+ ", index=" + index + ", requestCode=" + requestCode);
		String url = null;
		// Sort position 0 uses WS_LIST_URL and any other position uses WS_DISANCE_URL; all other
		// parameters are the same for both.
		if(isDisance == false){
			url = Urls.getUrl(Urls.WS_LIST_URL);
		}else{
			url = Urls.getUrl(Urls.WS_DISANCE_URL);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("trade", tradeId);
		params.put("kw", keyword);
		// uid is added only when a local uid is stored, so requests without a stored uid carry
		// just trade, kw and p.
		if(!Utils.isEmpty(Utils.getLocalUid(mActivity))){
			params.put("uid", Utils.getLocalUid(mActivity));
		}
		// For example, the third load-more after a refresh sends p="4".
		params.put("p", String.valueOf(index));
		if(needLoadCacheFirst == true){
			String cache = getCache(url, params);
			if (cache != null && !cache.equals("")){
				hasCache = true;
				handleNetWorkData(cache, requestCode);
			}else{
				hasCache = false;
			}
		}
		addRequest(url, params, Request.Method.POST, requestCode);
	}
	
	private void refreshData() {
		// Restores pull-up, which refreshList may have turned off for a short list, before the
		// request goes out.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		// Refresh skips the cache so the user always waits for a fresh network reply.
		getData(tradeId, keyword, currentPageIndex, distance, REQUEST_CODE_REFRESH_LIST, false);
	}

	private void addData() {
		// The counter moves forward before the request; a failed reply moves it back in
		// handleErrorResponse, handleNetWorkData or refreshList.
		currentPageIndex++;
		getData(tradeId, keyword, currentPageIndex, distance, REQUEST_CODE_ADD_LIST, false);
	}

	/**
	 * needClear is true for first-page and refresh replies, which replace the list, and false for
	 * load-more replies, which append.
	 */
	private void refreshList(List<WsListInfo> list, boolean needClear) {
		// A null list means the reply could not be turned into entries: a first page shows the
		// error panel, while a load-more rolls back the page and only toasts.
		if (list == null) {
			if(needClear){
				showErrorView();
			}else{
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
			return;
		} else {
			if (needClear) {
				mList.clear();
			}else if(list != null && list.size() < 1){
				toastMessage("没有更多了");
			}
			for (int i = 0; i < list.size(); i++) {
				mList.add(list.get(i));
			}
			// Only reachable with an empty combined list, which on a first-page or refresh reply
			// means the server returned no rows.
			if (mList.size() == 0) {
				showNoDataView();
			}
			// Uses the total row count, not this page's size: a first page of 7 rows allows only
			// pull-down, while 10 or more rows allow pull-up for load-more.
			if(mList.size() < 10){
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Used by the retry panels; shows the loading view and fetches page 1 without the cache.
	 */
	private void reloadData() {
		showLoadingView();
		currentPageIndex = 1;
		getData(tradeId, keyword, currentPageIndex, distance, REQUEST_CODE_GET_LIST, false);
	}

	/**
	 * A null result is treated by refreshList as a failed load.
	 */
	private List<WsListInfo> getList(String jsonData){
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
		// The panel depends on connectivity at the time of the error: the no-network panel when
		// offline, otherwise the data-error panel.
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
		case R.id.top_title_back:
			finish(0);
			break;
		case R.id.top_title_btn2:
			Intent intent = new Intent(mActivity, AddVAuthActivity.class);
			startActivity(intent);
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		case R.id.lly_no_network:
			// Offline taps only show a toast, so the user stays on the no-network panel until a
			// connection exists.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.ws_category_ll:
			showWsCategoryWindow();
			break;
		case R.id.ws_sort_ll:
			showSortWindow();
			break;

		default:
			break;
		}

	}

	private void showWsCategoryWindow() {
		// The window exists only after a trade reply has been parsed; until then a tap only
		// re-requests the trade list and shows nothing, so the user has to tap again once it
		// arrives.
		if (mTreadeWindow == null) {
			getWsTradeList(true);
		} else {
			ws_category_tv.setTextColor(getResources().getColor(
					R.color.txt_color_main));
			ws_category_btn
					.setBackgroundResource(R.drawable.ic_menu_up);
			// Turns the arrow from 180 to 0 degrees about its own center over 500 ms.
			RotateAnimation animation = new RotateAnimation(180, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(500);
			ws_category_btn.setAnimation(animation);
			mTreadeWindow.setWidth(HwsConstants.SCREEN_WIDTH);
			mTreadeWindow.showAsDropDown(ws_category_ll);
		}
	}

	private void showSortWindow() {
		ws_sort_tv.setTextColor(getResources().getColor(
				R.color.txt_color_main));
		ws_sort_btn.setBackgroundResource(R.drawable.ic_menu_up);
		RotateAnimation animation = new RotateAnimation(180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		ws_sort_btn.setAnimation(animation);
		// Sizes the window to the screen width each time before it drops below the sort bar.
		mSortWindow.setWidth(HwsConstants.SCREEN_WIDTH);
		mSortWindow.showAsDropDown(ws_sort_ll);
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		// Trade-list errors fall to default and are only logged.
		switch (requestCode) {
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			// Rolls back the increment made in addData so the next pull-up asks for the same page
			// again.
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_GET_LIST:
			dismissDialog();
			// With nothing on screen the error panel replaces the list; otherwise the rows already
			// shown stay visible and a toast reports the failure.
			if (mList.isEmpty()) {
				showErrorView();
			} else {
				showNormalView();
				toastMessage(R.string.load_data_error);
			}
			break;
		default:
			break;
		}
	}

	private void resovleTradeData(String jsonData) {
		new ArrayList<Map<Integer, String>>();
		// If parsing fails the old trade entries and window stay as they were.
		List<WsTrade> list = JsonUtils.getListData(jsonData, WsTrade.class);
		if (list == null) {
			LogUtil.e(TAG, "refreshTradeList, list = null");
		} else {
			tradeList.clear();
			for (int i = 0; i < list.size(); i++) {
				Map<Integer, String> map = new HashMap<Integer, String>();
				// Ids must be numeric strings, because Integer.parseInt throws
				// NumberFormatException on anything else.
				map.put(Integer.parseInt(list.get(i).getId()), list.get(i).getName());
				tradeList.add(map);
			}
			// The window is created once; its height uses the first reply, e.g. 5 trades give 5 ×
			// 48 + 2 = 242 dp, while later replies only refresh the data.
			if (mTreadeWindow == null) {
				mTreadeWindow = new FsSpinerPopWindow(mActivity, 3);
				int height = DisplayUtil.dip2px(mActivity, list.size() * 48 + 2);
				mTreadeWindow.setListViewHeight(height);
			}
			mTreadeWindow.refreshData(tradeList, 0);
			mTreadeWindow.setItemListener(new FsSpinerPopWindow.IOnItemSelectListener() {
				@Override
				public void onItemClick(int pos) {
					Map<Integer, String> map = tradeList.get(pos);
					int t_id = 0;
					String t_name = "";
					for (Map.Entry<Integer, String> entry : map.entrySet()) {
						t_id = entry.getKey();
						t_name = entry.getValue();
					}
					// Compares against the tradeId field, so choosing the trade already in use
					// sends no request.
					if (tradeId.equals(String.valueOf(t_id))) {
						LogUtil.d(TAG, "Gender is the same, return.");
						return;
					}
					mTreadeWindow.setCurrentSelectedKey(t_id);
					tradeId = String.valueOf(t_id);
					ws_category_tv.setText(t_name);
					showDialog("正在加载...", false);
					currentPageIndex = 1;
					// Keeps the current sort and restarts at page 1, reading the cache first.
					getData(tradeId, keyword, currentPageIndex, distance, REQUEST_CODE_GET_LIST, true);
				}
			});

			mTreadeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					ws_category_tv.setTextColor(getResources().getColor(
							R.color.color9));
					ws_category_btn
							.setBackgroundResource(R.drawable.hht_ic_down);
				}
			});
		}
	}
	
	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// The pull spinner is stopped first so it ends even when the inherited handler rejects the
		// reply.
		if(requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST){
			mListView.onRefreshComplete();
		}
		// When the inherited handler returns true, nothing below runs; for a load-more the page
		// counter is rolled back as on an error.
		if(super.handleNetWorkData(jsonData, requestCode)){
			if(requestCode == REQUEST_CODE_ADD_LIST){
				currentPageIndex--;
			}
			return true;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_TRADE:
			// The list view is shown before the trade data is parsed; the trade window itself
			// opens only on a later tap of the category bar.
			showNormalView();
			resovleTradeData(jsonData);
			break;
		case REQUEST_CODE_GET_LIST:
			showNormalView();
			dismissDialog();
			refreshList(getList(jsonData), true);
			break;
		case REQUEST_CODE_REFRESH_LIST:
			// Unlike the first load, a refresh has no dialog to dismiss and keeps its view state.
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

	// 下拉刷新监听接入
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d(TAG, "Refresh data...");
		refreshData();
	}

	// 上拉刷新监听接入
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d(TAG, "Add data...");
		addData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows of the inner ListView shift click positions relative to mList.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position
				+ ", headerCount=" + headerCount);
		// Position 0 is ignored; with one header, position 3 opens mList.get(2).
		if (position == 0) {
			LogUtil.d(TAG, "onItemClick, clicked the ad banner.");
		} else if(position - headerCount >= 0){
			WsListInfo wsListInfo = mList.get(position - headerCount);
			int uid = wsListInfo.getUid();
			Intent intent = new Intent(mActivity, WsDetailActivity.class);
			// The detail screen receives the entry's uid as a string extra under the key UID.
			intent.putExtra("UID", String.valueOf(uid));
			LogUtil.d(TAG, "onItemClick, uid= " + uid + ",intent=" + intent);
			mActivity.startActivity(intent);
		}
	}

}
