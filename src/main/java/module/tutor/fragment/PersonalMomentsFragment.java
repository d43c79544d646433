/*
 * Shows one user's moments as a paged list with pull-to-refresh. initData, reloadData, both pull
 * gestures and a successful publish all go through getData, which posts the uid and a page number
 * under a request code. handleNetWorkData routes each response by that code through getList, which
 * parses it and updates the total count, and then through refreshList, which replaces or appends
 * items and picks the visible state view and pull mode. currentPageIndex is shared state that the
 * load-more path increments and the error paths step back. Row actions delete after confirmation,
 * copy when logged in, praise, or open the praise list, each keyed by the row's mom_id.
 */
package module.tutor.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;

import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.moments.activity.CopyMomentActivity;
import module.moments.activity.PraiseListActivity;
import module.moments.activity.PublishMomentActivity;
import module.moments.adapter.MomentListAdapter;
import module.moments.entity.MomentEntity;
import module.tutor.customview.NestedListView;
import module.tutor.entity.PersonalMomentsEntity;

public class PersonalMomentsFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener, OnItemViewClickListener, MomentListAdapter.OnDataSetChangedListener{
	/**
	 * Request code for the publish screen, checked in onActivityResult.
	 */
	public static final int REQUEST_CODE_PUBLISH_MOMENT = 19;
	private static final String TAG = "PersonalMomentsFragment";
	/**
	 * Every network request carries one of these codes and both response callbacks switch on them;
	 * refresh and load-more have codes separate from the first load so their errors are handled
	 * differently.
	 */
	private final int REQUEST_CODE_GET_LIST = 9, REQUEST_CODE_REFRESH_LIST = 16, 
	REQUEST_CODE_ADD_LIST = 17, REQUEST_CODE_DEL_MOMENT = 18,
	REQUEST_CODE_TAKE_PRAISE = 20;
	/**
	 * Shared delay for closing the delete dialog and for the simulated refresh that follows a
	 * successful delete.
	 */
	private final long refreshDelayMills = 400;//milliseconds

	private NestedListView mListView;
	private TextView tvAllDriedFoodCount;
	private View llyMomentCountView, normalView, loadingView, loadErrorView, noDataView;
	private List<MomentEntity> mList;
	private MomentListAdapter mAdapter;
	private Handler mHandler;
	/**
	 * One-based page number: reset to 1 for every full reload, incremented by addData, and
	 * decremented again when a load-more fails or returns null.
	 */
	private int currentPageIndex = 1;
	private PersonalMomentsEntity personalMomentsEntity;
	/**
	 * Read in initView, so it only takes effect if set before the view is initialised.
	 */
	private boolean showMomentCount = true;

	/**
	 * Sent as the id of every list request; initData reads it, so a uid set after the first load
	 * only affects later loads, and the first request otherwise sends an empty id.
	 */
	private String uid = "";

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestTag = TAG;
		return inflater.inflate(R.layout.personal_moments_fragment, null);
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setShowMomentCount(boolean showMomentCount) {
		this.showMomentCount = showMomentCount;
	}

	@Override
	public void initTitleBar(View view) {
	}

	@Override
	public void initView(View view) {
		mListView = (NestedListView) view.findViewById(R.id.listView);
		tvAllDriedFoodCount = (TextView) view.findViewById(R.id.tvAllDriedFoodCount);
		llyMomentCountView = view.findViewById(R.id.llyMomentCountView);
		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		noDataView = view.findViewById(R.id.noDataView);

		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		// Hides the total-count row when showMomentCount is false.
		llyMomentCountView.setVisibility(showMomentCount ? View.VISIBLE : View.GONE);
	}

