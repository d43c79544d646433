/*
 * Searches one team's moments by keyword and shows the results in a paged pull-to-refresh list,
 * with a stored search history shown whenever the query is empty. The search/cancel button or a
 * tap on a history row runs searchData, which saves the keyword and posts page 1; pull gestures
 * post page 1 again or the next page. Every response comes back to handleNetWorkData or
 * handleErrorResponse, keyed by request code, and refreshList merges pages into mList, which is
 * passed to the moment adapter. Row buttons for delete, forward, pin and tag editing also go
 * through request codes, and currentClickedMoment records which row each asynchronous answer
 * belongs to.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import common.views.XPullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.search.SearchHistoryHelper;
import module.teamMoments.activity.TeamEditTagActivity;
import module.teamMoments.activity.TeamPersonalMomentsListActivity;
import module.teamMoments.adapter.TeamMomentListAdapter;
import module.teamMoments.entity.TeamMoment;
import module.teamMoments.entity.TeamMomentEntity;
import module.teamMoments.entity.TeamMomentsListEntity;
import module.teamMoments.entity.TeamTagEntity;
import module.teamMoments.entity.WXPrefixListEntity;
import module.teamMoments.helper.OneKeyForwardingHelper;
import module.teamMoments.helper.TeamDownloadImageTask;

/**
 * Description:团队朋友圈搜索
 */
