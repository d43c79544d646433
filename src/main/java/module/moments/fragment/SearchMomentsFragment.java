/*
 * Searches moments by keyword and shows the results in pages, with a stored search history shown
 * while the query box is empty. Typing switches the right-hand button between cancel and search.
 * Pressing it with a keyword saves the keyword to history and requests page 1, and the response
 * fills mList through refreshList. Pull-down reloads page 1 and pull-up requests the next page;
 * all of these requests share currentPageIndex, which is stepped back when an append fails.
 * Buttons inside each result row open a profile, copy or praise a moment, or delete it after
 * confirmation, and a successful delete schedules a list refresh after a short delay.
 */
package module.moments.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import module.moments.adapter.MomentListAdapter;
import module.moments.entity.MomentEntity;
import module.search.SearchHistoryHelper;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/**
 * 搜索朋友圈
 */
public class SearchMomentsFragment extends HwsFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, View.OnClickListener,
		OnItemViewClickListener {

	/**
	 * Used as the log tag and also assigned to the inherited requestTag in createView.
	 */
	private static final String TAG = "SearchMomentsFragment";
	private PullToRefreshListView mListView;
	private View loadingView, loadErrorView;
	private View historyView, contentView;
	private TextView tvDeleteAllHistory;
	private ListView searchHistoryListView;
	private MomentListAdapter mAdapter;
	private SearchHistoryAdapter searchHistoryAdapter;
	private Handler mHandler;

	/**
	 * The same list object is handed to SearchHistoryAdapter, so when refresh() refills the
	 * adapter's items, this list is refilled too; the history click handler indexes into it.
	 */
	private List<String> historyList;
	/**
	 * Backing list of MomentListAdapter. refreshList clears and refills it, and the positions in
	 * onItemViewClick index straight into it.
	 */
	private List<MomentEntity> mList;
	
	private View rlySearchView;
	private Button top_title_back;

	private SearchHistoryHelper searchHistoryHelper;

	private String tagId = "";
	/**
	 * Kept in step with the query box by afterTextChanged. While it is empty, the shared button
	 * acts as cancel and finishes the activity.
	 */
	private String keyword = "";
	/**
	 * The page number sent as p, starting at 1. addData raises it before the request, and each
	 * failure path of an append lowers it again, so the next pull-up asks for the same page.
	 */
	private int currentPageIndex = 1;
	/**
	 * refreshList compares each returned page against this value to decide whether pull-up stays
	 * enabled.
	 */
	private int pageSize = 10;
	/**
	 * These request codes route each response in handleNetWorkData and handleErrorResponse.
	 * GET_LIST is for searches and reloads and swaps whole views, REFRESH_LIST and ADD_LIST serve
	 * the pull gestures, and the last two serve row actions.
	 */
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;
	private final int REQUEST_CODE_DEL_MOMENT = 18;
	private final int REQUEST_CODE_TAKE_PRAISE = 19;
	/**
	 * One delay shared by the dialog dismissal after a delete and the refresh that follows it.
	 */
	private final long refreshDelayMills = 400L;

	private View headDividerView;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestTag = TAG;

		// Inflated here so that it already exists when initView adds it as the list's header row.
		headDividerView = inflater.inflate(R.layout.view8diplayout, null);
		return inflater.inflate(R.layout.search_fragment_v4, null);
	}

	private Button cancelBtn;
	private ImageButton clearBtn;
	private EditText queryET;
	private View llySwitchView;
	private TextView tvSwitchName;
	private TextView tvSearchImg;

	@Override
	public void initTitleBar(View view) {

		rlySearchView=view.findViewById(R.id.rlySearchView);
		queryET = (EditText) view.findViewById(R.id.sc_query);
		cancelBtn = (Button) view.findViewById(R.id.sc_cancel);
		clearBtn = (ImageButton) view.findViewById(R.id.sc_clear);

		llySwitchView = view.findViewById(R.id.llySwitchView);
		tvSwitchName = (TextView) view.findViewById(R.id.tvSwitchName);
		tvSearchImg = (TextView) view.findViewById(R.id.tvSearchImg);
		top_title_back=(Button) view.findViewById(R.id.top_title_back);

		clearBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		top_title_back.setOnClickListener(this);
		llySwitchView.setOnClickListener(this);

		// The right-hand button serves as both cancel and search: its label follows whether the
		// box has text, and onClick decides from keyword. Clearing the box also reloads the
		// history and returns to the history view.
		queryET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.toString().length() > 0) {
					clearBtn.setVisibility(View.VISIBLE);
					cancelBtn.setText(getStringById(R.string.search));
					keyword = s.toString();
				} else {
					clearBtn.setVisibility(View.INVISIBLE);
					cancelBtn.setText(getStringById(R.string.cancel));
					keyword = "";
					searchHistoryAdapter.refresh();
					showHistoryView();
				}
			}
		});

		// The switch control is hidden on this screen, and the search icon is shown instead.
		llySwitchView.setVisibility(View.GONE);
		tvSearchImg.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.wsListView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);

		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.getRefreshableView().addHeaderView(headDividerView);

		contentView = view.findViewById(R.id.contentView);
		historyView = view.findViewById(R.id.historyView);
		tvDeleteAllHistory = (TextView) view
				.findViewById(R.id.tvDeleteAllHistory);
		tvDeleteAllHistory.setOnClickListener(this);
		searchHistoryListView = (ListView) view
				.findViewById(R.id.searchHistoryListView);
		searchHistoryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						if (historyList != null
								&& position < historyList.size()) {
							keyword = historyList.get(position);
							// setText also fires afterTextChanged, which sets keyword again and
							// relabels the button as search. performClick then runs searchData
							// rather than finishing. A stored entry that is empty would leave
							// keyword empty and finish the activity instead.
							queryET.setText(historyList.get(position));
							if (queryET.getText() != null) {
								// Moves the cursor to the end of the inserted text.
								Selection.setSelection(queryET.getText(),
										queryET.getText().length());
							}
							cancelBtn.performClick();
						}
					}
				});

		// The screen starts on the history view; contentView appears only after a search response
		// or a search error.
		showHistoryView();
	}

	@Override
	public void initData() {
		mHandler = new Handler();
		mList = new ArrayList<MomentEntity>();
		mAdapter = new MomentListAdapter(mActivity, mList);
		mAdapter.setOnItemViewClickListener(this);
		mListView.setAdapter(mAdapter);

		// History is read and written through SearchHistoryHelper under this name.
		searchHistoryHelper = new SearchHistoryHelper(mActivity,
				"moment_search_history");
		historyList = searchHistoryHelper.getList();
		// historyList is passed by reference, so the adapter's refresh() keeps historyList in step
		// with storage.
		searchHistoryAdapter = new SearchHistoryAdapter(historyList);
		searchHistoryAdapter.refresh();
		searchHistoryListView.setAdapter(searchHistoryAdapter);
	}

	private void getData(String keyword, String tagId, int pageIndex,
			int requestCode) {

		LogUtil.d(TAG, "getData, keyword:" + keyword + ", pageIndex:"
				+ pageIndex + ", tagId:" + tagId + ", requestCode:"
				+ requestCode);

		// 拼装网址
		String url = Urls.getUrl(Urls.MOMENTS_LIST_SEARCH);
		Map<String, String> params = new HashMap<String, String>();
		// Only the keyword and the page number are placed in the request parameters.
		params.put("kw", keyword);
		params.put("p", String.valueOf(pageIndex));

		// 请求网络
		addRequest(url, params, Request.Method.POST, false, requestCode);
	}

	/**
	 * 列表刷新
	 */
	private void refreshList(String jsonData, boolean needClear) {
		List<MomentEntity> list = JsonUtils.getListData(jsonData,
				MomentEntity.class);
		// A null list means parsing failed. On a first load or a refresh, the error view replaces
		// the list. When appending, the items already shown stay, the page steps back and a toast
		// appears.
		if (list == null) {// 解析出错
			if (needClear) {
				showErrorView();
			} else {
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}

		} else {
			// When needClear is set (first load, reload or pull-down), the list is replaced.
			// Otherwise the page is appended, and an empty page only brings a toast that nothing
			// more is left.
			if (needClear) {
				mList.clear();
			} else {

				if (list.size() < 1) {
					toastMessage("没有更多了");
				}
			}

			mList.addAll(list);

			// If the list is still empty after merging, for example when a first search finds no
			// hits, the no-data view is shown, and tapping it reloads.
			if (mList.size() == 0) {
				showNoDataView();
			}
			// A returned page shorter than pageSize means nothing is left to load, so pull-up is
			// turned off. For example, a page of 7 results allows pull-down only, and a page of 10
			// results allows both directions.
			if (list.size() < pageSize) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	private void refreshData() {
		// Pull-down starts again from page 1 and turns on both directions. refreshList then sets
		// the mode again from the size of the returned page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_REFRESH_LIST);
	}

	private void addData() {
		// Raised before the request so the server receives the next page. handleErrorResponse,
		// refreshList and handleNetWorkData each lower it when the append fails.
		currentPageIndex++;
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_ADD_LIST);
	}

	private void reloadData() {
		// Reached from the error and no-data panels. It shows the loading view and asks for page 1
		// under GET_LIST, whose response switches the views back.
		showLoadingView();
		currentPageIndex = 1;
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_GET_LIST);
	}

	private void searchData(boolean needShowDiloag) {
		if (needShowDiloag) {
			showDialog("正在搜索...", false);
		}

		// The keyword is saved to history before the request goes out, so even a search that fails
		// is remembered.
		searchHistoryHelper.add(keyword);

		currentPageIndex = 1;
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_GET_LIST);
	}

	private void deleteAllSearchHistory() {
		showAlertDialog(null, "确定清除全部历史记录？", "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button clears the stored history. The refresh then
						// hides the clear-all link, because the stored list is now empty.
						searchHistoryHelper.deleteAll();
						searchHistoryAdapter.refresh();
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}

	/**
	 * 刷新数据
	 */
	private void setRefreshing(long delayMills) {
		// Shows the list's refreshing state after delayMills. It does nothing until initData has
		// created mHandler.
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mListView.setRefreshing();
				}
			}, delayMills);
		}
	}

	private void dismissDialogDelay() {
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Closes both progress indicators after refreshDelayMills, the same delay used
					// for the refresh that follows a delete.
					dismissProgress();
					dismissDialog();
				}
			}, refreshDelayMills);
		}
	}

	/**
	 * 提示用户是否删除此条朋友圈
	 */
	private void showConfirmDelMomentDialog(final String mid) {
		showAlertDialog("提示", "是否删除该条朋友圈？", getStringById(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deleting starts only from the confirm button; cancel does nothing.
						delMoment(mid);
					}
				}, getStringById(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}

	/**
	 * 删除朋友圈动态
	 */
	private void delMoment(String mid) {
		showDialog("正在删除...", false);

		String url = Urls.getUrl(Urls.MOMENT_DEL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);

		// Uses the four-argument addRequest overload. The response comes back under
		// REQUEST_CODE_DEL_MOMENT.
		addRequest(url, params, Request.Method.POST,
				REQUEST_CODE_DEL_MOMENT);
	}

	/**
	 * 复制朋友圈动态
	 */
	private void coypMoment(int position) {
		// Users who are not logged in are sent to login. Otherwise the whole MomentEntity at
		// position is passed to the copy screen as a serializable extra.
		if (!common.utils.Utils.isLogined(mActivity)) {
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
	private void takePraise(String momId) {

		// 拼装网址
		String url = Urls.getUrl(Urls.MOMENT_POINT_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mom_id", momId);

		// 请求网络
		addRequest(url, params, Request.Method.POST, false,
				REQUEST_CODE_TAKE_PRAISE);

	}

	private void showContentView() {
		// contentView and historyView are shown one at a time, and this method and showHistoryView
		// are the only places that switch between them.
		contentView.setVisibility(View.VISIBLE);
		historyView.setVisibility(View.GONE);
	}

	private void showHistoryView() {
		contentView.setVisibility(View.GONE);
		historyView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示正常的界面
	 */
	@Override
	public void showNormalView() {
		mListView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 显示无数据界面
	 */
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

		// Tapping the no-data panel runs reloadData through onClick.
		lly_no_data.setOnClickListener(this);
	}

	/**
	 * 显示错误界面
	 */
	@Override
	public void showErrorView() {
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);

		// The error panel is chosen by the current connectivity: no network, or else a data
		// anomaly. Both lead back to reloadData through onClick, and the network panel does so
		// only once a connection exists.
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
	 * 显示正在加载界面
	 */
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
			mActivity.finish();
			break;
		case R.id.tvDeleteAllHistory:
			deleteAllSearchHistory();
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
		case R.id.sc_cancel:
			// This is the same button as search. With no keyword it leaves the screen; otherwise
			// it searches with a progress dialog.
			if (Utils.isEmpty(keyword)) {
				mActivity.finish();
			} else {
				searchData(true);
			}
			break;
		case R.id.sc_clear:
			// Emptying the box fires afterTextChanged, which resets keyword and returns to the
			// history view.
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
		// Only logs the click. Row actions arrive through onItemViewClick from MomentListAdapter.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount="
				+ headerCount);
	}

	@Override
	public void onItemViewClick(View v, int position) {
		// position comes from MomentListAdapter and indexes mList directly, without the header
		// offset that ListView item clicks carry.
		switch (v.getId()) {
		case R.id.ivAvatar:
			// A value of "1" opens the tutor profile. Any other value, including null, opens the
			// general detail screen.
			if ("1".equals(mList.get(position).getUser().getIs_teacher())) {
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
			String mid = mList.get(position).getMoment().getMom_id();
			showConfirmDelMomentDialog(mid);
			break;
		case R.id.tvCopy:
			// tvCopy opens the copy screen directly, while llyCopy goes through coypMoment and its
			// login check.
			Intent intent = new Intent(mActivity, CopyMomentActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("moment", mList.get(position));
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.llyPraise:
			String momId = mList.get(position).getMoment().getMom_id();
			takePraise(momId);
			break;
		case R.id.llyCopy:
			coypMoment(position);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求网络错误
	 */
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		if (requestCode == REQUEST_CODE_REFRESH_LIST
				|| requestCode == REQUEST_CODE_ADD_LIST) {
			mListView.onRefreshComplete();
		}

		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			dismissDialog();
			// The error panel sits inside contentView, so showContentView is needed to show it in
			// place of the history.
			showErrorView();
			showContentView();
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			// Steps the page back so that the next pull-up asks for the same page again.
			currentPageIndex--;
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

	/**
	 * 处理网络数据
	 */
	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		boolean handled = true;

		if (requestCode == REQUEST_CODE_REFRESH_LIST
				|| requestCode == REQUEST_CODE_ADD_LIST) {
			// Stops the pull indicator first, whatever the response turns out to be.
			mListView.onRefreshComplete();
		}

		// If the base class returns false, the response is handled here and false is returned. If
		// it returns true, nothing is handled here, true is returned, and an append steps the page
		// back.
		if (!super.handleNetWorkData(jsonData, requestCode)) {
			switch (requestCode) {
			case REQUEST_CODE_GET_LIST:
				showNormalView();
				showContentView();
				dismissProgress();
				dismissDialog();
				refreshList(jsonData, true);
				break;
			case REQUEST_CODE_REFRESH_LIST:
				refreshList(jsonData, true);
				break;
			case REQUEST_CODE_ADD_LIST:
				refreshList(jsonData, false);
				break;
			case REQUEST_CODE_DEL_MOMENT:
				dismissDialogDelay();
				// resultCode is inherited state. When it is 0 after a delete, the list shows its
				// refreshing state after the same delay as the dialog dismissal.
				if (resultCode == 0) {
					setRefreshing(refreshDelayMills);
				}
				break;

			default:
				break;
			}
			handled = false;
		} else if (requestCode == REQUEST_CODE_ADD_LIST) {
			currentPageIndex--;
		}

		return handled;
	}

	/**
	 * 搜索历史记录
	 */
	private class SearchHistoryAdapter extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater
				.from(SearchMomentsFragment.this.mActivity);
		/**
		 * getCount caps the rows at 50; entries beyond that stay in the list but get no row.
		 */
		private int limit = 50;
		private List<String> items;

		public SearchHistoryAdapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			int size = items == null ? 0 : items.size();
			return size > limit ? limit : size;
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call, and convertView is not reused.
			View view = mInflater.inflate(R.layout.fs_search_history_item, null);
			TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
			TextView tvDelete = (TextView) view.findViewById(R.id.tvDelete);

			tvContent.setText(items.get(position));

			tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the entry and writes the stored history again from the remaining
					// items. The button is set to GONE below, so this runs only if the row layout
					// is shown differently.
					items.remove(position);
					searchHistoryHelper.deleteAll();
					searchHistoryHelper.add(items);
					refresh();
				}
			});
			tvDelete.setVisibility(View.GONE);

			return view;
		}

		public void refresh() {
			// Reloads from storage. A null list leaves both the items and the clear-all link as
			// they were, and the link is shown only when the stored history has entries.
			List<String> list = searchHistoryHelper.getList();
			if (list != null) {
				if (list.size() > 0) {
					tvDeleteAllHistory.setVisibility(View.VISIBLE);
				} else {
					tvDeleteAllHistory.setVisibility(View.GONE);
				}
				items.clear();
				items.addAll(list);
				notifyDataSetChanged();
			}
		}
	}
}
