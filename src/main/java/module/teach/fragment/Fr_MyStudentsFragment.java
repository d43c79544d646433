/*
 * Shows the signed-in user's students as a paged pull-to-refresh list, with a header row that
 * leads to search and to groups, and opens a detail screen for each tapped student. The first
 * load, a reload, a pull down and a pull up all go through getData, and each tags its request with
 * its own request code. handleNetWorkData and handleErrorResponse switch on that code to decide
 * whether to replace the list, append a page, or show an error. currentPageIndex is shared state:
 * it is raised before a page request and lowered again when that page fails or comes back empty.
 * The list, loading, error and no-student views are toggled so that only one of them shows.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

import module.teach.activity.MyGroupActivity;
import module.teach.activity.SearchMyStudentActivity;
import module.teach.adapter.MyStudentAdapter;
import module.teach.entiy.MyStudentEntity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

public class Fr_MyStudentsFragment extends HwsFragment implements
		OnRefreshListener2<ListView>, OnItemClickListener, OnClickListener {

	private static final String TAG = "Fr_MyStudentsFragment";

	/**
	 * Request codes tag each addRequest call so the response and error handlers know whether to
	 * replace the list (9 and 16) or append a page (17); only 9 drives the full-screen loading and
	 * error states.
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
	private View noStudentView;//获取不到学生列表
	/**
	 * Inflated in createView and attached as a list header in initView, so initView relies on
	 * createView having run first.
	 */
	private View headView;
	
	/**
	 * The fields without a suffix come from the header and the ones ending in 1 come from the body
	 * layout; both pairs use the same ids, so each pair is handled by a single case in onClick.
	 */
	private LinearLayout llyMyGroup;
	private LinearLayout llyMyGroup1;
	private RelativeLayout rlySwitchView; //搜索框
	private RelativeLayout rlySwitchView1; //搜索框
	// 适配器
	private MyStudentAdapter mAdapter;

	// 数据
	private List<MyStudentEntity> mList;

	/**
	 * Sent as kw with every page request; nothing in this class changes it from its initial value.
	 */
	private String keyword = "";//搜索关键字
	/**
	 * One-based number of the last page requested; a refresh or reload resets it to 1, and a pull
	 * up increments it before the request is sent.
	 */
	private int currentPageIndex = 1;// 当前页

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
		requestTag = TAG;
		
		// Inflated without a parent so that it can be added to the list as a header later.
		headView = inflater.inflate(R.layout.my_student_head, null);

		return inflater.inflate(R.layout.my_student_fragment, null);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_back.setOnClickListener(this);
		top_title_btn2.setVisibility(View.INVISIBLE);
		
		top_title_name.setText("我的学生");
		top_title.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		noStudentView = view.findViewById(R.id.noStudentView);
		llyMyGroup1 = (LinearLayout) view.findViewById(R.id.llyMyGroup);
		rlySwitchView1 = (RelativeLayout) view.findViewById(R.id.rlySwitchView);
		llyMyGroup = (LinearLayout) headView.findViewById(R.id.llyMyGroup);
		rlySwitchView = (RelativeLayout) headView.findViewById(R.id.rlySwitchView);
		
		
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// Adding the header shifts item positions, and onItemClick subtracts it again using
		// getHeaderViewsCount.
		mListView.getRefreshableView().addHeaderView(headView);
		
		llyMyGroup.setOnClickListener(this);
		rlySwitchView.setOnClickListener(this);
		llyMyGroup1.setOnClickListener(this);
		rlySwitchView1.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The adapter keeps this same list object, so refreshList changes it in place and then
		// calls notifyDataSetChanged instead of replacing it.
		mList = new ArrayList<MyStudentEntity>();//要显示的列表信息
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
		// Builds the request for one page: id is the local user's uid and p is the page number.
		// The reply comes back later in handleNetWorkData or handleErrorResponse under the same
		// requestCode.
		String url = Urls.getUrl(Urls.MY_STUDENT_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("p", String.valueOf(page));
		params.put("kw", keyword);//搜索关键字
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
		// Incremented before the request and stepped back if the page fails or is empty. For
		// example, with page 2 shown, a pull up asks for page 3; an empty reply toasts and leaves
		// the index at 2.
		currentPageIndex++;
		getData(currentPageIndex, REQUEST_CODE_ADD_LIST);
	}

	/**
	 * 刷新列表
	 * 
	 * @param list
	 *            数据
	 * @param clear
	 *            是否清空列表，刷新操作需要清空，添加操作不需要清空
	 */
	private void refreshList(List<MyStudentEntity> list, boolean clear) {
		// For a null list, a replacing load shows the error view, while an append only shows a
		// toast and keeps the rows already on screen; in both cases the page counter steps back by
		// one.
		if (list == null) {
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
	
			// Once any list has loaded, both pull directions are enabled, so a pull up can ask for
			// the next page.
			mListView.setMode(Mode.BOTH);
			mAdapter.notifyDataSetChanged();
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

	private List<MyStudentEntity> getList(String jsonData) {
		return JsonUtils.getListData(jsonData, MyStudentEntity.class);
	}

	/**
	 * 切换到正常显示状态
	 */
	@Override
	public void showNormalView() {
		mListView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		noStudentView.setVisibility(View.GONE);
	}

	/**
	 * 无数据时让输入关键字搜索你的学生
	 */
	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		noStudentView.setVisibility(View.VISIBLE);
	}

	/**
	 * 切换到错误显示状态
	 */
	@Override
	public void showErrorView() {
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		noStudentView.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		// Connectivity at the moment of failure decides between the no-network panel and the
		// data-error panel. Both panels route taps back to onClick to retry.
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
		noStudentView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_title_back: // 返回
			mActivity.finish();
			break;

		case R.id.lly_no_data: // 无数据
		case R.id.lly_data_anomalies: // 刷新数据
			reloadData();
			break;

		case R.id.lly_no_network: // 刷新数据
			// The no-network panel retries only once the device is back online; otherwise it just
			// prompts the user.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
			
		// This case serves both the header copy and the body copy of the search box, because they
		// share the id.
		case R.id.rlySwitchView: //搜索框
			Intent intent=new Intent(mActivity,SearchMyStudentActivity.class);
			startActivity(intent);
			break;
			
		case R.id.llyMyGroup: //我的群组
			Intent intent2=new Intent(mActivity,MyGroupActivity.class);
			startActivity(intent2);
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
		// Every header row counts in pos, so it is subtracted to get the mList index. For example,
		// with 2 headers, pos 2 maps to index 0; a tap on a header gives a negative index and is
		// ignored.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + pos + ", headerCount="
				+ headerCount);
		if (pos - headerCount >= 0) {
			MyStudentEntity info = mList.get(pos - headerCount);
			//is_teacher，是否是导师：是1，否0）
			if("1".equals(info.getIs_teacher())){
				Intent intent = new Intent(mActivity, TutorDetailActivity.class);
				intent.putExtra("UID", info.getUid());
				startActivity(intent);
			}else{
				Intent intent = new Intent(mActivity, WsDetailActivity.class);
				intent.putExtra("UID", info.getUid());
				startActivity(intent);
			}
			
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, " " + errorMsg);

		dismissDialog();
		dismissProgress();
		// A failed refresh or append keeps the current rows and only ends the pull animation. A
		// failed append also undoes the page increment made in addData.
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

		// A true result from the base class shows the error view for any request code, including
		// pull refreshes that already had rows on screen.
		if (super.handleNetWorkData(string, requestCode)) {
			showErrorView();
		} else { // 数据为非系统错误
			switch (requestCode) {
			case REQUEST_CODE_GET_LIST:
				showNormalView();
				// Only the initial load switches to the list view before filling it; refreshList
				// may then switch again, to the no-student view or the error view.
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
			};

			hasError = false;
		}

		return hasError;
	}

}
