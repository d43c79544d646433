/*
 * Shows one category's paged article list and keeps it in step with the server through
 * pull-to-refresh. initData loads page 1, pull-down reloads page 1 and pull-up asks for the next
 * page; each path goes through getData, which posts the category id, page number and local uid
 * under a request code. handleNetWorkData and handleErrorResponse use that code to choose between
 * replacing the rows, appending them or reverting the page counter. currentPageIndex is the shared
 * state: it is raised before a page request and lowered again when that page fails, so the next
 * pull-up retries the same page.
 */
package module.driedFood.fragment;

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

import module.driedFood.activity.DriedFoodDetailActivity;
import module.driedFood.adapter.DriedFoodListAdapter;
import module.driedFood.entity.DriedFoodEntity;
import module.my.fragment.PayKBeansFragment;

/**
 * 干货分类列表界面
 */
public class DriedFoodListFragment extends HwsFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "DriedFoodListFragment";

	/**
	 * These request codes let the shared response handlers tell an initial load, a pull-down
	 * refresh, a page append and a follow result apart, so they must stay distinct.
	 */
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;
	private final int REQUEST_CODE_FOLLOW_TEACHER = 18;

	/**
	 * Sent as category_id on every list request and appended to the request tag; newInstance sets
	 * it before the view is created.
	 */
	private String categoryId = "";

	private PullToRefreshListView mListView;
	private View loadingView;
	private View loadErrorView;

	private DriedFoodListAdapter mAdapter;

	private List<DriedFoodEntity.DriedFood> mList;

	/**
	 * 1-based number of the last page asked for; pull-up raises it before sending, and failures
	 * lower it back.
	 */
	private int currentPageIndex = 1;

	/**
	 * 获取新干货列表界面的实例
	 * 
	 * @param categoryId
	 *            干货分类的id
	 * @return
	 */
	public static DriedFoodListFragment newInstance(String categoryId) {
		DriedFoodListFragment f = new DriedFoodListFragment();
		f.setCategoryId(categoryId);
		return f;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Appending the category id gives each category instance its own request tag, so sibling
		// list fragments don't share one.
		requestTag = TAG + categoryId;
		return inflater.inflate(R.layout.dried_food_list_fragment, container,
				false);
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
		mList = new ArrayList<DriedFoodEntity.DriedFood>();
		mAdapter = new DriedFoodListAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);

		showLoadingView();
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_LIST, true);
	}

	/**
	 * With needLoadCache, a non-empty cached body for the same URL and params goes through
	 * handleNetWorkData first so rows show at once, and hasCache records it. The network request
	 * is still sent, and because it uses the same request code its reply clears and replaces the
	 * cached rows.
	 */
	private void getData(int pageIndex, int requestCode, boolean needLoadCache) {
		LogUtil.d(TAG, "getData, pageIndex=" + pageIndex + ", requestCode="
				+ requestCode);

		String requestUrl = Urls.getUrl(Urls.SQUARE_LIST_URL);

		Map<String, String> params = new HashMap<String, String>();
		params.put("category_id", categoryId);
		params.put("p", String.valueOf(pageIndex));
		params.put("uid", Utils.getLocalUid(mActivity));

		if (needLoadCache) {
			String dataString = getCache(requestUrl, params);
			if (dataString != null && !dataString.equals("")) {
				hasCache = true;
				handleNetWorkData(dataString, requestCode);
			} else {
				hasCache = false;
			}
		}

		addRequest(requestUrl, params, Request.Method.POST, requestCode);

	}

	/**
	 * 刷新列表数据
	 */
	private void refreshData() {
		// A short last page may have switched pull-up off; resetting to BOTH here lets a refreshed
		// list page forward again.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
	}

	/**
	 * 添加更多列表数据
	 */
	private void addData() {
		// Raised before sending so the request asks for the next page; e.g. after pages 1 and 2 it
		// requests p=3, and a failure brings it back to 2.
		currentPageIndex++;
		getData(currentPageIndex, REQUEST_CODE_ADD_LIST, false);
	}

	/**
	 * 加载干货列表数据
	 * 
	 * @param list
	 * @param needClear
	 */
	private void refreshList(List<DriedFoodEntity.DriedFood> list,
			boolean needClear) {
		// A null list means the JSON did not parse. A full load shows the error view; a failed
		// append keeps the current rows, steps the page back and toasts.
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
				// An empty page on append means the server returned no further rows; the list
				// stays as it is.
				if (list != null && list.size() < 1) {
					toastMessage("没有更多了");
				}
			}

			for (int i = 0; i < list.size(); i++) {
				mList.add(list.get(i));
			}

			// An empty merged list, such as an empty first page, switches to the no-data view,
			// which offers a reload.
			if (mList.size() == 0) {
				showNoDataView();
			}

			// A page shorter than five rows is taken as the last one, so pull-up is turned off;
			// e.g. a page of 3 rows leaves only pull-down, while 5 or more keep both directions.
			if (list.size() < 5) {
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
		// Clearing hasCache means a failure of this reload shows the error view instead of being
		// ignored as if cached rows were on screen.
		hasCache = false;
		showLoadingView();
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}

	/**
	 * 通过本地解析json数据获取列表数据
	 * 
	 * @param jsonData
	 * @return
	 */
	private List<DriedFoodEntity.DriedFood> getList(final String jsonData) {
		// Returns null when parsing yields no entity, which refreshList treats as a load error;
		// otherwise it returns whatever list the entity carries.
		DriedFoodEntity entity = JsonUtils.getObjectData(jsonData,
				DriedFoodEntity.class);
		List<DriedFoodEntity.DriedFood> list = null;

		if (entity != null) {
			list = entity.getSquarelist();
		}
		return list;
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

		// The error container is shared by three states; only its no-data child is shown here, and
		// tapping it reloads through onClick.
		View llyNoData = loadErrorView.findViewById(R.id.lly_no_data);
		View llyNoNetwork = loadErrorView.findViewById(R.id.lly_no_network);
		View llyDataError = loadErrorView.findViewById(R.id.lly_data_anomalies);

		llyNoData.setVisibility(View.VISIBLE);
		llyNoNetwork.setVisibility(View.GONE);
		llyDataError.setVisibility(View.GONE);

		llyNoData.setOnClickListener(this);
	}

	@Override
	public void showErrorView() {
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

		View llyNoData = loadErrorView.findViewById(R.id.lly_no_data);
		View llyNoNetwork = loadErrorView.findViewById(R.id.lly_no_network);
		View llyDataError = loadErrorView.findViewById(R.id.lly_data_anomalies);

		// Connectivity at the time of the failure picks between the no-network and the data-error
		// message; both children get the listener so either can trigger a retry.
		if (!NetUtil.isNetworkConnected(mActivity)) {
			llyNoData.setVisibility(View.GONE);
			llyNoNetwork.setVisibility(View.VISIBLE);
			llyDataError.setVisibility(View.GONE);
		} else {
			llyNoData.setVisibility(View.GONE);
			llyNoNetwork.setVisibility(View.GONE);
			llyDataError.setVisibility(View.VISIBLE);
		}

		llyNoNetwork.setOnClickListener(this);
		llyDataError.setOnClickListener(this);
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
			// 重新加载数据
			reloadData();
			break;
		case R.id.lly_no_network:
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

		// Positions include header rows added by the pull-to-refresh view; e.g. with one header,
		// position 1 maps to mList index 0. Results outside mList, such as a tap on a header, are
		// ignored.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount="
				+ headerCount);
		position = position - headerCount;
		if (position >= 0 && position < mList.size()) {
			DriedFoodEntity.DriedFood driedFood = mList
					.get(position);
			String aid = driedFood.getAid();
			Intent intent = new Intent(mActivity,DriedFoodDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", String.valueOf(aid));
			bundle.putString("source", driedFood.getTeacher().getName());
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}

	}

	
	@Override
	public void handleErrorResponse(String msg, int requestCode) {
		LogUtil.e(TAG, " " + msg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			if (!hasCache) {// 没有缓存的话则显示加载失败视图
				showErrorView();
			}
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			// Undoing the increment from addData lets the next pull-up request the same page
			// again.
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_FOLLOW_TEACHER:
			toastMessage("请求失败，请稍后再试");
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String data, int requestCode) {
		boolean handled = false;
		switch (requestCode) {
		case REQUEST_CODE_REFRESH_LIST:
		case REQUEST_CODE_ADD_LIST:
			// The pull indicator is stopped first, so it ends whether the base class or this class
			// handles the reply.
			mListView.onRefreshComplete();
			break;
		default:
			break;
		}

		// A true result means the base class handled the response itself, so a load-more page is
		// stepped back and the dialogs are dismissed here.
		if (super.handleNetWorkData(data, requestCode)) {
			handled = true;
			if (requestCode == REQUEST_CODE_ADD_LIST) {
				currentPageIndex--;
			}
			dismissProgress();
			dismissDialog();
		} else {
			handled = false;

			switch (requestCode) {
			case REQUEST_CODE_GET_LIST:
				// The list is made visible before refreshList runs so that an error or no-data
				// view chosen inside refreshList replaces it.
				showNormalView();
				dismissProgress();
				dismissDialog();

				refreshList(getList(data), true);
				break;
			case REQUEST_CODE_REFRESH_LIST:// 刷新列表成功
				refreshList(getList(data), true);
				break;
			case REQUEST_CODE_ADD_LIST:// 加载更多列表成功
				refreshList(getList(data), false);
				break;
			case REQUEST_CODE_FOLLOW_TEACHER:
				dismissProgress();
				// resultCode and msg are inherited fields; 0 puts the list into its refreshing
				// state, 3 opens the not-enough-beans dialog and any other value shows msg as a
				// toast.
				if (resultCode == 0) {
					mListView.setRefreshing();
				} else if (resultCode == 3) {
					PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
				} else {
					toastMessage(msg);
				}
				break;
			default:
				break;
			}
		}
		return handled;
	}

}
