/*
 * Shows one tutor team's name, introduction and paged member list, using the team id read from the
 * host activity's intent extra "teamid". initData and reloadData request page 1, pull-down
 * refreshes page 1 and pull-up asks for the next page. All requests go through getData with their
 * own request code. handleNetWorkData parses each reply and passes it to resolveMainData, which
 * replaces or extends the shared teacherList. currentPageIndex is shared across these calls and is
 * rolled back when a page load fails. Loading, normal and error views are toggled so that exactly
 * one of them is visible.
 */
package module.tutor.fragment;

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
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.tutor.activity.TutorDetailActivity;
import module.tutor.adapter.TutorListAdapter;
import module.tutor.customview.NestedListView;
import module.tutor.entity.TutorInfoEntity;
import module.tutor.entity.TutorTeamDetailEntity;

/**
 * 导师团详情Fragment
 */
public class TutorTeamDetailFragment extends HwsFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	private final String TAG = "TutorTeamDetailFragment";
	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;
	private View normalView;
	private View loadErrorView;
	private View loadingView;
	private TextView tvDes;
	private NestedListView mListView;
	private final int REQUEST_CODE_GET_DATA = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;
	private List<TutorInfoEntity> teacherList;
	private TutorListAdapter adapter;
	/**
	 * Pages are numbered from 1. Tapping a member in the list opens TutorDetailActivity.
	 */
	private int currentPageIndex = 1;
	/**
	 * 导师团ID
	 */
	private String teamId;
	/**
	 * 导师团详情实体对象
	 */
	private TutorTeamDetailEntity teamDetailEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The team id is read once here. If the extras are missing it stays null, and initData
		// then shows a toast and sends no request.
		requestTag = TAG;
		if (mActivity != null && mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			teamId = mActivity.getIntent().getExtras().getString("teamid");
		}
		LogUtil.d(TAG, "onCreate, teamid:" + teamId);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tutor_team_detail_fragment, null);
	}

	@Override
	public void initView(View view) {
		normalView = view.findViewById(R.id.normalView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		loadingView = view.findViewById(R.id.loadingView);
		tvDes = (TextView) view.findViewById(R.id.tvDes);
		mListView = (NestedListView) view.findViewById(R.id.listView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_name.setText("导师团");
		top_title_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Without a team id the list and adapter are never created, so the later handlers that use
		// teacherList assume this branch was not taken.
		if (Utils.isEmpty(teamId)) {
			toastMessage("导师团ID有误，请重试");
		} else {
			teacherList = new ArrayList<TutorInfoEntity>();
			adapter = new TutorListAdapter(mActivity, teacherList);
			mListView.setAdapter(adapter);
			showLoadingView();
			currentPageIndex = 1;
			getData(currentPageIndex, REQUEST_CODE_GET_DATA, false);
		}
	}

	private void reloadData() {
		showLoadingView();
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_DATA, false);
	}

	/**
	 * The request carries "teamid" and the page number "p". When needLoadCacheFirst is true, a
	 * stored response is fed through handleNetWorkData before the network request, and hasCache
	 * records whether that happened. Every caller in this class passes false, so only the network
	 * path runs here.
	 */
	private void getData(int pageIndex, int requestCode,
			boolean needLoadCacheFirst) {
		LogUtil.d(TAG, "getData, pageIndex:" + pageIndex + ", requestCode:"
				+ requestCode + ", needLoadCacheFirst:" + needLoadCacheFirst);
		String url = Urls.getUrl(Urls.TEACHER_TEAM_DETAIL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("teamid", teamId);
		params.put("p", String.valueOf(pageIndex));
		if (needLoadCacheFirst) {
			String cache = getCache(url, params);
			// An empty cached string counts as no cache, so hasCache stays false and a later
			// GET_DATA failure shows the error view.
			if (cache == null || cache.equals("")) {
				hasCache = false;
			} else {
				hasCache = true;
				handleNetWorkData(cache, requestCode);
			}
		}
		addRequest(url, params, Request.Method.POST, requestCode);
	}

	/**
	 * For page 1 (needClearList true) the list is emptied before the new members are added. For a
	 * later page an empty result shows a "no more" toast and the list is only extended.
	 */
	private void resolveMainData(TutorTeamDetailEntity teamDetailEntity,
			boolean needClearList) {
		if (teamDetailEntity == null) {
			showErrorView();
		} else {
			List<TutorInfoEntity> list = teamDetailEntity.getTeacher();
			if (needClearList) {
				teacherList.clear();
			} else {
				if (list != null) {
					if (list.size() < 1) {
						toastMessage("没有更多了");
					}
				}
			}
			if (list != null) {
				teacherList.addAll(list);
			}
			String des = teamDetailEntity.getIntro();
			tvDes.setText(des);
			top_title_name.setText(teamDetailEntity.getName());
			// 判断是否需要添加上滑刷新
			if (teacherList.size() < 10) {
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			adapter.notifyDataSetChanged();
			showNormalView();
		}
	}

	private void refreshData() {
		// BOTH is set for the duration of the refresh; resolveMainData then narrows the mode to
		// match the new list size.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
	}

	private void addData() {
		// The page number is raised before the request. handleErrorResponse lowers it again if the
		// load fails.
		currentPageIndex++;
		getData(currentPageIndex, REQUEST_CODE_ADD_LIST, false);
	}

	@Override
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);
		// Only the no-data panel is shown, and a tap on it reloads page 1 through onClick.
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
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		// Which panel appears depends on connectivity at the moment of the call. Both panels get
		// this fragment as click listener, and onClick reloads from them.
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
			// This reloads only once the network is back; otherwise the user gets a toast and
			// stays on the error view.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header views, so the header count is subtracted. For example,
		// with one header, position 3 maps to teacherList index 2. The bounds check ignores taps
		// on headers or footers.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount="
				+ headerCount);
		int realPosition = position - headerCount;
		if (realPosition >= 0 && realPosition < teacherList.size()) {
			String uid = teacherList.get(realPosition).getUid();
			Intent intent = new Intent(mActivity, TutorDetailActivity.class);
			intent.putExtra("UID", String.valueOf(uid));
			startActivity(intent);
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			// A failed first load shows the error view only when no cached data was displayed
			// before it.
			if (!hasCache) {
				showErrorView();
			}
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			// This undoes the increment made in addData. For example, if page 3 fails the index
			// goes back to 2, so the next pull-up asks for page 3 again.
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
		// The pull indicator is stopped before any other check, so it stops even when the base
		// class rejects the reply.
		if (requestCode == REQUEST_CODE_REFRESH_LIST
				|| requestCode == REQUEST_CODE_ADD_LIST) {
			mListView.onRefreshComplete();
		}
		if (super.handleNetWorkData(jsonData, requestCode)) {
			showErrorView();
			return true;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			dismissProgress();
			dismissDialog();
			// resultCode and msg are inherited fields. On the first load a nonzero code shows msg
			// and closes the host activity instead of showing the team.
			if (resultCode != 0) {
				toastMessage(msg);
				mActivity.finish();
				return true;
			}
			// The parsed entity is kept in teamDetailEntity. A null result makes resolveMainData
			// show the error view.
			teamDetailEntity = JsonUtils.getObjectData(jsonData,
					TutorTeamDetailEntity.class);
			resolveMainData(teamDetailEntity, true);
			break;
		case REQUEST_CODE_REFRESH_LIST:
			teamDetailEntity = JsonUtils.getObjectData(jsonData,
					TutorTeamDetailEntity.class);
			resolveMainData(teamDetailEntity, true);
			break;
		case REQUEST_CODE_ADD_LIST:
			teamDetailEntity = JsonUtils.getObjectData(jsonData,
					TutorTeamDetailEntity.class);
			resolveMainData(teamDetailEntity, false);
			break;
		default:
			break;
		}
		return false;
	}
}