public class TeamSearchMomentFragment extends HwsFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener,
		OnItemViewClickListener {
	/**
	 * Besides logging, TAG is joined with teamId in createView to form requestTag.
	 */
	private final String TAG = "TeamSearchMomentFragment";
	/* 网络请求标识 */
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;
	private final int REQUEST_CODE_DEL_MOMENT = 18;
	private final int REQUEST_CODE_COPY = 19;
	private final int REQUEST_CODE_TO_TOP = 20;
	/**
	 * Unlike the codes above it, this one is passed to startActivityForResult and comes back in
	 * onActivityResult, not in the network handlers.
	 */
	private final int REQUEST_CODE_EDIT_TAG = 276;
	/**
	 * Holds the trimmed query text; an empty value makes the search/cancel button finish the
	 * activity instead of searching.
	 */
	private String keyword = "";

	/* views */
	private XPullToRefreshListView mListView;
	private View contentView, additionalView, headView;
	private View historyView;
	/* local vars */
	private TeamMomentListAdapter mAdapter;
	private List<TeamMomentEntity> mList;
	private String teamId;
	/**
	 * The page index starts at 1; addData increments it before requesting, and it is stepped back
	 * when that load fails, is handled by the base class or parses to null.
	 */
	private int currentPageIndex = 1;
	/**
	 * Stays -1 until a row action is tapped; the copy and pin responses and the tag-edit result
	 * read it later because they arrive after the tap.
	 */
	private int currentClickedMoment = -1;
	private ListView searchHistoryListView;
	private SearchHistoryHelper searchHistoryHelper;
	private List<String> historyList;
	private SearchHistoryAdapter searchHistoryAdapter;
	private TextView tvDeleteAllHistory;

	// titlebar
	private EditText queryET;
	private Button cancelBtn, top_title_back;
	private ImageButton clearBtn;
	private View rlySearchView, llySwitchView;
	private TextView tvSwitchName, tvSearchImg;


	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
		// If the intent has no extras, teamId stays null and requestTag becomes TAG followed by
		// the text "null".
		if (mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			teamId = mActivity.getIntent().getExtras().getString("teamId", "");
		}
		requestTag = TAG + teamId;
		// The header is inflated without a parent here and attached to the list in initView.
		headView = inflater.inflate(R.layout.view8diplayout, null);

		return inflater.inflate(R.layout.team_search_moments_fragment, container, false);
	}

	@Override
	public void initTitleBar(View parent) {
		rlySearchView = parent.findViewById(R.id.rlySearchView);
		queryET = (EditText)parent.findViewById(R.id.sc_query);
		cancelBtn = (Button) parent.findViewById(R.id.sc_cancel);
		clearBtn = (ImageButton) parent.findViewById(R.id.sc_clear);
		llySwitchView = parent.findViewById(R.id.llySwitchView);
		tvSwitchName = (TextView)parent.findViewById(R.id.tvSwitchName);
		tvSearchImg = (TextView)parent.findViewById(R.id.tvSearchImg);
		top_title_back = (Button)parent.findViewById(R.id.top_title_back);
		
		clearBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		top_title_back.setOnClickListener(this);
		llySwitchView.setOnClickListener(this);
		
		queryET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty trimmed text shows the clear button and relabels the cancel button as
				// search; empty text resets keyword, reloads the history rows and switches back to
				// the history panel.
				if(s != null && s.toString().trim().length() > 0) {
					clearBtn.setVisibility(View.VISIBLE);
					cancelBtn.setText(getStringById(R.string.search));
					keyword =s.toString().trim();
				}else {
					clearBtn.setVisibility(View.INVISIBLE);
					cancelBtn.setText(getStringById(R.string.cancel));
					keyword = "";
					searchHistoryAdapter.refresh();
					showHistoryView();
				}
			}
		});
		
		// The switch control is hidden and the search icon shown, so this screen offers one search
		// mode only.
		llySwitchView.setVisibility(View.GONE);
		tvSearchImg.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView(View container) {
		mListView = (XPullToRefreshListView) container
				.findViewById(R.id.listView);
		additionalView = container.findViewById(R.id.additionalView);
		contentView = container.findViewById(R.id.contentView);
		historyView = container.findViewById(R.id.historyView);
		tvDeleteAllHistory = (TextView)container.findViewById(R.id.tvDeleteAllHistory);

		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.getRefreshableView().addHeaderView(headView);
		tvDeleteAllHistory.setOnClickListener(this);
		
		searchHistoryListView = (ListView)container.findViewById(R.id.searchHistoryListView);
		searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position is checked against historyList, which is the same list the history
				// adapter displays and refills.
				if(historyList != null && position < historyList.size()) {
					keyword = historyList.get(position);
					queryET.setText(historyList.get(position));
					
					//把光标设置到最后
					if(queryET.getText() != null)
						Selection.setSelection(queryET.getText(), queryET.getText().length());
					// Goes through onClick's sc_cancel case; keyword was just set to the tapped
					// entry, so it is non-empty and searchData(true) runs instead of closing the
					// screen.
					cancelBtn.performClick();
				}
			}
		});
		
		// The screen opens on the history panel; the results panel appears only once a loading,
		// result or error view is requested.
		showHistoryView();
	}

	@Override
	public void initData() {
		// refreshList only clears and refills this list in place and then notifies mAdapter, so
		// the adapter keeps the list it was given here.
		mList = new ArrayList<TeamMomentEntity>();
		mAdapter = new TeamMomentListAdapter(mActivity, mList, teamId);
		mAdapter.setOnItemViewClickListener(this);
		mListView.setAdapter(mAdapter);
		
		//search history
		searchHistoryHelper = new SearchHistoryHelper(mActivity,"team_moment_search_history");
		// historyList is handed to the adapter as its items list; refresh() clears and refills it
		// from the helper, so history taps index the rows currently shown.
		historyList = searchHistoryHelper.getList();
		searchHistoryAdapter = new SearchHistoryAdapter(historyList);
		searchHistoryAdapter.refresh();
		searchHistoryListView.setAdapter(searchHistoryAdapter);
	}
	
	/**
	 * @Description 根据页码获取数据
	 */
	private void getData(String keyword, int pageIndex, int requestCode, boolean needLoadCacheFirst) {
		// Every list request posts team_id, the 1-based page p and the keyword kw to the same
		// endpoint; the request code alone decides how the response is merged.
		LogUtil.d(TAG, "getData, keyword:"+ keyword + ", pageIndex:" + pageIndex + ", requestCode:" + requestCode);
		final String url = Urls.getUrl(Urls.TEAM_MATERIAL_LIST);
		Map<String, String> params = new HashMap<String, String>();
		params.put("team_id", teamId);
		params.put("p", String.valueOf(pageIndex));
		params.put("kw", keyword);
		// When asked, cached JSON for the same url and params is rendered at once through
		// handleNetWorkData before the network request; hasCache then lets a GET_LIST error keep
		// that cached page. Every call in this class passes false.
		if (needLoadCacheFirst) {
			String jsonCache = super.getCache(url, params);
			if (jsonCache != null && !jsonCache.equals("")) {
				hasCache = true;
				handleNetWorkData(jsonCache, requestCode);
			} else {
				hasCache = false;
			}
		}
		addRequest(url, params, Request.Method.POST, false, requestCode);
	}

	private void searchData(boolean needShowDiloag){
		if(needShowDiloag) {
			showDialog("正在搜索...",false);
		}
		
		// The keyword is added to history before the request, so a search that later fails is
		// still remembered.
		searchHistoryHelper.add(keyword);
		currentPageIndex = 1;
		getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}
	
	/**
	 * @Description 下拉刷新时的数据获取
	 */
	private void refreshData() {
		// Pull-up is re-enabled before the response, because refreshList may have turned it off
		// when the earlier result was short.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(keyword, currentPageIndex,	REQUEST_CODE_REFRESH_LIST, false);
	}

	/**
	 * @Description 上拉加载时的数据获取
	 */
	private void addData() {
		// Incremented before the request, so a failed or empty-parsed load must undo it; see
		// handleErrorResponse, handleNetWorkData and refreshList.
		currentPageIndex++;
		getData(keyword, currentPageIndex,	REQUEST_CODE_ADD_LIST, false);
	}

	/**
	 * @Description 重新获取数据（网络错误，数据错误，没有数据点击重新获取）
	 */
	private void reloadData() {
		// Unlike searchData, this shows the in-page loading placeholder rather than a dialog,
		// since it is started from the error or no-data pages.
		showLoadingView();
		currentPageIndex = 1;
		getData(keyword, currentPageIndex,  REQUEST_CODE_GET_LIST, false);
	}
	
	/**
	 * @Description 数据获取成功时，刷新页面
	 */
	@SuppressWarnings("unchecked")
	private void refreshList(List<TeamMomentEntity> list, boolean needClear) {
		// A null list means the JSON could not be parsed. On a first or refresh load this shows
		// the error page; on load-more it steps the page back, shows a toast and keeps the items
		// already loaded.
		if (list == null) {
			if (needClear) {
				showErrorView();
			} else {
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
		} else {
			// needClear replaces the whole list (first load or refresh); otherwise the page is
			// appended, and an empty appended page only produces a no-more toast.
			if (needClear) {
				mList.clear();
			} else {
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
			// The test uses the total list size, not the page size: a first page of 7 items turns
			// pull-up off, while 20 loaded items keep it on even after an empty extra page.
			if (mList.size() < 10) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.notifyDataSetChanged();
			if (mList.size() > 0) {
				showNormalView();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private List<TeamMomentEntity> getList(String jsonData) {
		TeamMomentsListEntity entity = JsonUtils.getObjectData(jsonData,
				TeamMomentsListEntity.class);
		// Returns null when the JSON cannot be parsed into the list entity, which refreshList
		// treats as a load error.
		return entity == null ? null : entity.getLists();
	}
	
	/**
	 * @Description 删除时的提示框
	 */
	private void showConfirmDelTeamMomentDialog(final String mid) {
		showAlertDialog("提示", "是否删除该条朋友圈？", getStringById(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button sends the delete; cancel does nothing.
						delTeamMoment(mid);
					}
				}, getStringById(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	/**
	 * @Description 删除朋友圈
	 */
	private void delTeamMoment(String mid) {
		showDialog("正在删除...", false);
		String url = Urls.getUrl(Urls.TEAM_MATERIAL_DEL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);

		// A successful delete reloads page 1 in handleNetWorkData rather than removing the row
		// locally.
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_DEL_MOMENT);
	}

	/**
	 * @Description 复制（转发）朋友圈
	 */
	private void coypTeamMoment(int position) {
		// Without a login the login screen opens and no request is sent, though
		// currentClickedMoment has already been set by onItemViewClick.
		if (!Utils.isLogined(mActivity)) {
			HwsHelper.getInstance(mActivity).StartLoginIntent();
		} else {
			showDialog("正在转发...", false);
			String url = Urls.getUrl(Urls.TEAM_MATERIAL_COPY);
			Map<String, String> params = new HashMap<String, String>();
			// position is used directly as an index into mList, the same index the adapter reports
			// in onItemViewClick.
			params.put("mid", mList.get(position).getMoment().getMom_id());
			params.put("type", "copyed");

			addRequest(url, params, Request.Method.POST, REQUEST_CODE_COPY);
		}
	}

	private void startDownloadImage(final int position,final List<String> prefix) {
		// Guards the initial -1 of currentClickedMoment, which this method receives from the copy
		// response.
		if (position < 0) {
			return;
		}
		final TeamMoment moment = mList.get(position).getMoment();
		final List<String> imgs = moment.getImgs();
		// Progress updates rewrite the open dialog as done/total, for example 2/5; a failure
		// closes all dialogs, and full success passes the local paths on to be shared.
		TeamDownloadImageTask.OnDownloadListener mListener = new TeamDownloadImageTask.OnDownloadListener() {

			@Override
			public void onSuccess(String localSavePath, int position,
					int hasDownloadCount) {
				LogUtil.d(TAG, "position:" + position + ", localSavePath:"
						+ localSavePath);
				if(myDialog != null) {
					myDialog.setMsg("转发图片中\n"+hasDownloadCount+"/"+imgs.size());
				}
			}

			@Override
			public void onFailure(String localSavePath, String reason,
					int position, int hasDownloadCount) {
				LogUtil.d(TAG, "reason:" + reason + ", position:" + position);
				dismissProgress();
				dismissDialog();
				toastMessage("下载图片失败，请重试");
			}

			@Override
			public void onAllSuccess(List<String> localSavePaths) {
				if(myDialog != null) {
					myDialog.setMsg("转发图片中\n"+localSavePaths.size()+"/"+imgs.size());
				}
				downloadSuccess(localSavePaths, position,prefix);
			}
		};
		// The text is put on the clipboard first because downloadSuccess reads it back from there
		// as the share text.
		Utils.copyDataToClipboard(mActivity, moment.getContent());
		// 下载图片到本地
		if (imgs != null && imgs.size() >= 1) {
			TeamDownloadImageTask task = new TeamDownloadImageTask(
					mActivity, imgs);
			task.setOnDownloadListener(mListener);
			task.execute();
		} else {
			// 没有图片，只转发文字
			downloadSuccess(null, position,prefix);
		}
	}

	private void downloadSuccess(List<String> localImgPath, int position,List<String> prefixs) {
		
		// An empty or null prefix list from the server falls back to a single default package
		// name.
		if(prefixs ==null || prefixs.size()==0){
			prefixs = new ArrayList<String>();
			prefixs.add("com.tencent.mm");
		}
		LogUtil.d(TAG, "prefixs:"+prefixs.toString());
		// Shares the downloaded images (null when there are none) with the clipboard text; the
		// progress dialogs are closed afterwards.
		OneKeyForwardingHelper.shareMultiplePictureToTimeLine(mActivity,
				localImgPath, Utils.getClipboardData(mActivity),prefixs);
		dismissProgress();
		dismissDialog();
	}

	private void showCannotEditTeamMomentDialog(String msg) {
		showAlertDialog("操作无效", msg, "我知道了",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	/**
	 * @Description 数据内容页
	 */
	private void showContentView() {
		// The results and history panels are toggled together so that exactly one of them is
		// visible.
		contentView.setVisibility(View.VISIBLE);
		historyView.setVisibility(View.GONE);
	}

	/**
	 * @Description 历史记录页
	 */
	private void showHistoryView() {
		contentView.setVisibility(View.GONE);
		historyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showLoadingView() {
		// Each placeholder method first shows the results panel, then hides the list and shows
		// exactly one child of additionalView.
		showContentView();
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
	}

	@Override
	public void showNormalView() {
		showContentView();
		mListView.setVisibility(View.VISIBLE);
		additionalView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		showContentView();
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
		showContentView();
		mListView.setVisibility(View.GONE);
		additionalView.setVisibility(View.VISIBLE);

		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
		View llyDataError = additionalView.findViewById(R.id.llyDataError);

		loadingView.setVisibility(View.GONE);
		llyNoDataView.setVisibility(View.GONE);
		// The no-network and data-error pages are chosen by connectivity at the moment the error
		// is shown.
		if (!NetUtil.isNetworkConnected(mActivity)) {
			llyNoNetwork.setVisibility(View.VISIBLE);
			llyNoNetwork.setOnClickListener(this);
			llyNoNetwork.findViewById(R.id.ibtNoNetwork).setOnClickListener(
					this);
		} else {
			llyDataError.setVisibility(View.VISIBLE);
			llyDataError.setOnClickListener(this);
			llyDataError.findViewById(R.id.ibtDataError)
					.setOnClickListener(this);
		}
	}

	private void toTopOrUntoTop(int position) {
		TeamMoment moment = mList.get(position).getMoment();
		String msg = "正在置顶...";
		// An is_top of "1" means the moment is already pinned; the request sends only mid, and the
		// response branch flips the local flag.
		if ("1".equals(moment.getIs_top())) {
			msg = "正在取消置顶";
		}
		showDialog(msg, false);
		String mid = moment.getMom_id();

		String url = Urls.getUrl(Urls.TEAM_MATERIAL_TOP);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_TO_TOP);
	}
	
	private void goToEditTag(int position){
		// The result of the tag editor arrives in onActivityResult, which applies it to the row at
		// currentClickedMoment.
		List<TeamTagEntity> tags= mList.get(position).getMoment().getTags();
		String mId = mList.get(position).getMoment().getMom_id();
		Intent intent = new Intent(mActivity, TeamEditTagActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("teamId", teamId);
		bundle.putString("mId", mId);
		bundle.putSerializable("tags", (Serializable) tags);
		intent.putExtras(bundle );
		startActivityForResult(intent, REQUEST_CODE_EDIT_TAG);
	}
	
	//删除所有搜索历史记录
	private void deleteAllSearchHistory() {
		showAlertDialog(null, "确定清除全部历史记录？", "确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// After deleteAll, refresh() finds an empty list and hides the delete-all link.
				searchHistoryHelper.deleteAll();
				searchHistoryAdapter.refresh();
			}
		}, "取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.ibtNoData:// 没有数据时，点击重新获取
		case R.id.ibtDataError:// 数据错误时，点击重新获取
			reloadData();
			break;
		case R.id.ibtNoNetwork:// 网络错误时，点击重新获取
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.tvDeleteAllHistory: // 删除所有搜索历史记录
			deleteAllSearchHistory();
			break;
		case R.id.sc_cancel:
			// This button has two roles: its label switches between cancel and search in
			// afterTextChanged, and the same test on keyword decides here.
			if(Utils.isEmpty(keyword)) {
				mActivity.finish();
			}else {
				searchData(true);
			}
			break;
		case R.id.sc_clear:
			// Clearing the text fires afterTextChanged with empty input, which resets keyword and
			// returns to the history panel.
			queryET.setText("");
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
		// Whole-row taps are only logged; every action comes through onItemViewClick from the
		// adapter's child views.
		LogUtil.d(TAG, "onItemClick, position="+position+", headerCount="+mListView.getRefreshableView().getHeaderViewsCount());
	}

	@Override
	public void onItemViewClick(View v, int position) {
		// Stored before dispatch so that responses and activity results arriving later know which
		// row they belong to.
		currentClickedMoment = position;
		switch (v.getId()) {
		case R.id.ivAvatar:
		case R.id.tvName:
			TeamMomentEntity teamMomentEntity = mList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("userId", teamMomentEntity.getUser().getUid());
			bundle.putString("userName", teamMomentEntity.getUser().getNick_name());
			bundle.putString("teamId", teamId);

			Intent intent = new Intent(mActivity,TeamPersonalMomentsListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tvDelete:
			String mid = mList.get(position).getMoment().getMom_id();
			showConfirmDelTeamMomentDialog(mid);
			break;
		case R.id.lly_no_data:
			reloadData();
			break;
		case R.id.tvCopy:
			coypTeamMoment(position);
			break;
		case R.id.llyCopy:
			coypTeamMoment(position);
			break;
		case R.id.tvEditTag:
			goToEditTag(position);
			break;
		case R.id.tvToTop:
			toTopOrUntoTop(position);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_EDIT_TAG:
			// Only a non-empty tag list is applied; an empty result leaves the old tags. The
			// bounds check guards against the list having shrunk since the tap.
			if(resultCode==Activity.RESULT_OK&& data!=null && data.getExtras()!=null ){
				List<TeamTagEntity> list = (List<TeamTagEntity>)data.getExtras().getSerializable("tags");
				if(list!=null&&list.size()>0){
					if(currentClickedMoment >=0 && currentClickedMoment < mList.size()){
						mList.get(currentClickedMoment).getMoment().setTags(list);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requsetCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requsetCode) {
		case REQUEST_CODE_GET_LIST:
			// With a cached page already on screen the failure stays silent; otherwise the error
			// page replaces the results.
			if (!hasCache) {
				// 显示错误页面
				showErrorView();
			}
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			// Undoes the increment made in addData so the next pull-up asks for the same page
			// again.
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_DEL_MOMENT:
			toastMessage("删除失败，请稍后再试");
			break;
		case REQUEST_CODE_COPY:
			toastMessage("转发失败，请重试");
			break;
		case REQUEST_CODE_TO_TOP:
			toastMessage("请求失败，请重试");
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// The pull indicator is stopped first, so it stops even when the base class consumes the
		// response below.
		if(requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST){
			mListView.onRefreshComplete();
		}
		// When the base class handles the response itself, a load-more page is stepped back, the
		// dialogs are closed and none of the branches below run.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			if (requestCode == REQUEST_CODE_ADD_LIST) {
				currentPageIndex--;
			}
			dismissDialog();
			dismissProgress();
			return true;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			showNormalView();
			dismissProgress();
			dismissDialog();
			refreshList(getList(jsonData), true);
			break;
		case REQUEST_CODE_REFRESH_LIST:
            refreshList(getList(jsonData), true);
			break;
		case REQUEST_CODE_ADD_LIST:
            refreshList(getList(jsonData), false);
			break;

		case REQUEST_CODE_DEL_MOMENT:
			dismissDialog();
			dismissProgress();
			// Code 0 reloads page 1 so the deleted row drops out; code 6 shows the not-allowed
			// dialog with the server message; any other code toasts that message.
			if (resultCode == 0) {
                currentPageIndex = 1;
				getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
			} else if (resultCode == 6) {
				showCannotEditTeamMomentDialog(msg);
			} else {
				toastMessage(msg);
			}
			break;
		case REQUEST_CODE_COPY:
			// On success the progress dialog is left open; startDownloadImage updates its text and
			// downloadSuccess or a failure closes it.
			if (resultCode == 0) {
				// 获取微信前缀
				WXPrefixListEntity prefixs = JsonUtils.getObjectData(jsonData,
						WXPrefixListEntity.class);
				List<String> prefixList = new ArrayList<String>();
				if(prefixs !=null && prefixs.getWeChatPrefixs() !=null){
					for(int i= 0;i <prefixs.getWeChatPrefixs().size();i++){
						prefixList.add(prefixs.getWeChatPrefixs().get(i).getPrefix());
					}
				}
				// 下载到本地
				startDownloadImage(currentClickedMoment,prefixList);
			} else {
				dismissDialog();
				dismissProgress();
				toastMessage(msg);
			}
			break;
			case REQUEST_CODE_TO_TOP:
				dismissDialog();
				dismissProgress();
				if (resultCode == 0) {
					toastMessage(msg);
					// The pin request succeeded, but the tapped row may no longer exist in the
					// list, so the local update is skipped.
					if (currentClickedMoment < 0 || currentClickedMoment >= mList.size()) {
						break;
					}
					TeamMomentEntity entity = mList.get(currentClickedMoment);
					TeamMoment moment = entity.getMoment();
					// Unpinning reloads page 1 to restore server order; pinning just moves the row
					// to the top, for example from index 3 to index 0.
					if ("1".equals(moment.getIs_top())) {
						moment.setIs_top("0");
						refreshData();
					} else {
						moment.setIs_top("1");
						mList.remove(entity);
						mList.add(0, entity);
						mAdapter.notifyDataSetChanged();
					}
				} else if (resultCode == 6) {
					showCannotEditTeamMomentDialog(msg);
				} else {
					toastMessage(msg);
				}
				break;
		}
		// Every handled response returns false; only the base-class branch above returns true.
		return false;
	}
	
	//历史记录适配器
		private class SearchHistoryAdapter extends BaseAdapter {
			private int limit = 50 ;//最多查看50个历史记录
			private List<String> items;
			private LayoutInflater mInflater;
			
			public SearchHistoryAdapter(List<String> items) {
				super();
				mInflater = LayoutInflater.from(mActivity);
				this.items = items;
			}

			@Override
			public int getCount() {
				int size = items == null ? 0 : items.size();
				// Caps the row count at limit: 70 stored keywords show 50 rows.
				return size > limit ? limit : size;
			}

			@Override
			public Object getItem(int i) {
				return items == null ? null : items.get(i);
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(final int position, View convertView,ViewGroup viewGroup) {
				// A new row is inflated on every call and convertView is ignored, so rows are
				// never reused.
				View v = mInflater.inflate(R.layout.fs_search_history_item, null);
				TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
				TextView tvDelete = (TextView) v.findViewById(R.id.tvDelete);

				tvContent.setText(items.get(position));
				tvDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Deleting one entry rewrites the whole store from the remaining items,
						// then reloads from it.
						items.remove(position);
						searchHistoryHelper.deleteAll();
						searchHistoryHelper.add(items);
						refresh();
					}
				});
				//隐藏删除按钮
				tvDelete.setVisibility(View.GONE);
				return v;
			}

			/**
			 * A null list from the helper leaves both the items and the delete-all link unchanged;
			 * otherwise the link is shown only while entries exist.
			 */
			public void refresh() {
				List<String> list = searchHistoryHelper.getList();
				if (list != null) {
					if(list.size()>0){
						tvDeleteAllHistory.setVisibility(View.VISIBLE);
					}else{
						tvDeleteAllHistory.setVisibility(View.GONE);
					}
					items.clear();
					items.addAll(list);
					notifyDataSetChanged();
				}
			}
		}

}
