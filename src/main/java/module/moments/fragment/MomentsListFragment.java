/*
 * Shows the moments of one tag, or of the logged-in user when fixed is "1", as a paged
 * pull-to-refresh list filled by POST requests. initData shows the loading view and asks getData
 * for page 1, using the cache first. Every reply comes back through handleNetWorkData, or through
 * handleErrorResponse on failure, keyed by request code. From there it goes to refreshList, to the
 * delete follow-up or to the praise count update. mList is shared with the adapter and changed in
 * place, while currentPageIndex and currentClickedPosition carry state between a request and its
 * reply.
 */
package module.moments.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import module.moments.entity.MomentsListEntity;
import module.moments.entity.TagEntity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/**
 * 功能：朋友圈列表，调用接口获取相应tag下的列表数据
 */
public class MomentsListFragment extends HwsFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener,OnItemViewClickListener {
	/**
	 * Combined with tagId in createView to form requestTag, so each tag's fragment gets its own
	 * request tag.
	 */
	private static final String TAG = "MomentsListFragment";
	/**
	 * Public, and the publish screen is launched with it from the host activity; onActivityResult
	 * here matches it and reloads page 1.
	 */
	public static final int REQUEST_CODE_PUBLISH_MOMENT = 19;
	/** 相应事件的requestCode **/
	private final int REQUEST_CODE_GET_LIST = 9;// 获取列表
	private final int REQUEST_CODE_REFRESH_LIST = 16;// 刷新列表
	private final int REQUEST_CODE_ADD_LIST = 17;// 加载列表
	private final int REQUEST_CODE_DEL_MOMENT = 18;// 删除
	private final int REQUEST_CODE_TAKE_PRAISE = 20;// 点赞
	/**
	 * Milliseconds used both to delay closing the delete dialogs and to delay the pull refresh
	 * that follows a successful delete.
	 */
	private final long refreshDelayMills = 400;

	/** views **/
	private View headDividerView;// ListView的头部分割线
	private View normalView;// 列表主界面
	private View loadingView;// 正在加载的View
	private View loadErrorView;// 加载错误的View
	private View llySelf;
	private View llyLoginView;
	private View top_title;
	private Button btnPublishMoment;
	private Button btnPublishMoment2;
	private Button btnLogin;
	private PullToRefreshListView mListView;

	/** Urls **/
	private String tagId = "";// 朋友圈tag的id
	private String tagName = "";// 朋友圈tag的name
	/**
	 * "1" makes getData call the per-user endpoint and makes showNoDataView show llySelf; any
	 * other value uses the tag endpoint and the error layout.
	 */
	private String fixed = "";

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public void setFixed(String fixed) {
		this.fixed = fixed;
	}

	/** 操作类 **/
	private Handler mHandler;
	private MomentListAdapter mAdapter;
	private List<MomentEntity> mList;
	/** 其他变量 **/
	private String keyword = "";// 关键字
	private int currentPageIndex = 1;// 当前加载的数据页数
	private int currentClickedPosition = 0;// 当前点击的position

	/**
	 * Values go both into the fields and into the arguments Bundle, so a fragment recreated
	 * without these setters still finds its tag in createView. tagEntity must not be null, since
	 * toString is called on it first.
	 */
	public static MomentsListFragment newInstance(TagEntity tagEntity) {
		LogUtil.d(TAG, "newInstance, tagEntity:" + tagEntity.toString());
		MomentsListFragment momentsFragment = new MomentsListFragment();
		momentsFragment.setTagId(tagEntity.getId());
		momentsFragment.setTagName(tagEntity.getName());
		momentsFragment.setFixed(tagEntity.getFixed());
		Bundle args = new Bundle();
		args.putString("tagId", tagEntity.getId());
		args.putString("tagName", tagEntity.getName());
		args.putString("fixed", tagEntity.getFixed());
		momentsFragment.setArguments(args);
		return momentsFragment;
	}


	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {

		// Arguments take priority over the fields, and a missing key keeps the field's current
		// value as the default.
		Bundle args = getArguments();
		if (args != null) {
			tagId = args.getString("tagId", tagId);
			tagName = args.getString("tagName", tagName);
			fixed = args.getString("fixed", fixed);
		}
		requestTag = TAG + tagId;
		// The divider becomes a ListView header in initView, so it takes the first ListView
		// position ahead of the adapter rows.
		headDividerView = inflater.inflate(R.layout.view8diplayout, null);
		return inflater.inflate(R.layout.moments_list_fragment, null);
	}

