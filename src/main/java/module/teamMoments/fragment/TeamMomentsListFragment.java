/*
 * Shows one team's list of moments with paging, pull-to-refresh, tag and time filters, and
 * per-item delete, forward, pin and tag-edit actions. initData starts the first load. getData
 * turns the current filter fields and page number into a POST request, and can first feed a cached
 * response through the same handler. handleNetWorkData and handleErrorResponse branch on the
 * request code: list responses go through getList, which also refreshes the filter menus, and then
 * refreshList, which picks the visible state and pull mode. currentPageIndex is raised before a
 * page request and lowered again when it fails. teamEntity must be set, as newInstance does,
 * before initData, which otherwise stops after a toast.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.moments.component.TagContainer;
import module.teamMoments.activity.TeamCopyMomentActivity;
import module.teamMoments.activity.TeamEditTagActivity;
import module.teamMoments.activity.TeamPublishMomentActivity;
import module.teamMoments.adapter.SortListAdapter;
import module.teamMoments.adapter.TeamMomentListAdapter;
import module.teamMoments.adapter.TeamTagAdapter;
import module.teamMoments.entity.SortEntity;
import module.teamMoments.entity.TeamEntity;
import module.teamMoments.entity.TeamMoment;
import module.teamMoments.entity.TeamMomentEntity;
import module.teamMoments.entity.TeamMomentsListEntity;
import module.teamMoments.entity.TeamTagEntity;
import module.teamMoments.entity.WXPrefixListEntity;
import module.teamMoments.helper.OneKeyForwardingHelper;
import module.teamMoments.helper.TeamDownloadImageTask;

public class TeamMomentsListFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, View.OnClickListener, OnItemViewClickListener {
	/**
	 * Public because startActivityForResult is called on the hosting activity; onActivityResult
	 * here acts only on these two codes.
	 */
	public static final int REQUEST_CODE_PUBLISH_MOMENT = 0x113;
	public static final int REQUEST_CODE_EDIT_TAG = 0x114;
	private final String TAG = "TeamMomentsListFragment";
	/**
	 * Called by refreshList after each non-null list has been applied to the adapter.
	 */
	private OnDataChangedListener onDataChangedListener;
	// 子控件
	private View normalView, loadingView, loadErrorView, llyLoginView;
	private View top_title;
	/**
	 * The list header, inflated in createView; it holds both filter labels and its height
	 * positions the filter popups.
	 */
	private View headDividerView;
	private PullToRefreshListView mListView;
	private Button btnLogin, btnPublishMoment;

	private TextView tvTagFilter, tvTimeFilter;
	// Adapter
	private TeamMomentListAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter and changed in place, so every change needs
	 * notifyDataSetChanged to show.
	 */
	private List<TeamMomentEntity> mList;
	// 请求标识
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;
	private final int REQUEST_CODE_DEL_MOMENT = 18;
	private final int REQUEST_CODE_COPY = 19;
	private final int REQUEST_CODE_TO_TOP = 20;
	// 刷新延时
	private final long refreshDelayMills = 400;
	// 关键字
	private String keyword = "";

	// 消息处理器
	private Handler mHandler;
	// 当前页号
	private int currentPageIndex = 1;
	/**
	 * Its team id goes into the request tag, every list request and the adapter.
	 */
	private TeamEntity teamEntity;
	// 时间筛选菜单
	private PopupWindow timeFilterPop;
	// 标签筛选菜单
	private PopupWindow tagFilterPop;
	// 时间排序列表
	private List<SortEntity> sortlist;
	// 标签筛选列表
	private List<TeamTagEntity> taglist;

	/**
	 * Positions in mList remembered between an action and its async response or activity result;
	 * -1 means none, and startDownloadImage ignores negatives.
	 */
	private int currentCopyMoment = -1, currentClickedMoment = -1;

	/**
	 * teamEntity.toString() is called for logging, so a null argument throws here.
	 */
	public static TeamMomentsListFragment newInstance(TeamEntity teamEntity) {
		LogUtil.d("TeamMomentsListFragment", "newInstance, teamEntity:" + teamEntity.toString());
		TeamMomentsListFragment momentsFragment = new TeamMomentsListFragment();
		momentsFragment.setTeamEntity(teamEntity);
		return momentsFragment;
	}

	public void setOnDataChanged(OnDataChangedListener listener) {
		onDataChangedListener = listener;
	}

	public void setTeamEntity(TeamEntity teamEntity) {
		this.teamEntity = teamEntity;
	}

	public TeamEntity getTeamEntity() {
		return teamEntity;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The team id is appended to the tag, e.g. team id 42 gives TeamMomentsListFragment42, so
		// requests from different team fragments carry different tags.
		requestTag = "TeamMomentsListFragment";
		// 设置请求标识
		if (teamEntity != null) {
			requestTag = requestTag + teamEntity.getTeam_id();
		}
		// Inflated here with no parent because it becomes a list header; initView reads the filter
		// labels from it, so this must run first.
		headDividerView= inflater.inflate(R.layout.team_moments_list_head, null);
		return inflater.inflate(R.layout.team_moments_list_fragment, container, false);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = view.findViewById(R.id.top_title);
		top_title.setVisibility(View.GONE);
	}

	/**
	 * The header is added here, before initData sets the adapter, an order older ListView versions
	 * require. The publish button is wired but hidden.
	 */
	@Override
	public void initView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		btnPublishMoment = (Button) view.findViewById(R.id.btnPublishMoment);
		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		llyLoginView = view.findViewById(R.id.llyLoginView);
		btnLogin = (Button) view.findViewById(R.id.btnLogin);

		tvTagFilter = (TextView) headDividerView.findViewById(R.id.tvTagFilter);
		tvTimeFilter = (TextView) headDividerView.findViewById(R.id.tvTimeFilter);

		btnPublishMoment.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		
		mListView.getRefreshableView().addHeaderView(headDividerView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		tvTagFilter.setOnClickListener(this);
		tvTimeFilter.setOnClickListener(this);
		btnPublishMoment.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// On this early return mHandler, the lists and the adapter stay null.
		if (teamEntity == null) {
			showToast("加载数据出错");
			return;
		}
		mHandler = new Handler();
		sortlist = new ArrayList<SortEntity>();
		taglist = new ArrayList<TeamTagEntity>();
		mList = new ArrayList<TeamMomentEntity>();
		mAdapter = new TeamMomentListAdapter(mActivity, mList, teamEntity.getTeam_id());
		mAdapter.setOnItemViewClickListener(this);
		mListView.setAdapter(mAdapter);
		// Logged-out users get the login view; otherwise page 1 loads with any cached copy shown
		// first.
		if (!Utils.isLogined(mActivity)) {
			showNotLoginView();
		} else {
			showLoadingView();
			currentPageIndex = 1;
			getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, true);
		}
	}

	private void getData(String keyword, int pageIndex, int requestCode, boolean needLoadCacheFirst) {
		LogUtil.d(TAG, "getData, keyword:" + keyword + ", pageIndex:" + pageIndex + ", requestCode:" + requestCode);
		// Any load is for a logged-in user, so the login prompt is hidden.
		llyLoginView.setVisibility(View.GONE);
		String url = Urls.getUrl(Urls.TEAM_MATERIAL_LIST);
		Map<String, String> params = new HashMap<String, String>();
		params.put("team_id", teamEntity.getTeam_id());
		params.put("p", String.valueOf(pageIndex));
		// Optional filters are sent only when set; the all-tags entry has an empty id, so choosing
		// it sends no tag_id.
		if (!Utils.isEmpty(sort_id)) {
			params.put("sort_by", sort_id);
		}
		// carry_tag and carry_sort are "1" at start and after resetData, and are cleared once a
		// filter is picked, so they are sent only before the user filters.
		if ("1".equals(carry_tag)) {
			params.put("carry_tag", carry_tag);
		}
		if ("1".equals(carry_sort)) {
			params.put("carry_sort", carry_tag);
		}
		if (!Utils.isEmpty(tag_id)) {
			params.put("tag_id", tag_id);
		}

		// A cached response runs through handleNetWorkData with the same request code, so the list
		// shows before the network answers; hasCache makes a later GET_LIST failure keep that
		// content instead of the error view.
		if (needLoadCacheFirst) {
			String cache = getCache(url, params);
			if (cache != null && !cache.equals("")) {
				hasCache = true;
				handleNetWorkData(cache, requestCode);
			} else {
				hasCache = false;
			}
		}
		// The network request is sent whether or not cache was used, so a GET_LIST response can be
		// handled twice.
		addRequest(url, params, Request.Method.POST, false, requestCode);
	}

	public interface OnDataChangedListener {
		void onDataChanged();
	}

	private void refreshData() {
		// Pull-up is re-enabled before reloading page 1; refreshList may narrow the mode again.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(keyword, currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
	}

	private void addData() {
		// Raised before the request and lowered again on failure, e.g. page 2 asks for 3, fails,
		// and returns to 2.
		currentPageIndex++;
		getData(keyword, currentPageIndex, REQUEST_CODE_ADD_LIST, false);
	}

	private void reloadData() {
		showLoadingView();
		// Cleared so a failure here shows the error view instead of being hidden behind cached
		// content.
		hasCache = false;
		currentPageIndex = 1;
		getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}

	/**
	 * Drops the sort and tag filters and restores the carry flags, then loads page 1 without
	 * cache; showDialog picks a progress dialog over the current content instead of the
	 * full-screen loading view.
	 */
	public void resetData(boolean showDialog) {
		if (showDialog) {
			showDialog("正在刷新...", false);
		} else {
			showLoadingView();
		}
		sort_id = "";
		tag_id = "";
		carry_sort = "1";
		carry_tag = "1";
		currentPageIndex = 1;
		getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}

	/**
	 * Calling setRefreshing on the pull-to-refresh list shows its header and calls
	 * onPullDownToRefresh, so this reloads page 1 after the delay.
	 */
	private void setRefreshing(long delayMills) {
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, delayMills);
		}
	}

	/**
	 * 延迟消失
	 */
	private void dismissDialogDelay() {
		// Closes both progress indicators after 400 ms, the same delay the delete flow uses before
		// refreshing.
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissProgress();
					dismissDialog();
				}
			}, 400);
		}
	}

	/**
	 * A null list means parsing failed: a replacing load shows the error view, while an appended
	 * page lowers the page index and toasts.
	 */
	private void refreshList(List<TeamMomentEntity> list, boolean needClear) {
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
				// An empty appended page means no more data; it adds nothing.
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
			// The decision uses the total count: 7 items allow only pull-down, while 10 or 20
			// allow both directions.
			if (mList.size() < 10) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.notifyDataSetChanged();
			if (onDataChangedListener != null) {
				onDataChangedListener.onDataChanged();
			}
			if (mList.size() > 0) {
				showNormalView();
			}
		}
	}

	/**
	 * 解析服务器数据
	 * 
	 * @param jsonData
	 * @return 返回数据列表
	 */
	private List<TeamMomentEntity> getList(String jsonData) {
		// Returns null when the JSON cannot be parsed; otherwise it returns the moments and may
		// update the menu lists as a side effect.
		TeamMomentsListEntity listEntity = JsonUtils.getObjectData(jsonData, TeamMomentsListEntity.class);
		if (listEntity == null) {
			return null;
		} else {
			// Menus are replaced only when the response carries non-empty lists, so responses
			// without them keep the old menus.
			if (listEntity.getSortlist() != null && listEntity.getSortlist().size() > 0) {
				sortlist.clear();
				sortlist.addAll(listEntity.getSortlist());
			}
			if (listEntity.getTaglist() != null && listEntity.getTaglist().size() > 0) {
				taglist.clear();
				// A synthetic "全部" entry with an empty id is put first, so picking it clears the
				// tag filter.
				TeamTagEntity tag = new TeamTagEntity();
				tag.setTag_name("全部");
				tag.setTag_id("");
				taglist.add(tag);
				taglist.addAll(listEntity.getTaglist());

				// The tag objects are new, so the selection is copied back by matching with equals
				// against the last clicked tag.
				if (currentClickedTag != null) {
					for (int i = 0; i < taglist.size(); i++) {
						if (currentClickedTag.equals(taglist.get(i))) {
							taglist.get(i).setSelected(true);
						}
					}
				}
				// If the clicked tag is gone, or none was clicked, the label goes back to its
				// default text.
				if (tvTagFilter != null && !isTagEixst(currentClickedTag)) {
					tvTagFilter.setText("标签筛选");
				}
			}
			return listEntity.getLists();
		}
	}

	/**
	 * True when at least one moment is loaded or a real tag is selected; the "全部" entry has an
	 * empty id and does not count, e.g. no moments with "全部" selected gives false.
	 */
	public boolean hasData() {
		String selectedId = null;
		for (int i = 0; taglist != null && i < taglist.size(); i++) {
			if (taglist.get(i).isSelected()) {
				selectedId = taglist.get(i).getTag_id();
			}
		}
		return (mList != null && mList.size() >= 1) || !Utils.isEmpty(selectedId);
	}

	// *******系统方法*******//

	@Override
	public void onClick(View v) {
		// The retry areas of the error view reload page 1; the no-network one checks connectivity
		// first.
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		case R.id.lly_no_network:
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.btnPublishMoment:
			if (!Utils.isLogined(mActivity)) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
			} else {
				Intent intent = new Intent(mActivity, TeamPublishMomentActivity.class);
				mActivity.startActivityForResult(intent, REQUEST_CODE_PUBLISH_MOMENT);
			}
			break;
		case R.id.btnLogin:
			HwsHelper.getInstance(mActivity).StartLoginIntent();
			break;
		case R.id.tvTagFilter:
			showTagFilterPop();
			break;
		case R.id.tvTimeFilter:
			showTimeFilterPop();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions include header rows, so position minus headerCount would be the mList
		// index; the click is only logged.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
	}

	/*********************** Cinterface *********************/

	@Override
	public void onItemViewClick(View v, int position) {
		// Stored before dispatch so onActivityResult knows which moment's tags were edited; the
		// position is used directly as an mList index.
		currentClickedMoment = position;
		switch (v.getId()) {
		case R.id.tvDelete:
			String mid = mList.get(position).getMoment().getMom_id();
			showConfirmDelTeamMomentDialog(mid);
			break;
		case R.id.lly_no_data:
			reloadData();
			break;
		case R.id.tvCopy:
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

	/*********************** private *********************/

	private void showConfirmDelTeamMomentDialog(final String mid) {
		// Cancel does nothing; OK sends the delete request.
		showAlertDialog("提示", "是否删除该条朋友圈？", getStringById(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				delTeamMoment(mid);
			}
		}, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
	}

	/**
	 * On success handleNetWorkData closes the dialog after a delay and triggers a pull refresh.
	 */
	private void delTeamMoment(String mid) {
		showDialog("正在删除...", false);
		String url = Urls.getUrl(Urls.TEAM_MATERIAL_DEL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_DEL_MOMENT);
	}

	/**
	 * 转发朋友圈素材
	 * 
	 * @param position
	 */
	private void coypTeamMoment(int position) {
		// Stored before the login check; the copy response uses it to pick the moment whose text
		// and images get forwarded.
		currentCopyMoment = position;
		if (!Utils.isLogined(mActivity)) {
			HwsHelper.getInstance(mActivity).StartLoginIntent();
		} else {
			showDialog("正在转发...", false);
			String url = Urls.getUrl(Urls.TEAM_MATERIAL_COPY);
			Map<String, String> params = new HashMap<String, String>();
			params.put("mid", mList.get(position).getMoment().getMom_id());
			// 默认传值为copyed
			params.put("type", "copyed");
			// The response's prefix list is passed to startDownloadImage, and the progress dialog
			// stays open until forwarding ends.
			addRequest(url, params, Request.Method.POST, REQUEST_CODE_COPY);
		}
	}

	/**
	 * The progress dialog shows the download count, e.g. 2/5. onSuccess and onFailure get the
	 * image index as their own position, while onAllSuccess passes on the moment position.
	 */
	private void startDownloadImage(int position, final List<String> prefix) {
		if (position >= 0) {
			TeamMoment moment = mList.get(position).getMoment();
			final List<String> imgs = moment.getImgs();
			TeamDownloadImageTask.OnDownloadListener listener = new TeamDownloadImageTask.OnDownloadListener() {

				@Override
				public void onSuccess(String localSavePath, int position, int hasDownloadCount) {
					LogUtil.d(TAG, "position:" + position + ", localSavePath:" + localSavePath);
					if (myDialog != null)
						myDialog.setMsg("转发图片中\n" + hasDownloadCount + "/" + imgs.size() + "");
				}

				@Override
				public void onFailure(String localSavePath, String reason, int position, int hasDownloadCount) {
					LogUtil.d(TAG, "reason:" + reason + ", position:" + position);
					dismissProgress();
					dismissDialog();
					toastMessage("下载图片失败，请重试");
				}

				@Override
				public void onAllSuccess(List<String> localSavePaths) {
					if (myDialog != null)
						myDialog.setMsg("转发图片中\n" + localSavePaths.size() + "/" + imgs.size() + "");
					downloadSuccess(localSavePaths, position, prefix);
				}
			};
			// The text goes to the clipboard first because downloadSuccess reads it back from
			// there as the share text.
			Utils.copyDataToClipboard(mActivity, moment.getContent());
			// A moment without images skips downloading and is forwarded with null image paths.
			if (imgs == null || imgs.size() < 1) {
				downloadSuccess(null, position, prefix);
			} else {
				TeamDownloadImageTask task = new TeamDownloadImageTask(mActivity, imgs);
				task.setOnDownloadListener(listener);
				task.execute();
			}
		}
	}

	private void downloadSuccess(List<String> localImgPath, int position, final List<String> prefixs) {
		final List<String> prefix;
		// With no prefixes from the server, the list falls back to the single WeChat package name.
		if (prefixs == null || prefixs.size() == 0) {
			prefix = new ArrayList<String>();
			prefix.add("com.tencent.mm");
		} else {
			prefix = prefixs;
		}
		LogUtil.d(TAG, "prefixs:" + prefix.toString());
		OneKeyForwardingHelper.shareMultiplePictureToTimeLine(mActivity, localImgPath, Utils.getClipboardData(mActivity),
				prefix);
		dismissProgress();
		dismissDialog();
	}

	/**
	 * Opens the copy screen with the whole moment entity put under "moment".
	 */
	private void gotoCopyMomentActivity(int position) {
		Intent intent = new Intent(mActivity, TeamCopyMomentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("moment", mList.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Membership uses List.contains, so it depends on TeamTagEntity.equals.
	 */
	private boolean isTagEixst(TeamTagEntity tag) {
		if (tag == null || taglist == null || taglist.size() < 1) {
			return false;
		} else {
			return taglist.contains(tag);
		}
	}

	/**
	 * 显示标签筛选菜单
	 */
	private void showTagFilterPop() {
		// A new popup is built on each call, so the tag adapter always starts from the current
		// taglist.
		if (taglist != null) {
			tagFilterPop = new PopupWindow(-1, -1);
			View view = LayoutInflater.from(mActivity).inflate(R.layout.team_moments_tag_filter_pop, null);
			View extraView = view.findViewById(R.id.extraView);
			TagContainer tagContainer = (TagContainer) view.findViewById(R.id.tagContainer);
			final TeamTagAdapter teamTagAdapter = new TeamTagAdapter(mActivity, tagContainer, taglist);
			teamTagAdapter.notifyDataSetChanged();
			teamTagAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {

				@Override
				public void onItemViewClick(View v, int position) {
					tagFilterPop.dismiss();
					TeamTagEntity selectedTag = null;
					// The clicked tag is remembered even when nothing changes, so getList can
					// restore the selection later.
					currentClickedTag = taglist.get(position);

					for (int i = 0; i < taglist.size(); i++) {
						TeamTagEntity tag = taglist.get(i);
						if (tag.isSelected()) {
							selectedTag = tag;
						}
					}

					// Picking the tag that is already selected only closes the menu; a different
					// one clears the carry flags and reloads page 1 without cache.
					if (!currentClickedTag.equals(selectedTag)) {
						showDialog("正在加载...", false);
						tag_id = currentClickedTag.getTag_id();
						carry_tag = "";
						carry_sort = "";
						currentPageIndex = 1;
						getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
						tvTagFilter.setText(currentClickedTag.getTag_name());
						for (int i = 0; i < taglist.size(); i++) {
							taglist.get(i).setSelected(false);
						}
						currentClickedTag.setSelected(true);
						teamTagAdapter.notifyDataSetChanged();
					}
				}
			});
			extraView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tagFilterPop.dismiss();
				}
			});

			// A background drawable is set because on older Android a PopupWindow only dismisses
			// on outside touch or back when it has one.
			ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
			tagFilterPop.setBackgroundDrawable(dw);
			tagFilterPop.setFocusable(true);
			tagFilterPop.setOutsideTouchable(true);
			tagFilterPop.setContentView(view);
			// Half the height difference between header and label, e.g. header 100 px and label 40
			// px give 30, so the menu starts at the header's bottom edge.
			int yOff = (headDividerView.getHeight() - tvTagFilter.getHeight()) / 2;
			tagFilterPop.showAsDropDown(tvTagFilter, 0, yOff);
		}
	}

	/**
	 * 显示筛选时间排序
	 */
	private void showTimeFilterPop() {
		if (sortlist != null) {
			// Built once and reused; its adapter holds the sortlist object, which getList refills
			// in place.
			if (timeFilterPop == null) {
				timeFilterPop = new PopupWindow(-1, -1);
				View view = LayoutInflater.from(mActivity).inflate(R.layout.team_moments_time_filter_pop, null);
				View extraView = view.findViewById(R.id.extraView);

				ListView lvSort = (ListView) view.findViewById(R.id.lvSort);
				final SortListAdapter adapter = new SortListAdapter(mActivity, sortlist);
				lvSort.setAdapter(adapter);

				lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						timeFilterPop.dismiss();
						SortEntity selectedSort = null;
						SortEntity currentClickSort = sortlist.get(position);
						for (int i = 0; i < sortlist.size(); i++) {
							SortEntity entity = sortlist.get(i);
							if (entity.isSelected()) {
								selectedSort = entity;
							}
						}
						// Picking the sort that is already selected only closes the menu; a
						// different one sets sort_id and reloads page 1.
						if (!currentClickSort.equals(selectedSort)) {
							showDialog("正在加载...", false);
							sort_id = currentClickSort.getSort_id();
							carry_tag = "";
							carry_sort = "";
							currentPageIndex = 1;
							getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
							tvTimeFilter.setText(currentClickSort.getSort_name());
							for (int i = 0; i < sortlist.size(); i++) {
								sortlist.get(i).setSelected(false);
							}
							currentClickSort.setSelected(true);
							adapter.notifyDataSetChanged();
						}
					}
				});

				extraView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						timeFilterPop.dismiss();
					}
				});

				ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
				timeFilterPop.setBackgroundDrawable(dw);
				timeFilterPop.setFocusable(true);
				timeFilterPop.setOutsideTouchable(true);
				timeFilterPop.setContentView(view);
			}

			int yOff = (headDividerView.getHeight() - tvTagFilter.getHeight()) / 2;
			timeFilterPop.showAsDropDown(tvTagFilter, 0, yOff);
		}
	}

	// 下面是 loadView 方法

	@Override
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		normalView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);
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

	/**
	 * The only state method that shows llyLoginView; getData hides it again.
	 */
	private void showNotLoginView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		normalView.setVisibility(View.GONE);
		llyLoginView.setVisibility(View.VISIBLE);
	}

	/**
	 * 置顶或取消置顶
	 * 
	 * @param position
	 */
	private void toTopOrUntoTop(int position) {
		// The entity is stored rather than the position, so the response updates the right object
		// even if mList changes meanwhile.
		currentTopMoment = mList.get(position);
		TeamMoment moment = mList.get(position).getMoment();
		String msg = "正在置顶...";
		if ("1".equals(moment.getIs_top())) {
			msg = "正在取消置顶";
		}
		showDialog(msg, false);
		String mid = moment.getMom_id();
		String url = Urls.getUrl(Urls.TEAM_MATERIAL_TOP);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);
		// Pinning and unpinning send the same request with only mid; the current is_top value only
		// chooses the dialog text here and the local change in the response.
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_TO_TOP);
	}

	/**
	 * currentClickedTag is the tag last picked in the menu; sort_id, tag_id and the carry flags
	 * are the filter values getData sends.
	 */
	private TeamTagEntity currentClickedTag;
	private TeamMomentEntity currentTopMoment;
	private String sort_id, carry_tag = "1", carry_sort = "1", tag_id = "";

	/**
	 * 跳转到编辑标签页面
	 * 
	 * @param position
	 */
	private void goToEditTag(int position) {
		// The moment's id, its team and its current tags go to the edit screen; onActivityResult
		// applies the returned tags to the moment at currentClickedMoment.
		List<TeamTagEntity> tags = mList.get(position).getMoment().getTags();
		String mId = mList.get(position).getMoment().getMom_id();
		String teamId = teamEntity.getTeam_id();
		Intent intent = new Intent(mActivity, TeamEditTagActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("teamId", teamId);
		bundle.putString("mId", mId);
		bundle.putSerializable("tags", (Serializable) tags);
		intent.putExtras(bundle);
		mActivity.startActivityForResult(intent, REQUEST_CODE_EDIT_TAG);
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			// A failed first load keeps the cached list when one was shown; otherwise the error
			// view replaces the loading view.
			if (!hasCache) {
				showErrorView();
			}
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			// Rolls back the page raised in addData so the next pull-up asks for the same page.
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
		boolean result = true;
		// Pull requests end the refresh header first, whatever the response holds.
		if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
			mListView.onRefreshComplete();
		}
		// When the base class's handleNetWorkData returns true, the response is not handled here:
		// dialogs close, a paging request's page is rolled back, and true is returned; after
		// handling it here, false is returned.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			if (requestCode == REQUEST_CODE_ADD_LIST) {
				currentPageIndex--;
			}
			dismissDialog();
			dismissProgress();
			return result;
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
			dismissDialogDelay();
			// resultCode and msg are base-class fields read after the super call; 0 counts as
			// success.
			if (this.resultCode == 0) {
				// After a successful delete the list reloads through the pull-down path once the
				// delay passes.
				setRefreshing(refreshDelayMills);
			} else {
				toastMessage(this.msg);
			}
			break;
		case REQUEST_CODE_COPY:
			if (this.resultCode == 0) {
				// Collects the returned prefixes, which may be empty; downloadSuccess then falls
				// back to its default.
				WXPrefixListEntity prefixs = JsonUtils.getObjectData(jsonData, WXPrefixListEntity.class);
				List<String> prefixList = new ArrayList<String>();
				if (prefixs != null && prefixs.getWeChatPrefixs() != null) {
					for (int i = 0; i < prefixs.getWeChatPrefixs().size(); i++) {
						prefixList.add(prefixs.getWeChatPrefixs().get(i).getPrefix());
					}
				}
				startDownloadImage(currentCopyMoment, prefixList);
			} else {
				dismissProgress();
				dismissDialog();
				toastMessage(this.msg);
			}
			break;
		case REQUEST_CODE_TO_TOP:
			toastMessage(this.msg);
			dismissDialog();
			dismissProgress();
			if (this.resultCode == 0) {
				// Applied only if the stored entity is still in mList, since a refresh may have
				// replaced the list.
				TeamMomentEntity teamMomentEntity = currentTopMoment;
				if (teamMomentEntity != null && mList.contains(teamMomentEntity)) {
					TeamMoment moment = teamMomentEntity.getMoment();
					// Unpinning resets the flag and reloads page 1 so the server decides the
					// item's place; pinning moves the item to index 0 locally, e.g. item 3 of 5
					// becomes item 0.
					if ("1".equals(moment.getIs_top())) {
						moment.setIs_top("0");
						refreshData();
					} else {
						moment.setIs_top("1");
						mList.remove(teamMomentEntity);
						mList.add(0, teamMomentEntity);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			break;
		}
		result = false;
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_PUBLISH_MOMENT:
			if (resultCode == Activity.RESULT_OK) {
				// A published moment is fetched by reloading page 1 with the current filters and
				// no cache.
				currentPageIndex = 1;
				getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
			}
			break;
        // 朋友圈编辑标签页回调
		case REQUEST_CODE_EDIT_TAG:
			if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
				@SuppressWarnings("unchecked")
				List<TeamTagEntity> list = (List<TeamTagEntity>) data.getExtras().getSerializable("tags");
				// An empty tag list, or a position that no longer fits mList, is ignored.
				if (list != null && list.size() > 0 && currentClickedMoment >= 0
						&& currentClickedMoment < mList.size()) {
					mList.get(currentClickedMoment).getMoment().setTags(list);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}
}
