/*
 * Shows the user's owned and joined teams as two stacked lists, which are rebuilt inside
 * llyTeamsContainer each time the single team-list POST answers. resolveMainData puts a
 * placeholder at index 0 of each list, and tapping it starts creating a team or joining one, while
 * other rows open team detail. Every child screen is launched with REQUEST_CODE_TEAM_DETAIL, and a
 * result of -1 triggers a refresh that skips the cache and is remembered in finishResultCode.
 * onBackKeyClicked passes finishResultCode back to the caller. If the server reports no teams at
 * all, the screen finishes at once with -1.
 */
package module.teamMoments.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.views.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.teamMoments.activity.JoinTeamActivity;
import module.teamMoments.activity.PayCreateTeamActivity;
import module.teamMoments.activity.TeamDetailActivity;
import module.teamMoments.adapter.TeamAdapter;
import module.teamMoments.entity.TeamEntity;
import module.teamMoments.entity.TeamListEntity;

public class TeamManagerFragment extends HwsFragment implements
		View.OnClickListener {
	private final String TAG = "TeamManagerFragment";
	private final int REQUEST_CODE_GET_TEAMS = 17;
	private final int REQUEST_CODE_TEAM_DETAIL = 18;

	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;

	private View normalView;
	private View loadingView;
	private View loadErrorView;
	private LinearLayout llyTeamsContainer;
	private LinearLayout llyNoTeams;
	private List<TeamEntity> myTeams;
	private List<TeamEntity> joinedTeams;
	/**
	 * Code returned on back; it becomes -1, the value of Activity.RESULT_OK, once a child returns
	 * -1 or the team list is empty.
	 */
	private int finishResultCode = 0;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
						   Bundle savedInstanceState) {
		requestTag = TAG;
		return inflater.inflate(R.layout.team_manager_fragment, null);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		// INVISIBLE rather than GONE keeps the button's space in the title bar layout.
		top_title_btn2.setVisibility(View.INVISIBLE);

		top_title_back.setOnClickListener(this);
		top_title_name.setText(getStringById(R.string.team_manager));
	}

	@Override
	public void initView(View view) {
		llyNoTeams = (LinearLayout) view
				.findViewById(R.id.llyNoTeams);
		llyTeamsContainer = (LinearLayout) view
				.findViewById(R.id.llyTeamsContainer);

		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
	}

	@Override
	public void initData() {
		showLoadingView();
		// Only this first load may be served from cache; reloads and post-result refreshes pass
		// false.
		getData(true);
	}

	/**
	 * 获取主数据
	 *
	 * @param shouldCache 是否应该从缓存加载数据
	 */
	private void getData(boolean shouldCache) {
		String url = Urls.getUrl(Urls.TEAM_LIST);

		// The team list request carries no parameters.
		Map<String, String> params = new HashMap<String, String>();
		addRequest(url, params, Request.Method.POST, shouldCache,
				REQUEST_CODE_GET_TEAMS);
	}

	/**
	 * 解析主数据
	 */
	private void resolveMainData(String jsonData) {
		TeamListEntity teamListEntity = JsonUtils.getObjectData(jsonData,
				TeamListEntity.class);
		if (teamListEntity == null) {
			showErrorView();
			return;
		}

		myTeams = teamListEntity.getList_mine();
		joinedTeams = teamListEntity.getList_join();

		// Missing lists become empty so the size checks and the add(0, ...) calls below never hit
		// null.
		if (myTeams == null) {
			myTeams = new ArrayList<TeamEntity>();
		}
		if (joinedTeams == null) {
			joinedTeams = new ArrayList<TeamEntity>();
		}

		// No teams in either list ends the screen with -1 rather than drawing an empty page.
		if (myTeams.size() < 1 && joinedTeams.size() < 1) {
			finishResultCode = -1;
			finish(finishResultCode);
			return;
		}

		final View dividerView = LayoutInflater.from(mActivity).inflate(
				R.layout.view8diplayout, null);
		if (myTeams.size() < 1 && joinedTeams.size() < 1) {
			llyNoTeams.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.GONE);
		} else {
			llyNoTeams.setVisibility(View.GONE);
			dividerView.setVisibility(View.VISIBLE);
		}

		// Each list gets a blank entity at index 0 for the create or join entry, which shifts
		// every real team down by one position.
		TeamEntity teamEntity = new TeamEntity();
		myTeams.add(0, teamEntity);
		teamEntity = new TeamEntity();
		joinedTeams.add(0, teamEntity);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		View topdividerView = LayoutInflater.from(mActivity).inflate(
				R.layout.view8diplayout, null);
		// Clearing first keeps repeated loads, such as refreshes after a child screen, from
		// stacking duplicate lists.
		llyTeamsContainer.removeAllViews();
		llyTeamsContainer.addView(topdividerView);

		final NoScrollListView myTeamListView = new NoScrollListView(mActivity);
		myTeamListView.setLayoutParams(params);
		final TeamAdapter myTeamAdapter = new TeamAdapter(mActivity, myTeams,
				"my");
		myTeamListView.setAdapter(myTeamAdapter);
		myTeamListView.setDivider(null);
		llyTeamsContainer.addView(myTeamListView);
		llyTeamsContainer.addView(dividerView);

		final NoScrollListView joinedTeamListView = new NoScrollListView(
				mActivity);
		joinedTeamListView.setLayoutParams(params);
		final TeamAdapter joinedTeamAdapter = new TeamAdapter(mActivity,
				joinedTeams, "joined");
		joinedTeamListView.setAdapter(joinedTeamAdapter);
		joinedTeamListView.setDivider(null);
		llyTeamsContainer.addView(joinedTeamListView);

		myTeamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions line up with list indexes because the placeholder is a real element:
				// position 0 creates a team, and position 1 opens the team at myTeams.get(1), the
				// first real team.
				if (position == 0) {
					createTeam();
					return;
				}

				Intent intent = new Intent(mActivity,
						TeamDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("teamId",
						myTeams.get(position).getTeam_id());
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE_TEAM_DETAIL);
			}
		});

		joinedTeamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (position == 0) {
					joinTeam();
					return;
				}
				Intent intent = new Intent(mActivity,
						TeamDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("teamId",
						joinedTeams.get(position).getTeam_id());
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE_TEAM_DETAIL);
			}
		});

		// A btnCreate tap inside a row routes to the same create or join action as tapping
		// position 0.
		myTeamAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {

			@Override
			public void onItemViewClick(View v, int position) {
				if (v.getId() == R.id.btnCreate) {
					createTeam();
				}
			}
		});

		joinedTeamAdapter
				.setOnItemViewClickListener(new OnItemViewClickListener() {

					@Override
					public void onItemViewClick(View v, int position) {
						if (v.getId() == R.id.btnCreate) {
							joinTeam();
						}
					}
				});

		showNormalView();
	}

	/**
	 * 加入团队
	 */
	private void joinTeam() {
		// Joining and creating reuse REQUEST_CODE_TEAM_DETAIL so that a -1 result from them also
		// refreshes the lists.
		Intent intent = new Intent(mActivity, JoinTeamActivity.class);
		startActivityForResult(intent, REQUEST_CODE_TEAM_DETAIL);
	}

	/**
	 * 创建团队
	 */
	private void createTeam() {
		Intent intent = new Intent(mActivity, PayCreateTeamActivity.class);
		startActivityForResult(intent, REQUEST_CODE_TEAM_DETAIL);
	}

	/**
	 * 重新加载数据
	 */
	private void reloadData() {
		showLoadingView();
		getData(false);
	}

	public void onBackKeyClicked() {
		finish(finishResultCode);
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

		final View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		final View lly_no_network = loadErrorView
				.findViewById(R.id.lly_no_network);
		final View lly_data_anomalies = loadErrorView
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

		final View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		final View lly_no_network = loadErrorView
				.findViewById(R.id.lly_no_network);
		final View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		// The network state picks which error child is shown: no-network when offline,
		// data-anomaly otherwise.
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_title_back:
				onBackKeyClicked();
				break;
			case R.id.lly_no_data:
			case R.id.lly_data_anomalies:
				reloadData();
				break;
			case R.id.lly_no_network:
				// The no-network child retries only once a connection exists, and otherwise only
				// shows a toast.
				if (NetUtil.isNetworkConnected(mActivity)) {
					reloadData();
				} else {
					toastMessage("请先链接网络");
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A -1 from any request code is remembered so that back still reports a change to the
		// caller.
		if (resultCode == -1) {
			finishResultCode = resultCode;
		}
		if (requestCode == REQUEST_CODE_TEAM_DETAIL
				&& resultCode == -1) {
			// The refresh shows a dialog instead of the loading view, so the current lists stay
			// visible, and it skips the cache to fetch post-change data.
			showDialog("正在刷新...", false);
			getData(false);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		// Both indicators are dismissed, because the failed request may have come from the
		// dialog-backed refresh or the loading-view path.
		dismissDialog();
		dismissProgress();

		switch (requestCode) {
			case REQUEST_CODE_GET_TEAMS:
				showErrorView();
				break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
													 int requestCode) {
		// When the base class reports the response as handled, indicators are closed and parsing
		// is skipped.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissProgress();
			dismissDialog();
			return true;
		}

		switch (requestCode) {
			case REQUEST_CODE_GET_TEAMS:
				// Indicators close before parsing, because resolveMainData may finish the screen
				// or redraw the lists.
				dismissProgress();
				dismissDialog();
				resolveMainData(jsonData);
				break;
		}
		return false;
	}
}
