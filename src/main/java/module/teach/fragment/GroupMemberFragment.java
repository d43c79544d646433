/*
 * Shows the members of one group, identified by the groupId and groupName extras on the activity's
 * intent, as a pull-to-refresh list; tapping a member opens a chat with them. Loading follows a
 * request-code scheme: getData queues a page request tagged with a code, and handleNetWorkData or
 * handleErrorResponse use that code to replace or append rows. After each load that returns a
 * member list, the list is copied into both shared GroupHelper collections, selected and origin.
 * The edit button opens the group editor for a result. That result either closes this screen or
 * reloads the members, and the last edit result is handed back when the user leaves with the back
 * button.
 */
package module.teach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.hxapi.activity.ChatActivity;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.teach.activity.CreateAndEditGroupActivity;
import module.teach.adapter.MyStudentAdapter;
import module.teach.common.GroupHelper;
import module.teach.entiy.GroupMembers;
import module.teach.entiy.MyStudentEntity;

public class GroupMemberFragment extends HwsFragment implements
		OnRefreshListener2<ListView>, OnItemClickListener, OnClickListener {

	private static final String TAG = "GroupMemberFragment";

	/**
	 * Request codes tag each addRequest call so the response and error handlers can tell a first
	 * load (9), a pull-down refresh (16) and a next-page append (17) apart.
	 */
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;

	// 组件等
	private View top_title;
	private Button top_title_back;
	private TextView top_title_name;
	private Button top_title_btn2;
	private PullToRefreshListView mListView;
	private View loadingView;
	private View loadErrorView;

	// 适配器
	private MyStudentAdapter mAdapter;

	// 数据
	private List<MyStudentEntity> mList;
	
	/**
	 * Read from the intent extras in createView. If it is empty, initData closes the screen before
	 * any request is made.
	 */
	private String groupId = "";
	/**
	 * Initial title; replaced by the group name returned with each parsed reply, and passed to the
	 * editor from the edit button.
	 */
	private String groupName = "";

	/**
	 * One-based page number of the last request; reset to 1 by loads and refreshes, incremented by
	 * addData and stepped back when a page fails or is empty.
	 */
	private int currentPageIndex = 1;// 当前页
	
	/**
	 * Stays 0 until the editor reports a successful edit; its value is passed to finish when the
	 * back button is pressed.
	 */
	private int editResult = 0;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
		
		// Both getIntent and getExtras are checked for null. Without extras, both fields keep
		// their empty defaults and initData then finishes the activity.
		if (mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null){
			groupId = mActivity.getIntent().getExtras()
					.getString("groupId", "");
			groupName = mActivity.getIntent().getExtras()
					.getString("groupName", "");
		}
		
		requestTag = TAG;
		return inflater.inflate(R.layout.grop_member_fragment, null);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = view.findViewById(R.id.top_title);
		top_title.setVisibility(View.VISIBLE);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_name.setText(groupName);
		
		top_title_back.setOnClickListener(this);
		
		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_btn2.setText(getStringById(R.string.edit));
		top_title_btn2.setOnClickListener(this);
		// The layout params may be missing, so a new RelativeLayout params object is created
		// instead. The edit button is then sized to 48 by 30 dp, converted to pixels.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) top_title_btn2
				.getLayoutParams();
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(0, 0);
		}
		lp.width = DisplayUtil.dip2px(mActivity, 48);
		lp.height = DisplayUtil.dip2px(mActivity, 30);
		top_title_btn2.setLayoutParams(lp);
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
		// With no group id there is nothing to request, so the activity is finished, and the list
		// and adapter are never created.
		if(Utils.isEmpty(groupId)){
			toastMessage("组ID有误，请重试");
			mActivity.finish();
			return;
		}
		mList = new ArrayList<MyStudentEntity>();// 要显示的列表信息
		mAdapter = new MyStudentAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);

		showLoadingView();
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_LIST);
	}

	/**
	 * 获取数据
	 */
	private void getData(int page, int requestCode) {
		// Requests one page of members for this group, sending only gid and p, with no user id or
		// keyword.
		String url = Urls.getUrl(Urls.MY_STUDENT_QUN_LIST_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", groupId);
		params.put("p", String.valueOf(page));
		addRequest(url, params, requestCode);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST);
	}

	/**
	 * 加载更多数据
	 */
	private void addData() {
		currentPageIndex++;
		getData(currentPageIndex, REQUEST_CODE_ADD_LIST);
	}

	/**
	 * 刷新列表
	 * 
	 * @param groupMembers
	 *            数据
	 * @param clear
	 *            是否清空列表，刷新操作需要清空，添加操作不需要清空
	 */
	private void refreshList(GroupMembers groupMembers, boolean clear) {
		// A null parse result shows the error view whether or not clear is set. Unlike a null
		// member list, it leaves the page counter unchanged.
		if (groupMembers == null) {
			showErrorView();
		} else {
			List<MyStudentEntity> list = groupMembers.getLists();

			// Updates both the field, which the edit button passes to the editor, and the visible
			// title.
			groupName = groupMembers.getGname();
			top_title_name.setText(groupName);

			if (list == null) {
				// A null member list shows the error view on a replacing load but only a toast on
				// an append; either way the page counter steps back by one.
				if (clear)
					showErrorView();
				else
					toastMessage(R.string.load_data_error);
				currentPageIndex--;
			} else {
				if (clear)
					mList.clear();
				else if (list != null && list.size() < 1) {
					toastMessage("没有更多了");
					currentPageIndex--;
				}
				mList.addAll(list);

				// 显示提示信息
				if (mList.size() == 0)
					showNoDataView();

				// After a load only pulling down stays enabled, so a pull up, and with it addData,
				// is not offered.
				mListView.setMode(Mode.PULL_FROM_START);
				mAdapter.notifyDataSetChanged();
				
				// After every load that returns a list, including appends, both shared GroupHelper
				// lists are reset to the whole of mList, so they hold the same entries as mList.
				GroupHelper.getInstance().getSelectedStudents().clear();
				GroupHelper.getInstance().getSelectedStudents().addAll(mList);

				GroupHelper.getInstance().getOriginStudents().clear();
				GroupHelper.getInstance().getOriginStudents().addAll(mList);
			}
		}

	};

	/**
	 * 重新加载数据
	 */
	private void reloadData() {
		showLoadingView();
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_LIST);
	}

	private GroupMembers getList(String jsonData) {
		return JsonUtils.getObjectData(jsonData, GroupMembers.class);
	}

	/**
	 * 切换到正常显示状态
	 */
	@Override
	public void showNormalView() {
		mListView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 *  无数据时显示无数据的界面
	 */
	@Override
	public void showNoDataView() {
		// Reuses the error container but shows only its no-data panel; a tap on that panel reloads
		// through onClick.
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
		lly_no_data.setOnClickListener(this);
	}

	/**
	 * 切换到错误显示状态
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
		if (!NetUtil.isNetworkConnected(mActivity)) { // 显示无网络的界面
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		} else { // 数据异常
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.GONE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		}
		lly_no_network.setOnClickListener(this);
		lly_data_anomalies.setOnClickListener(this);
	}

	/**
	 * 切换到加载中显示状态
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

		case R.id.top_title_back: // 返回
			// Hands back editResult, which is 0 unless an edit succeeded while this screen was
			// open.
			finish(editResult);
			break;

		case R.id.top_title_btn2: // 编辑
			Intent intent = new Intent(mActivity,
					CreateAndEditGroupActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("groupId", groupId);
			bundle.putString("groupName", groupName);
			intent.putExtras(bundle);
			// onActivityResult matches this request code.
			startActivityForResult(intent, GroupHelper.REQUEST_CODE_EDIT);
			break;

		case R.id.lly_no_data: // 无数据
		case R.id.lly_data_anomalies: // 刷新数据
			reloadData();
			break;

		case R.id.lly_no_network: // 刷新数据
			// The no-network panel reloads only when the device is connected again; otherwise it
			// just prompts the user.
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
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Header rows count in pos, so they are subtracted to get the mList index; a tap on a
		// header gives a negative index and is ignored.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + pos + ", headerCount="
				+ headerCount);
		if (pos - headerCount >= 0) {
			MyStudentEntity info = mList.get(pos - headerCount);
			// 聊天
			Intent intent = new Intent(mActivity, ChatActivity.class);
			intent.putExtra("nick_name", info.getName());
			intent.putExtra("userId", info.getUid());
			intent.putExtra("avatar", info.getAvatar());
			intent.putExtra("levelimg", "");
			LogUtil.d(TAG, "onItemClick, uid= " + info.getUid() + ", intent=" + intent);
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful delete closes this screen at once with the delete code. A successful edit
		// is remembered and the members are reloaded, so the title and rows reflect the change.
		// Any other result goes to the base class.
		if (requestCode == GroupHelper.REQUEST_CODE_EDIT
				&& resultCode == GroupHelper.RESULT_CODE_DELETE_SUCCESS) {
			finish(resultCode);
		} else if (requestCode == GroupHelper.REQUEST_CODE_EDIT
				&& resultCode == GroupHelper.RESULT_CODE_EDIT_SUCCESS) {
			editResult = resultCode;
			reloadData();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, " " + errorMsg);

		dismissDialog();
		dismissProgress();
		// A failed refresh or append keeps the rows already shown and only ends the pull
		// animation; a failed append also undoes the page increment.
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST: // 获取列表失败，如果有缓存数据则不显示错误视图
			if (!hasCache)
				showErrorView();
			break;

		case REQUEST_CODE_REFRESH_LIST: // 刷新失败
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;

		case REQUEST_CODE_ADD_LIST: // 加载失败
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;

		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String string,
			int requestCode) {
		// Returns true only when the base-class check flags the reply. The pull animation is ended
		// first for both pull-driven codes, whatever the outcome.
		boolean hasError = true;
		if (requestCode == REQUEST_CODE_REFRESH_LIST
				|| requestCode == REQUEST_CODE_ADD_LIST)
			mListView.onRefreshComplete();

		// A true result from the base class shows the error view for any request code, even when
		// rows were already on screen.
		if (super.handleNetWorkData(string, requestCode)) {
			showErrorView();
		} else { // 数据为非系统错误
			switch (requestCode) {
			case REQUEST_CODE_GET_LIST:
				// Only the first load switches to the list view before filling it; refreshList may
				// then switch to the error view or the no-data view.
				showNormalView();
				refreshList(getList(string), true); // true 清空数据
				break;

			case REQUEST_CODE_REFRESH_LIST:
				refreshList(getList(string), true); // 清空，刷新数据
				break;

			case REQUEST_CODE_ADD_LIST:
				refreshList(getList(string), false); // 不清空，加载更多，添加数据
				break;

			default:
				break;
			}
			;

			hasError = false;
		}

		return hasError;
	}

}
