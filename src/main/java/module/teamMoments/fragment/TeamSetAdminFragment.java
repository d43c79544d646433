/*
 * Shows a team's administrators in a pull-to-refresh list that pages through the server's
 * team-user endpoint, with the type parameter set to "2". A first load can draw a cached response
 * at once and then asks the network anyway. Refresh replaces the list, pull-up appends the next
 * page, and currentPageIndex is stepped back whenever a load-more fails. The title button toggles
 * the adapter's edit mode, in which delete icons remove administrators through a second endpoint.
 * Tapping the trailing row opens TeamAddAdminActivity, and a successful result reloads page 1.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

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

import module.teamMoments.activity.TeamAddAdminActivity;
import module.teamMoments.adapter.TeamAdminAdapter;
import module.teamMoments.entity.TeamAdminListEntivity;
import module.teamMoments.entity.TeamAuthor;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

public class TeamSetAdminFragment extends HwsFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener,
		OnItemViewClickListener {

	private final String TAG = "TeamSetAdminFragment";

	/**
	 * Each request code is passed to addRequest and comes back in handleNetWorkData or
	 * handleErrorResponse, which switch on it to decide how the response is applied.
	 */
	private final int REQUEST_CODE_GET_LIST = 9; // 获取列表
	private final int REQUEST_CODE_REFRESH_LIST = 16; // 刷新列表
	private final int REQUEST_CODE_ADD_LIST = 17; // 更多列表
	private final int REQUEST_CODE_ADD_ADMIN = 18; // 新增管理员
	private final int REQUEST_CODE_DEL_ADMIN = 18; // 删除管理员

	private PullToRefreshListView mListView;
	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;

	private View loadingView;
	private View loadErrorView;
	private View normalView;

	/**
	 * Page of the last requested load. It is 1-based and is incremented before a load-more is
	 * sent.
	 */
	private int currentPageIndex = 1;

	private List<TeamAuthor> mList;
	private TeamAdminAdapter mAdapter;

	private String teamId;

	private View headerView;
	private TextView tvTotalCount;
	private TextView tvStatus;

	/**
	 * Uid of the administrator whose delete request is in flight, so the success handler can find
	 * the row to drop. A second delete overwrites it.
	 */
	private String currentDeledId;

	/**
	 * Last parsed list response, kept so the header count can be redrawn after a delete without
	 * refetching.
	 */
	private TeamAdminListEntivity teamAdminListEntivity;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mActivity != null && mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			teamId = mActivity.getIntent().getExtras().getString("teamId");
		}

		// requestTag includes teamId, so it differs for each team shown.
		requestTag = TAG + teamId;

		// The header is inflated here because initView reads tvTotalCount and tvStatus from it and
		// adds it to the list.
		headerView = inflater.inflate(R.layout.team_member_list_head, null);
		return inflater.inflate(R.layout.team_set_admin_fragment, container,
				false);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) top_title.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) top_title.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) top_title.findViewById(R.id.top_title_name);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);

		top_title_btn2.setBackgroundResource(R.color.transparent);
		top_title_btn2.setTextColor(getColorById(R.color.txt_color_main));
		top_title_btn2.setVisibility(View.INVISIBLE);

		top_title_name.setText("设置管理员");

		refreshTopRightTxt();
	}

	@Override
	public void initView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);

		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		normalView = view.findViewById(R.id.normalView);

		tvTotalCount = (TextView) headerView.findViewById(R.id.tvTotalCount);
		tvStatus = (TextView) headerView.findViewById(R.id.tvStatus);

		mListView.getRefreshableView().addHeaderView(headerView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		tvStatus.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// The adapter is attached before the teamId check, so the list is set up even when the
		// screen closes right away.
		mList = new ArrayList<TeamAuthor>();
		mAdapter = new TeamAdminAdapter(mActivity, mList);
		mAdapter.setOnItemViewClickListener(this);
		mListView.setAdapter(mAdapter);

		if (Utils.isEmpty(teamId)) {
			toastMessage("组id错误");
			finish(0);
			return;
		}

		showLoadingView();

		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_LIST, true);
	}

	/**
	 * 获取数据
	 * 
	 * @param pageIndex
	 */
	private void getData(int pageIndex, int requestCode,
			boolean needLoadCacheFirst) {
		LogUtil.d(TAG, "getData, pageIndex:" + pageIndex + ", requestCode:"
				+ requestCode);
		String url = Urls.getUrl(Urls.TEAM_USER);
		Map<String, String> params = new HashMap<String, String>();
		params.put("team_id", teamId);
		params.put("type", "2"); // 2 管理员
		params.put("p", String.valueOf(pageIndex));

		// With a cache hit, the cached JSON goes through the same handleNetWorkData path as a live
		// reply. hasCache then tells handleErrorResponse to keep that list on screen rather than
		// show the error view. The network request below is sent in both cases.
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

	private void refreshTopRightTxt() {
		if (mAdapter != null && mAdapter.isEditModel()) {
			top_title_btn2.setText("完成");
		} else {
			top_title_btn2.setText("编辑");
		}
	}

	private void refreshData() {
		// Pull-up is enabled again before the reply arrives, because refreshList may have limited
		// the list to pull-down only.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
	}

	private void addData() {
		// The page is advanced before the request is sent. handleErrorResponse, a base-consumed
		// reply or an unparseable list each step it back by one.
		currentPageIndex++;
		getData(currentPageIndex, REQUEST_CODE_ADD_LIST, false);
	}

	private void reloadData() {
		showLoadingView();
		// hasCache is cleared so that a failure of this retry shows the error view again.
		hasCache = false;

		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}

	/**
	 * needClear is true for a first load or a refresh, which replace the list, and false for
	 * load-more, which appends. A null list means the response could not be parsed. That shows the
	 * error view for a replace, and a toast and a page stepped back for an append.
	 */
	private void refreshList(List<TeamAuthor> list, boolean needClear) {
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
				if (list.size() < 1) {
					toastMessage("没有更多了");
				}
			}

			mList.addAll(list);
			if (mList.size() == 0) {
				showNormalView();
			} else {
				showNormalView();
			}

			// The test uses the whole accumulated list, not the page just received. For example, 7
			// administrators leave only pull-down, while 10 or more also allow pull-up to load the
			// next page.
			if (mList.size() < 10) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}

			mAdapter.notifyDataSetChanged();
			// The edit button only makes sense with rows to edit, so it is hidden while the list
			// is empty.
			if (mList.size() > 0) {
				top_title_btn2.setVisibility(View.VISIBLE);
			} else {
				top_title_btn2.setVisibility(View.INVISIBLE);
			}
		}
	}

	private List<TeamAuthor> getList(String jsonData) {
		TeamAdminListEntivity entivity = JsonUtils.getObjectData(jsonData,
				TeamAdminListEntivity.class);
		if (entivity == null) {
			return null;
		} else {
			teamAdminListEntivity = entivity;
			// The header reads total_manage over total_all. For example, 3 of 20 members shows
			// "管理员（3/20）".
			tvTotalCount.setText("管理员（"
					+ teamAdminListEntivity.getTotal_manage() + "/"
					+ teamAdminListEntivity.getTotal_all() + "）");
		}
		return teamAdminListEntivity.getLists();
	}

	private void delTeamAdmin(String mid) {
		showDialog("正在删除...", false);
		currentDeledId = mid;
		String url = Urls.getUrl(Urls.TEAM_MANAGE_ADD_DEL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("team_id", teamId);
		params.put("m_uid", mid);
		params.put("type", "del");
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_DEL_ADMIN);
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
		loadErrorView.setVisibility(View.GONE);
		normalView.setVisibility(View.GONE);

		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);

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
	 * Linear search of the loaded rows by uid. It returns null for a null uid or when no row
	 * matches.
	 */
	private TeamAuthor getAuthor(String uid) {
		if (uid != null) {
			for (int i = 0; i < mList.size(); i++) {
				TeamAuthor author = mList.get(i);
				if (uid.equals(author.getUid())) {
					return author;
				}
			}
		} else {
			return null;
		}

		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;

		case R.id.top_title_btn2:
			// Toggling edit mode redraws the rows, so the adapter can show or hide its delete
			// controls, and then relabels the button.
			mAdapter.setEditModel(!mAdapter.isEditModel());
			mAdapter.notifyDataSetChanged();
			refreshTopRightTxt();
			break;

		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			/**
			 * 数据异常 或无数据，都需要重新加载
			 */
			reloadData();
			break;

		case R.id.lly_no_network:
			/**
			 * 无网络，需要判断是否已连接网络
			 */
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
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount="
				+ headerCount);
		// Positions include the list header. With one header, position 1 maps to mList index 0,
		// and position 0 is the header itself.
		position = position - headerCount;
		if (position < 0) {
			/**
			 * 点击头
			 */
			return;
		}

		// In edit mode row taps do nothing, so only the adapter's own views react.
		if (mAdapter.isEditModel()) {
			return;
		} else {
			if (position >= mList.size()) {
				/**
				 * 底部是新增项
				 */
				Intent intent = new Intent(mActivity,
						TeamAddAdminActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("teamId", teamId);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE_ADD_ADMIN);
			} else {
				TeamAuthor author = mList.get(position);
				// is_teacher "1" opens the tutor profile and any other value opens the general
				// profile. Both receive the uid under "UID".
				if ("1".equals(author.getIs_teacher())) {
					Intent intent = new Intent(mActivity,
							TutorDetailActivity.class);
					intent.putExtra("UID", author.getUid());
					startActivity(intent);
				} else {
					Intent intent = new Intent(mActivity, WsDetailActivity.class);
					intent.putExtra("UID", author.getUid());
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onItemViewClick(View v, int position) {
		switch (v.getId()) {
		case R.id.ivAvatar:
		case R.id.tvName:

			// 进入导师详情
			if ("1".equals(mList.get(position).getIs_teacher())) {
				Intent intent = new Intent(mActivity, TutorDetailActivity.class);
				intent.putExtra("UID", mList.get(position).getUid());
				startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, WsDetailActivity.class);
				intent.putExtra("UID", mList.get(position).getUid());
				startActivity(intent);
			}
			break;

		case R.id.ivDelete:
			String mid = mList.get(position).getUid();
			String name = mList.get(position).getName();
			showConfirmDelTeamAdminDialog(name, mid);
			break;

		default:
			break;
		}
	}

	private void showConfirmDelTeamAdminDialog(String memberName,
			final String memberId) {
		// memberName is accepted but not used in the message. Only the confirm button sends the
		// delete request.
		showAlertDialog("提示", "是否取消其管理员身份？",
				getStringById(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						delTeamAdmin(memberId);
					}
				}, getStringById(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is reloaded from page 1 so a newly added
		// administrator shows up.
		if (requestCode == REQUEST_CODE_ADD_ADMIN && resultCode == Activity.RESULT_OK) {
			// The reload uses the GET_LIST code without the cache, so a success replaces the list
			// and a failure shows the error view only if hasCache is false.
			currentPageIndex = 1;
			getData(currentPageIndex, REQUEST_CODE_GET_LIST, false);

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		// The delete dialog and any progress indicator are dismissed for every request code before
		// the per-code handling.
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
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;

		case REQUEST_CODE_DEL_ADMIN:
			toastMessage("删除失败，请重试");
			break;

		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// The pull spinner is stopped before anything else, so it also stops when the base class
		// consumes the reply below.
		if (requestCode == REQUEST_CODE_REFRESH_LIST
				|| requestCode == REQUEST_CODE_ADD_LIST)
			mListView.onRefreshComplete();

		// A true result means the base class has handled the reply itself. For a load-more the
		// page is stepped back so the same page is asked for next time.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			if (requestCode == REQUEST_CODE_ADD_LIST) {
				currentPageIndex--;
			}
			return true;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			// This path also runs for cached data. Dismissing the dialogs is harmless when none is
			// showing.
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

		case REQUEST_CODE_DEL_ADMIN:
			// msg is set outside this class.
			toastMessage(msg);
			TeamAuthor author = getAuthor(currentDeledId);
			dismissProgress();
			dismissDialog();
			if (author != null) {
				// The row is removed locally instead of reloading. If that empties the list while
				// editing, clicking the title button leaves edit mode and relabels it.
				mList.remove(author);
				if (mList.size() < 1 && mAdapter.isEditModel()) {
					top_title_btn2.performClick();
				}
				// After a delete, the administrator count is the number of loaded rows, while the
				// member total comes from the last list response.
				tvTotalCount.setText("管理员（" + mList.size() + "/"
						+ teamAdminListEntivity.getTotal_all() + "）");
				mAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
		return false;
	}

}