	@Override
	public void initTitleBar(View view) {
		// 隐藏顶部标题
		top_title = view.findViewById(R.id.top_title);
		top_title.setVisibility(View.GONE);
	}

	@Override
	public void initView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		btnPublishMoment = (Button) view.findViewById(R.id.btnPublishMoment);
		btnPublishMoment2 = (Button) view.findViewById(R.id.btnPublishMoment2);

		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		llySelf = view.findViewById(R.id.llySelf);
		llyLoginView = view.findViewById(R.id.llyLoginView);
		btnLogin = (Button) view.findViewById(R.id.btnLogin);

		// 添加监听
		btnPublishMoment.setOnClickListener(this);
		btnPublishMoment2.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		// With this header added, ListView positions are one higher than mList indexes;
		// onItemClick only logs both values.
		mListView.getRefreshableView().addHeaderView(headDividerView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		btnPublishMoment.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// mList is the very list handed to the adapter, so later code clears and fills it in place
		// and then calls notifyDataSetChanged instead of replacing it.
		mHandler = new Handler();
		mList = new ArrayList<MomentEntity>();
		mAdapter = new MomentListAdapter(mActivity, mList);
		mAdapter.setOnItemViewClickListener(this);
		mListView.setAdapter(mAdapter);

		// The first load allows the cache, so cached moments can appear before the network reply
		// replaces them.
		showLoadingView();
		currentPageIndex = 1;
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_GET_LIST, true);
	}

	// 获取相应tag下朋友圈列表的信息
	private void getData(String keyword, String tagId, int pageIndex,
						 int requestCode, boolean needLoadCacheFirst) {
		// Chooses the endpoint and params, optionally feeds a cached body through
		// handleNetWorkData, then always sends the POST with the given request code. The reply
		// reaches handleNetWorkData under that same code.
		LogUtil.d(TAG, "getData, keyword:" + keyword + ", pageIndex:"
				+ pageIndex + ", tagId:" + tagId + ", tagName:" + tagName
				+ ", requestCode:" + requestCode);

		llyLoginView.setVisibility(View.GONE);
		// The user's own list needs a login. Without one, the login prompt appears, any running
		// pull indicator stops, and no request is sent.
		if ("1".equals(fixed) ){
			if (!Utils.isLogined(mActivity)){
				showNotLoginView();
				mListView.onRefreshComplete();
			}else{
				llyLoginView.setVisibility(View.GONE);
				String url = Urls.getUrl(Urls.MOMENTS_LIST_UID);
				Map<String, String> params = new HashMap<String, String>();
				// The local uid is sent as "id" in place of tag_id, with the same "p" page
				// parameter.
				params.put("id", Utils.getLocalUid(mActivity));
				params.put("p", String.valueOf(pageIndex));

				// A non-empty cached body is handled exactly as a network reply with the same
				// code. hasCache records this, so a later GET_LIST error keeps the cached list on
				// screen instead of the error view.
				if (needLoadCacheFirst) {
					String data = getCache(url, params);// 获取缓存数据
					if (data != null && !data.equals("")) {
						hasCache = true;
						handleNetWorkData(data, requestCode);
					} else {
						hasCache = false;
					}
				}
				addRequest(url, params, Request.Method.POST, false, requestCode);
			}

		}else{
			String url = Urls.getUrl(Urls.MOMENTS_LIST_TAG);
			Map<String, String> params = new HashMap<String, String>();
			params.put("tag_id", tagId);
			params.put("p", String.valueOf(pageIndex));

			if (needLoadCacheFirst) {
				String data = getCache(url, params);// 获取缓存数据
				if (data != null && !data.equals("")) {
					hasCache = true;
					handleNetWorkData(data, requestCode);
				} else {
					hasCache = false;
				}
			}
			addRequest(url, params, Request.Method.POST, false, requestCode);
		}

	}

	// 刷新信息
	private void refreshData() {
		// Resets to BOTH because a short last page may have switched pull-up off.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
	}

	// 加载信息
	private void addData() {
		// The page number goes up before the request. It is undone when refreshList gets a null
		// list, when handleErrorResponse sees ADD_LIST, or when the base class consumes the reply.
		currentPageIndex++;
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_ADD_LIST, false);
	}

	// 重新加载
	private void reloadData() {
		showLoadingView();
		// Clearing hasCache makes a failed reload fall through to the error view instead of
		// keeping stale content.
		hasCache = false;
		currentPageIndex = 1;
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}

	// 刷新列表
	private void refreshList(List<MomentEntity> list, boolean isRefresh) {
		// A null list means the JSON did not parse into a list. A refresh then shows the error
		// view, while a load-more rolls the page back, for example from 3 to 2.
		if (list == null) {
			if (isRefresh) {// 刷新失败
				showErrorView();
			} else {// 加载失败
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
		} else {
			if (isRefresh) {
				mList.clear();
			} else {
				// An empty extra page only shows a toast. Since 0 is below 10, the mode also turns
				// pull-up off.
				if (list.size() < 1) {
					toastMessage("没有更多了");
				}
			}
			mList.addAll(list);

			// For example, a refresh returning an empty list clears mList and shows the no-data
			// view.
			if (mList.size() == 0) {
				showNoDataView();
			} else {
				showNormalView();
			}

			// The count is the page just returned: a page of 9 items turns pull-up off, a page of 10
			// keeps both directions.
			if (list.size() < 10) {// 少于10条时只允许下拉刷新
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Target for JsonUtils.getObjectData on a praise reply; only total_likes is read.
	 */
	private class PraiseLikes {
		private String total_likes;
	}

	// 处理点赞数据
	private void resolveTakePraiseData(String json) {
		PraiseLikes praiseLikes = JsonUtils.getObjectData(json,
				PraiseLikes.class);
		// The size check keeps the row update from running when mList has shrunk below the clicked
		// index since the click.
		if (currentPageIndex >= 0
				&& currentClickedPosition < mList.size()
				&& praiseLikes != null) {
			mList.get(currentClickedPosition).getMoment()
					.setTotal_likes(praiseLikes.total_likes);
			mAdapter.notifyDataSetChanged();
		}
	}

	// 列表信息
	private List<MomentEntity> getList(String json) {
		MomentsListEntity listEntity = JsonUtils.getObjectData(json,
				MomentsListEntity.class);
		// A null entity passes null on, which refreshList treats as a failed load.
		return listEntity == null ? null : listEntity.getList();
	}

	// 下拉刷新
	private void setRefreshing(long delayMills) {
		// mHandler is created in initData, so calls made before that do nothing.
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, delayMills);
		}
	}

	// 关闭对话框
	private void dismissDialogDelay() {
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissProgress();
					dismissDialog();
				}
			}, refreshDelayMills);
		}
	}

	/** 提示框，确定删除该条朋友圈吗？ **/
	private void showConfirmDelMomentDialog(final String mid) {
		// The cancel listener is empty, so cancelling only closes the dialog.
		showAlertDialog("提示", "是否删除该条朋友圈？", getStringById(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						delMoment(mid);
					}
				}, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	// 删除
	private void delMoment(final String mid) {
		// The dialog cannot be cancelled. It closes from dismissDialogDelay on a reply or from
		// handleErrorResponse on failure.
		showDialog("正在删除...", false);
		String url = Urls.getUrl(Urls.MOMENT_DEL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_DEL_MOMENT);
	}

	// 复制朋友圈
	private void coypMoment(int position) {
		// Without a login the user is sent to the login screen and nothing is copied.
		if(!Utils.isLogined(mActivity)) {
			HwsHelper.getInstance(mActivity).StartLoginIntent();
		} else {
			Intent intent = new Intent(mActivity, CopyMomentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("moment", mList.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	// 点赞
	private void takePraise(String momId){
		String url = Urls.getUrl(Urls.MOMENT_POINT_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mom_id", momId);
		// The reply is applied by resolveTakePraiseData to the row stored in
		// currentClickedPosition.
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_TAKE_PRAISE);
	}
	/* 显示主界面, 这时有数据了，不需要显示loadingView 和 loadErrorView */
	@Override
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		llySelf.setVisibility(View.GONE);
	}

	// 显示空数据视图
	@Override
	public void showNoDataView() {
		// The final result depends on fixed. With "1" only llySelf shows. Otherwise the error
		// layout shows only its no-data child, and tapping that child reloads.
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		normalView.setVisibility(View.GONE);
		llySelf.setVisibility(View.VISIBLE);
		if ("1".equals(fixed)) {
			loadingView.setVisibility(View.GONE);
			loadErrorView.setVisibility(View.GONE);
			normalView.setVisibility(View.GONE);
			llySelf.setVisibility(View.VISIBLE);
		}else {
			loadingView.setVisibility(View.GONE);
			loadErrorView.setVisibility(View.VISIBLE);
			normalView.setVisibility(View.GONE);
			llySelf.setVisibility(View.GONE);
		}
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		lly_no_data.setOnClickListener(this);
	}

	/* 显示加载有问题的View, 这时你需要重新加载数据 */
	@Override
	public void showErrorView() {
		// The child shown is picked by connectivity: no network shows lly_no_network, otherwise
		// lly_data_anomalies. Both reload on click.
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		llySelf.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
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

	/* 显示正在加载页 */
	@Override
	public void showLoadingView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		llySelf.setVisibility(View.GONE);
	}

	/**
	 * getData hides llyLoginView again at the start of each call, so a later request removes this
	 * prompt.
	 */
	private void showNotLoginView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		normalView.setVisibility(View.GONE);
		llySelf.setVisibility(View.GONE);
		llyLoginView.setVisibility(View.VISIBLE);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_title_back:
				mActivity.finish();
				break;
			// Falls through, so an empty tag and a data error both reload page 1 behind the
			// loading view.
			case R.id.lly_no_data:// 当前tag无数据时
			// 无数据，异常
			case R.id.lly_data_anomalies:
				reloadData();
				break;
			case R.id.lly_no_network:// 无网络
				// Reloads only once a connection exists; otherwise a toast asks the user to
				// connect.
				if (NetUtil.isNetworkConnected(mActivity)) {
					reloadData();
				} else {
					this.toastMessage("请先链接网络");
				}
				break;
			case R.id.btnPublishMoment:// 发布朋友圈
			case R.id.btnPublishMoment2:
				// Publishing needs a login; the result returns under REQUEST_CODE_PUBLISH_MOMENT.
				if (!Utils.isLogined(mActivity)) {
					HwsHelper.getInstance(mActivity).StartLoginIntent();
				} else{
					Intent intent = new Intent(mActivity,PublishMomentActivity.class);
					mActivity.startActivityForResult(intent, REQUEST_CODE_PUBLISH_MOMENT);
				}
				break;
			case R.id.btnLogin:
				HwsHelper.getInstance(mActivity).StartLoginIntent();
				break;
		}
	}

	/** onRefreshListener接口实现 **/
	// 刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d(TAG, "Refresh data...");
		refreshData();
	}

	// 加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d(TAG, "Add data...");
		addData();
	}

	/** onItemClickListener接口实现 **/
	// 点击列表item监听器
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Only logs the position and header count; row actions are handled in onItemViewClick.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount="
				+ headerCount);
	}

	/** onItemViewClick接口实现  系统列表内项的监听器**/
	@Override
	public void onItemViewClick(View view, int position) {
		// Stored before the switch so that a later praise reply updates this same row.
		currentClickedPosition = position;
		switch (view.getId()) {
			case R.id.ivAvatar:
			case R.id.tvName:
				// A user whose is_teacher is "1" opens the tutor detail screen, and anyone else
				// opens WsDetailActivity. Both get the uid under "UID".
				if("1".equals(mList.get(position).getUser().getIs_teacher())){
					Intent intent = new Intent(mActivity, TutorDetailActivity.class);
					intent.putExtra("UID", mList.get(position).getUser().getUid());
					startActivity(intent);
				} else {
					Intent intent = new Intent(mActivity, WsDetailActivity.class);
					intent.putExtra("UID", mList.get(position).getUser().getUid());
					startActivity(intent);
				}
				break;
			case R.id.tvDelete:
				// 删除响应事件
				String mid = mList.get(position).getMoment().getMom_id();
				showConfirmDelMomentDialog(mid);
				break;
			case R.id.tvCopy:
				coypMoment(position);
				break;
			case R.id.llyPraise: //点赞
				// Liking needs a login; the new count arrives later through
				// REQUEST_CODE_TAKE_PRAISE.
				if(!Utils.isLogined(mActivity)) {
					HwsHelper.getInstance(mActivity).StartLoginIntent();
				} else {
					String momId = mList.get(position).getMoment().getMom_id();
					takePraise(momId);
				}
				break;
			case R.id.llyUserContainer://点赞列表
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
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the publish result is handled. RESULT_OK reloads page 1 from the network without
		// the loading view or the cache.
		switch (requestCode) {
			case REQUEST_CODE_PUBLISH_MOMENT:
				// 发布朋友圈成功后刷新列表数据
				if (resultCode == Activity.RESULT_OK) {
					currentPageIndex = 1;
					getData(keyword, tagId, currentPageIndex, REQUEST_CODE_GET_LIST, false);
				}
				break;
		}
	}

	@Override
	public void handleErrorResponse(String json, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + json);
		this.dismissDialog();
		this.dismissProgress();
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
				currentPageIndex--;
				toastMessage("加载失败，请稍后再试");
				mListView.onRefreshComplete();
				break;
			case REQUEST_CODE_DEL_MOMENT:
				toastMessage("删除失败，请稍后再试");
				break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String json, int requestCode) {
		boolean result = false;
		// The pull indicator is stopped before parsing, so it ends even when the base class
		// consumes the reply.
		if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
			mListView.onRefreshComplete();
		}
		// A true result from the base class skips the per-code handling below, and the method then
		// returns true.
		result = super.handleNetWorkData(json, requestCode);
		if (!result) {
			switch (requestCode) {
				case REQUEST_CODE_GET_LIST:
					// The normal view is shown first, and refreshList may then switch to the
					// no-data or error view based on the parsed list.
					showNormalView();
					dismissProgress();
					dismissDialog();
					refreshList(getList(json), true);
					break;
				case REQUEST_CODE_REFRESH_LIST:
					refreshList(getList(json), true);
					break;
				case REQUEST_CODE_ADD_LIST:
					refreshList(getList(json), false);
					break;
				case REQUEST_CODE_DEL_MOMENT:
					dismissDialogDelay();
					// The list refreshes only when resultCode is 0; the dialog closes in either
					// case.
					if (resultCode == 0) {
						setRefreshing(refreshDelayMills);
					}
					break;
				case REQUEST_CODE_TAKE_PRAISE:
					resolveTakePraiseData(json);
					break;
				default:
					break;
			}
			return false;
		}
		// When the base class consumed a load-more reply, the page number is rolled back just as
		// after a failure.
		if (requestCode == REQUEST_CODE_ADD_LIST) {
			currentPageIndex--;
		}
		return true;
	}
}