	@Override
	public void initData() {
		mHandler = new Handler();

		mList = new ArrayList<MomentEntity>();
		mAdapter = new MomentListAdapter(mActivity, mList);
		mAdapter.setOnItemViewClickListener(this);
		mAdapter.setOnDataSetChangedListener(this);
		mListView.setAdapter(mAdapter);

		// Only the first load shows the full loading view; refresh and load-more rely on the
		// list's own pull indicator instead.
		showLoadingView();

		currentPageIndex = 1;
		getData(uid, currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}

	private void getData(String uid, int pageIndex,
			int requestCode, boolean needLoadCacheFirst) {
		LogUtil.d(TAG, "getData, uid:"+uid+", pageIndex:"+pageIndex+", uid:"+uid +", requestCode:"+requestCode);
		String url = Urls.getUrl(Urls.MOMENTS_LIST_UID);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", uid);
		params.put("p", pageIndex+"");
		// With the cache option, cached JSON for the same url and params is handled first as if it
		// had arrived from the network, and hasCache records whether that happened so a later
		// first-load error keeps the cached list; the network request is sent either way.
		if (needLoadCacheFirst) {
			String cache = getCache(url, params);
			if (cache != null && !cache.equals("")) {
				hasCache = true;
				handleNetWorkData(cache, requestCode);
			} else {
				hasCache = false;
			}
		}
		addRequest(url, params, Request.Method.POST, false, requestCode);
	}

	private void refreshData() {
		// Resets the mode to BOTH so load-more is enabled again before page 1 is fetched;
		// refreshList may narrow it once results arrive.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(uid, currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
	}

	private void addData() {
		// Incremented before requesting so the response is for the next page; the failure paths
		// undo this.
		currentPageIndex ++;
		getData(uid, currentPageIndex, REQUEST_CODE_ADD_LIST, false);
	}

	public void reloadData() {
		showLoadingView();
		currentPageIndex = 1;
		getData(uid, currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}

	private void refreshList(List<MomentEntity> list, boolean needClear) {
		// A null list means parsing failed: a full reload shows the error view, while a failed
		// load-more steps the page index back so the same page is requested next time.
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
				// An empty page while appending only means there are no more items.
				if (list.size() < 1) {
					toastMessage("没有更多了");
				}
			}
			mList.addAll(list);
			if (mList.size() == 0) {
				showNoDataView();
			} else {
				showNormalView();
			}
			// The threshold uses the total item count, not the page size: a first page of 7 items
			// leaves only pull-down, while 10 or more items, e.g. two pages of 10, keep pull-up
			// enabled for load-more.
			if (mList.size() < 10) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 将网络请求中收到的json string 转换成List<MomentEntity>
	 * @param jsonData
	 * @return
	 */
	private List<MomentEntity> getList(String jsonData) {
		List<MomentEntity> list = null;
		// The parsed entity is kept in a field; a parse failure shows a count of 0 and returns
		// null, which refreshList treats as an error.
		personalMomentsEntity = JsonUtils.getObjectData(jsonData, PersonalMomentsEntity.class);
		if (personalMomentsEntity == null) {
			tvAllDriedFoodCount.setText("（0）");
		} else {
			String total = personalMomentsEntity.getTotal();
			// An empty total string is displayed as "（0）".
			if (Utils.isEmpty(total)) {
				total = "0";
			}
			tvAllDriedFoodCount.setText("（"+total+"）");
			list = personalMomentsEntity.getLists();
		}
		return list;
	}

	/**
	 * 模拟用户拉取刷新，从而回调 {@link #onPullDownToRefresh(PullToRefreshBase)}
	 */
	private void setRefreshing(long delayMills) {
		// mHandler is created in initData, so a call made before then does nothing.
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mListView.setRefreshing();
				}
			}, delayMills);
		}
	}

	/**
	 * 在handler中延时关闭提示框
	 */
	private void dismissDialogDelay() {
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					dismissProgress();
					dismissDialog();
				}
			}, refreshDelayMills);
		}
	}

	/**
	 * mid is captured by the positive button's listener; the negative button only closes the
	 * dialog.
	 */
	private void showConfirmDelMomentDialog(final String mid) {
		showAlertDialog("提示", "是否删除该条朋友圈？", getStringById(R.string.ok),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				delMoment(mid);
			}
		}, getStringById(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

	}

	private void delMoment(String mid) {
		showDialog("正在删除...", false);
		String url = Urls.getUrl(Urls.MOMENT_DEL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);
		// The reply arrives as REQUEST_CODE_DEL_MOMENT: success schedules a refresh and failure
		// shows a toast.
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_DEL_MOMENT);
	}

	private void coypMoment(int position) {
		// Logged-out users are sent to login instead; otherwise the whole MomentEntity at position
		// is passed as a serializable extra under "moment".
		if (!Utils.isLogined(mActivity)) {
			HwsHelper.getInstance(mActivity).StartLoginIntent();
		} else {
			Intent intent = new Intent(mActivity, CopyMomentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("moment", mList.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}


	/**
	 * 请求网络服务器：点赞
	 * @param momId
	 */
	private void takePraise(String momId){
		String url = Urls.getUrl(Urls.MOMENT_POINT_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mom_id", momId);
		// Praise responses have no case in handleNetWorkData or handleErrorResponse, so the list
		// is not changed when they return.
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_TAKE_PRAISE);

	}

	@Override
	public void showNormalView() {
		// The four state views are exclusive: each show method makes exactly one of them visible
		// and hides the other three.
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
	}


	/**
	 * 显示没有数据的界面
	 */
	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		normalView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);

		// These children belong to loadErrorView, which is hidden here; the no-data child is still
		// made clickable so a tap reloads through onClick.
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		lly_no_data.setOnClickListener(this);

		//如果uid是自己的，则显示noDataView中的llySelf（含发表按钮）
		View llyOther = noDataView.findViewById(R.id.llyOther);
		View llySelf = noDataView.findViewById(R.id.llySelf);
		Button btnPublishMoment = (Button)noDataView.findViewById(R.id.btnPublishMoment);
		btnPublishMoment.setOnClickListener(this);

		// Utils.isSelf chooses which variant to show; the publish button's listener is attached in
		// both cases.
		if (Utils.isSelf(mActivity, uid)) {
            llyOther.setVisibility(View.GONE);
            llySelf.setVisibility(View.VISIBLE);
        }else {
            llyOther.setVisibility(View.VISIBLE);
            llySelf.setVisibility(View.GONE);
        }
	}


	/**
	 * 显示错误的界面
	 */
	@Override
	public void showErrorView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		// Connectivity picks the child shown, no network or data anomaly; both are made clickable
		// and lead to a reload through onClick.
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

	/**
	 * 显示加载中的界面
	 */
	@Override
	public void showLoadingView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
	}

	@Override
	public void onDataSetChanged(BaseAdapter adapter) {
		LogUtil.d(TAG, "mListView setMinHeight:"+normalView.getHeight());
		//设置mListView的最小高度（等于normalView的高度）
		mListView.setMinimumHeight(normalView.getHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		case R.id.lly_no_network:
			// Connectivity is checked again on tap, so a reload is only attempted once the network
			// is back.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.btnPublishMoment:
			//启动发表朋友圈
			Intent intent = new Intent(mActivity, PublishMomentActivity.class);
			startActivityForResult(intent, REQUEST_CODE_PUBLISH_MOMENT);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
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
		// Only logs the click; row actions are handled in onItemViewClick.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position="+position+", headerCount="+headerCount);
	}

	@Override
	public void onItemViewClick(View v, int position) {
		switch (v.getId()) {
		case R.id.tvDelete:
			// position indexes mList directly; the delete, praise and praise-list cases all read
			// the row's mom_id.
			String mid = mList.get(position).getMoment().getMom_id();
			showConfirmDelMomentDialog(mid);
			break;
		// tvCopy and llyCopy lead to the same copy flow.
		case R.id.tvCopy:
			coypMoment(position);
			break;
		case R.id.llyPraise:
			String momId = mList.get(position).getMoment().getMom_id();
			takePraise(momId);
			break;
		case R.id.llyUserContainer:
			String mom_id = mList.get(position).getMoment().getMom_id();
			Intent intent = new Intent(mActivity, PraiseListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mom_id", mom_id);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
        case R.id.llyCopy:
            coypMoment(position);
            break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_PUBLISH_MOMENT://发表朋友圈返回界面，刷新列表的数据
			if (resultCode == Activity.RESULT_OK) {
				// Reloads page 1 under the first-load code without showing the loading view, so
				// the current list stays visible until the response replaces it.
				currentPageIndex = 1;
				getData(uid, currentPageIndex, REQUEST_CODE_GET_LIST, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:"+errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			// If cached data is already on screen, a failed first load keeps it; otherwise the
			// error view replaces the loading view.
			if (!hasCache) {
				showErrorView();
			}
			break;
		case REQUEST_CODE_REFRESH_LIST://刷新数据错误
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST://加载数据错误
			currentPageIndex--;//当前界面的页面索引-1，防止漏数据，如当前是第2页，加载更多的时候失败，如果返回错误不-1，再次加载就会漏掉第2页的数据
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_DEL_MOMENT:
			toastMessage("删除失败，请稍后再试");
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// Stops the pull indicator before the base handler runs, so it also stops when the base
		// handler consumes the response.
		if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {//刷新或者加载更多的调用这个func
			mListView.onRefreshComplete();
		}
		if (super.handleNetWorkData(jsonData, requestCode)) {

			return true;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			// showNormalView runs first; refreshList may then switch to the no-data or error view
			// depending on the parsed result.
			showNormalView();
			dismissProgress();
			dismissDialog();
			refreshList(getList(jsonData), true);
			break;
		case REQUEST_CODE_REFRESH_LIST://刷新
			refreshList(getList(jsonData), true);
			break;
		case REQUEST_CODE_ADD_LIST://加载更多
			refreshList(getList(jsonData), false);
			break;
		case REQUEST_CODE_DEL_MOMENT:
			// The dialog always closes after the delay; only a zero resultCode triggers the
			// simulated refresh, which reloads page 1 through onPullDownToRefresh after the same
			// delay.
			dismissDialogDelay();
			if (resultCode == 0) {//删除成功，刷新列表数据
				setRefreshing(refreshDelayMills);//模拟刷新
			}
			break;
		default:
			break;
		}
		return false;
	}

}
