/*
 * Loads a paged list of class summaries and shows it in a pull-to-refresh list. The "type" extra
 * in the host activity's intent picks either followed classes or recently attended classes.
 * getData builds a POST carrying the page number "p". It can first replay a cached response
 * through handleNetWorkData, then it always queues the network request. handleNetWorkData and
 * handleErrorResponse branch on the request code (full load, pull-down refresh or pull-up append)
 * and feed refreshList, which fills mList and switches between the list and the loading, no-data
 * and error panels in additionalView. currentPageIndex is shared across these paths: an append
 * raises it before its request, each append failure lowers it again, and a refresh or a return
 * from the detail screen resets it to 1.
 */
package module.classManage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.views.XPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.classManage.activity.ClassDetailActivity;
import module.classManage.adapter.ClassSummaryAdapter;
import module.classManage.entity.ClassSummaryEntity;

public class MyFavouriteClassFragment extends HwsFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	/**
	 * Also assigned to requestTag in createView.
	 */
	private static final String TAG = "MyFavouriteClassFragment";
	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;

	/**
	 * Added as a list header in initView, which shifts every adapter position by the header count
	 * that onItemClick subtracts.
	 */
	private View headView;

	private XPullToRefreshListView mListView;
	private View additionalView;
	/**
	 * Backs mAdapter directly; refreshList mutates it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<ClassSummaryEntity> mList;
	private ClassSummaryAdapter mAdapter;

	/**
	 * The three list codes only need to differ from each other, because both result handlers
	 * branch on them.
	 */
	private final int REQUEST_CODE_GET_LIST = 8;
	private final int REQUEST_CODE_REFRESH_LIST = 9;
	private final int REQUEST_CODE_ADD_LIST = 16;

	/**
	 * Passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int REQUEST_CODE_CLASS_DETAIL = 17;

	/**
	 * 1-based page number sent as the "p" parameter.
	 */
	private int currentPageIndex = 1;

	public static final String TYPE_FAVOURITE = "favourite";
	public static final String TYPE_RECENTLY = "recently";

	/**
	 * Any value other than the two constants leaves the title blank and the request URL empty.
	 */
	private String type = TYPE_FAVOURITE; // 我关注的班级favourite, 最近听课的班级recently

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The type is only overridden when the activity, its intent and its extras all exist; a
		// missing key still yields TYPE_FAVOURITE.
		if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
			type = mActivity.getIntent().getExtras().getString("type", TYPE_FAVOURITE);
		}

		requestTag = TAG;

		// Inflated with no parent because it is attached later as a list header.
		headView = inflater.inflate(R.layout.view8diplayout, null);
		return inflater.inflate(R.layout.my_favourite_class_fragment, container, false);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);

		// Hidden but still registered for clicks; onClick has no case for this button.
		top_title_btn2.setVisibility(View.INVISIBLE);
		if (TYPE_FAVOURITE.equals(type)) {
			top_title_name.setText("我关注的班级");
		} else if (TYPE_RECENTLY.equals(type)) {
			top_title_name.setText("最近听过课的班级");
		} else {
			top_title_name.setText("");
		}
	}

	@Override
	public void initView(View view) {
		mListView = (XPullToRefreshListView) view.findViewById(R.id.listView);
		additionalView = view.findViewById(R.id.additionalView);
		mListView.getRefreshableView().addHeaderView(headView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		// The list and adapter must exist before getData runs, because a cached response is
		// replayed synchronously into refreshList.
		mList = new ArrayList<ClassSummaryEntity>();
		mAdapter = new ClassSummaryAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);
		showLoadingView();
		getData(currentPageIndex, REQUEST_CODE_GET_LIST, true);
	}

	/**
	 * 获取数据
	 * 
	 * @param pageIndex
	 * @param requestCode
	 * @param needLoadCacheFirst
	 */
	private void getData(int pageIndex, int requestCode, boolean needLoadCacheFirst) {
		LogUtil.d(TAG, "pageIndex:" + pageIndex + ", type:" + type);

		// Stays empty for an unknown type, and the request below is still queued with it.
		String url = "";
		if (TYPE_FAVOURITE.equals(type)) {
			url = Urls.getUrl(Urls.CLASS_MY_FOLLOWS);
		} else if (TYPE_RECENTLY.equals(type)) {
			url = Urls.getUrl(Urls.CLASS_MY_RESENT_VIEW);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("p", String.valueOf(pageIndex));

		// Reset on every call and read only by the GET_LIST error branch, so a failed full load
		// leaves cached rows on screen instead of the error panel.
		hasCache = false;
		/**
		 * 是否首次加载缓存
		 */
		if (needLoadCacheFirst) {
			String cache = getCache(url, params);
			if (cache != null && !cache.equals("")) {
				/**
				 * 不显示等待dialog 直接加载缓存中的数据源
				 */
				hasCache = true;

				// The cache goes through the same handler and request code as the live reply, so
				// both clear and refill the list. For example, 3 cached rows show first and are
				// then replaced by the 4 rows from the network.
				this.handleNetWorkData(cache, requestCode);
			}
		}

		// Sent even when the cache was shown, so fresh data always follows the cached copy.
		addRequest(url, params, Request.Method.POST, requestCode);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Re-enables pull-up before the request; refreshList may narrow the mode again once rows
		// arrive.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
	}

	/**
	 * 追加数据
	 */
	private void addData() {
		// Incremented before the request; both failure paths decrement it so a retry asks for the
		// same page.
		currentPageIndex++;
		getData(currentPageIndex, REQUEST_CODE_ADD_LIST, false);
	}

	/**
	 * 刷新数据表
	 * 
	 * @param list
	 * @param needClear
	 */
	private void refreshList(List<ClassSummaryEntity> list, boolean needClear) {
		// A null list means the JSON could not be parsed. A full load swaps in the error view,
		// while a failed append toasts, steps the page back and keeps the rows.
		if (list == null) {
			if (needClear) {
				// 本地无缓存数据
				showErrorView();
			} else {
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
		} else {
			if (needClear) {
				mList.clear();
			} else {
				// An empty appended page only shows a toast and keeps the index. If page 3 comes
				// back empty, the next pull-up asks for page 4.
				if (list.size() < 1) {
					// 加载到底
					toastMessage("没有更多了");
				}
			}

			for (int i = 0; i < list.size(); i++) {
				mList.add(list.get(i));
			}

			// Judged on the merged list, so an empty append never hides rows that are already
			// loaded.
			if (mList.size() == 0) {
				showNoDataView();
			} else {
				showNormalView();
			}

			// The threshold counts all rows, not the page size: with 4 rows in total only
			// pull-down stays enabled, and with 5 or more both directions are enabled.
			if (mList.size() < 5) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 重新加载数据
	 */
	private void reloadData() {
		// Keeps the current page index and skips the cache; a successful GET_LIST then clears and
		// refills the list.
		showLoadingView();
		getData(currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}

	/**
	 * 将Json数据解析成相应的映射对象
	 * 
	 * @param jsonData
	 *            Json数据
	 * @return
	 */
	private List<ClassSummaryEntity> getList(String jsonData) {
		// refreshList treats a null result as a failed parse of this page.
		return JsonUtils.getListData(jsonData, ClassSummaryEntity.class);
	}

	@Override
	public void showLoadingView() {
		// Switches to the overlay with only the loading panel visible and gives that panel a white
		// background.
		mListView.setVisibility(View.GONE);
		additionalView.setVisibility(View.VISIBLE);
		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
		View llyDataError = additionalView.findViewById(R.id.llyDataError);
		loadingView.setVisibility(View.VISIBLE);
		llyNoDataView.setVisibility(View.GONE);
		llyNoNetwork.setVisibility(View.GONE);
		llyDataError.setVisibility(View.GONE);
		loadingView.setOnClickListener(this);
		loadingView.setBackgroundColor(getColorById(R.color.white));
	}

	@Override
	public void showNormalView() {
		mListView.setVisibility(View.VISIBLE);
		additionalView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		// Only the ibtNoData button has a reload case in onClick; the panel's own listener falls
		// through to the default case.
		mListView.setVisibility(View.GONE);
		additionalView.setVisibility(View.VISIBLE);
		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
		View llyDataError = additionalView.findViewById(R.id.llyDataError);
		loadingView.setVisibility(View.GONE);
		llyNoDataView.setVisibility(View.VISIBLE);
		llyNoNetwork.setVisibility(View.GONE);
		llyDataError.setVisibility(View.GONE);
		llyNoDataView.setOnClickListener(this);
		llyNoDataView.findViewById(R.id.ibtNoData).setOnClickListener(this);
	}

	@Override
	public void showErrorView() {
		mListView.setVisibility(View.GONE);
		additionalView.setVisibility(View.VISIBLE);
		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView); // 没有数据

		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork); // 没有网络
		View llyDataError = additionalView.findViewById(R.id.llyDataError); // 数据异常
		loadingView.setVisibility(View.GONE);
		llyNoDataView.setVisibility(View.GONE);
		// Connectivity is checked when the panel is shown, which decides between the no-network
		// panel and the data-error panel.
		if (!NetUtil.isNetworkConnected(mActivity)) {
			llyNoNetwork.setVisibility(View.VISIBLE);
			llyNoNetwork.setOnClickListener(this);
			llyNoNetwork.findViewById(R.id.ibtNoNetwork).setOnClickListener(this);
		} else {
			llyDataError.setVisibility(View.VISIBLE);
			llyDataError.setOnClickListener(this);
			llyDataError.findViewById(R.id.ibtDataError).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			finish(0);
			break;
		case R.id.ibtNoData:
		case R.id.ibtDataError:
			reloadData();
			break;
		case R.id.ibtNoNetwork:
			// A retry is sent only if a connection exists at the moment of the tap.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the detail screen returns RESULT_OK, the list is reloaded from page 1 as a full
		// GET_LIST, with the cache shown first.
		if (requestCode == REQUEST_CODE_CLASS_DETAIL && resultCode == Activity.RESULT_OK) {
			currentPageIndex = 1;
			getData(currentPageIndex, REQUEST_CODE_GET_LIST, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions from the ListView count the header, so subtracting it maps to mList. With 1
		// header, a tap at position 3 opens mList item 2, and a tap on the header gives -1 and is
		// ignored.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
		position = position - headerCount;
		if (position >= 0) {
			ClassSummaryEntity entity = mList.get(position);
			String classId = entity.getId();
			Bundle bundle = new Bundle();
			bundle.putString("classId", classId);
			Intent intent = new Intent(mActivity, ClassDetailActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_CLASS_DETAIL);
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		// Any dialog or progress is dismissed before branching, for every request code.
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			if (!hasCache) {
				showErrorView();
			}
			break;

		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;

		case REQUEST_CODE_ADD_LIST:
			// Undoes the increment from addData: a failed fetch of page 3 drops the index back to
			// 2.
			--currentPageIndex;
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;

		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		/**
		 * 
		 * 刷新下拉刷新的显示
		 */
		if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
			// Stops the pull indicator before parsing, so it also clears on error replies;
			// GET_LIST has no pull gesture to stop.
			mListView.onRefreshComplete();
		}

		// A true result means the base class found an error in the response. A load-more page is
		// stepped back, the dialogs are dismissed and the list is left as it is.
		boolean handleError = super.handleNetWorkData(jsonData, requestCode);
		if (handleError) {
			if (requestCode == REQUEST_CODE_ADD_LIST) {
				currentPageIndex--;
			}
			// On this error branch the list and the visible panel stay as they were.
			dismissDialog();
			dismissProgress();
		} else {
			switch (requestCode) {
			case REQUEST_CODE_GET_LIST:
				// Only GET_LIST dismisses the dialog and progress on success; pull gestures rely
				// on onRefreshComplete above.
				dismissDialog();
				dismissProgress();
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
			handleError = false;
		}
		return handleError;
	}
}
