/*
 * Shows the signed-in student's classes in a paged, pull-to-refresh grid, and opens a class detail
 * screen when a cell is tapped. Each load posts the user id, the type "student" and a page number
 * to the class list endpoint, tagged with one of three request codes: first load, pull-down
 * refresh and pull-up load-more. Responses come back through handleNetWorkData or
 * handleErrorResponse, which route by request code into refreshList to merge the page into the
 * shared list. currentPageIndex is raised before a load-more request and lowered again when that
 * request fails. The view switches between loading, grid, no-data and error panels.
 */
package module.classManage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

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

import module.classManage.activity.ClassDetailActivity;
import module.classManage.adapter.MyClassGridViewAdapter;
import module.classManage.entity.MyClassEntity;

/**
 * 我的班级
 */
public class MyClassFragment extends HwsFragment implements  PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener, View.OnClickListener{
	
	private final static String TAG = "MyClassFragment";
	/**
	 * The request codes only need to differ from one another; they decide which branch handles
	 * each response or error.
	 */
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;

	private Button top_title_back;
	private TextView top_title_name;
	private Button top_title_btn2;

	private View top_title;
	/**class列表**/
	private PullToRefreshGridView mGridView;
	private MyClassGridViewAdapter mAdapter;
	/**
	 * Backing list shared with the grid adapter; it is changed in place and then the adapter is
	 * notified.
	 */
	private List<MyClassEntity> mList;
	
	/**当前页面index**/
	private int currentPageIndex = 1;
	/**
	 * Stays empty in this class and is only logged; getData does not send it to the server.
	 */
	private String keyword = "";
	
	private View loadErrorView;
	private View loadingView;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestTag = TAG;
		return inflater.inflate(R.layout.student_my_class_fragment, null);
	}

	@Override
	public void initTitleBar(View titleBar) {
		top_title = titleBar.findViewById(R.id.top_title);
		top_title_back = (Button) titleBar.findViewById(R.id.top_title_back);
		top_title_name = (TextView) titleBar.findViewById(R.id.top_title_name);
		top_title_btn2 = (Button) titleBar.findViewById(R.id.top_title_btn2);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_name.setText("我的班级");
		top_title.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView(View view) {
		mGridView = (PullToRefreshGridView)view.findViewById(R.id.gridView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		
		mGridView.setOnRefreshListener(this);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		mList = new ArrayList<MyClassEntity>();
		mAdapter = new MyClassGridViewAdapter(mActivity,mList,DisplayUtil.getScreenWidth(mActivity));
		mGridView.setAdapter(mAdapter);
		
		showLoadingView();
		currentPageIndex = 1;
		// The first page uses REQUEST_CODE_GET_LIST so that a failure can show the full error
		// panel instead of a toast.
		getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
	}
	
	private void getData(String keyword,int pageIndex,int requestCode) {
		LogUtil.d(TAG, "getData, keyword="+keyword + ", pageIndex="+pageIndex
				+ ", requestCode="+requestCode);
		String urlString = Urls.getUrl(Urls.CLASS_LIST_URL);//班级列表接口
        Map<String, String> map =new HashMap<String, String>();
        map.put("id", Utils.getLocalUid(mActivity));
        map.put("type", "student");
        // Pages are 1-based, so "p" is "1" on the first load and on every refresh.
        map.put("p", String.valueOf(pageIndex));
		addRequest(urlString, map, Request.Method.POST, requestCode);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Turns pull-up back on until refreshList sees the new list size and sets the mode again.
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(keyword, currentPageIndex, REQUEST_CODE_REFRESH_LIST);
	}
	
	/**
	 * 加载更多
	 */
	private void addData() {
		// Advanced before the request is sent; handleErrorResponse, handleNetWorkData and
		// refreshList each lower it again when the page cannot be used.
		currentPageIndex++;
		getData(keyword, currentPageIndex, REQUEST_CODE_ADD_LIST);
	}
	
	/**
	 * 刷新Adapter
	 * 
	 * @param list
	 * @param isRefresh 是否刷新
	 */
	private void refreshList(List<MyClassEntity> list,boolean isRefresh) {
		// A null list means the response could not be parsed: a first load or refresh shows the
		// error panel, while a failed load-more only toasts and rolls back the page.
		if (list == null) {
			if (isRefresh) {// 刷新
				showErrorView();
			} else {
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
		} else {
			if (isRefresh) {
				// A refresh replaces the list, while a load-more appends to it.
				mList.clear();
			} else if (list != null && list.size() < 1) {
				toastMessage("没有更多了");
			}
			for (int i = 0; i < list.size(); i++) {
				mList.add(list.get(i));
			}
			if (mList.size() == 0) {
				showNoDataView();
			}
			// The threshold is checked against the whole list, not the page just received. For
			// example, a first page of 7 classes allows only pull-down, while 10 classes plus a
			// later page of 4 (14 in all) keeps pull-up enabled.
			if (mList.size() < 10) {
				mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mGridView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 重新加载数据(点击刷新时)
	 */
	private void reloadData() {
		showLoadingView();
		currentPageIndex = 1;
		getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
	}
	
	/**
	 * 解析返回对象字符串
	 */
	private List<MyClassEntity> getList(String jsonData) {
		return JsonUtils.getListData(jsonData, MyClassEntity.class);
	}

	@Override
	public void showNormalView() {
		mGridView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}
	
	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		mGridView.setVisibility(View.GONE);

		// The error layout holds three alternative panels, and only one is shown at a time.
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		TextView tvNotice = (TextView) loadErrorView.findViewById(R.id.notic_text);
		
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		// The no-data panel is clickable; onClick then ends the activity with result code 280.
		tvNotice.setText("立即去报班听课");
		tvNotice.setVisibility(View.VISIBLE);
		
		lly_no_data.setOnClickListener(this);
	}
	
	@Override
	public void showErrorView() {
		mGridView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		
		// Chooses the no-network panel when there is no connection and the data-anomaly panel
		// otherwise, so the same failure shows a different message depending on connectivity.
		if(!NetUtil.isNetworkConnected(mActivity)){
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		}else{
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.GONE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		}
		
		lly_no_network.setOnClickListener(this);
		lly_data_anomalies.setOnClickListener(this);
	}
	
	@Override
	public void showLoadingView() {
		mGridView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.lly_no_data:
			mActivity.setResult(280);
			mActivity.finish();
			break;
		case R.id.lly_no_network:
			// Connectivity is checked again at click time, so a reload is only sent once a network
			// is back.
			if(NetUtil.isNetworkConnected(mActivity)){
				reloadData();
			}else{
				toastMessage("请先链接网络");
			}
			break;
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		LogUtil.d(TAG, "Refresh data...");
		refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		LogUtil.d(TAG, "Add data...");
		addData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header rows are counted, so the grid position is used directly as the index into
		// mList.
		int headerCount = 0;
		LogUtil.d(TAG, "onItemClick, position="+position+", headerCount="+headerCount);
		if (position - headerCount >= 0) {
			
			String classid = mList.get(position).getClassid();
			Bundle bundle = new Bundle();
			// The detail screen receives the class id under the key "classId".
			bundle.putString("classId", classid);
			Intent intent = new Intent(mActivity,ClassDetailActivity.class);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}
	}
	
	@Override
	public void handleErrorResponse(String msg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + msg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:// 获取列表[默认页面]
			// Falls back to the error panel only when the base class reports no cached data to
			// keep showing.
			if (!hasCache) {
				showErrorView();
			}
			break;
		case REQUEST_CODE_REFRESH_LIST:// 刷新列表
			toastMessage("刷新失败，请稍后再试");
			mGridView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:// 加载更多时
			// Undoes the increment made in addData, so the next pull-up asks for the same page
			// again.
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			mGridView.onRefreshComplete();
			break;
		}
	}
	
	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		boolean handled = true;
		// Any pull-to-refresh spinner is stopped first, whichever branch below handles the
		// response.
		if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {// 刷新或添加则停止刷新
			mGridView.onRefreshComplete();
		}
		// The list is parsed only when the base class does not claim the response. In that case
		// the method returns false, and it returns true only when the base class took the
		// response.
		if(!super.handleNetWorkData(jsonData, requestCode)){
			switch (requestCode) {
			case REQUEST_CODE_GET_LIST:
				showNormalView(); // 隐藏所有的加载View
				dismissProgress();
				dismissDialog();
				refreshList(getList(jsonData),true);
				break;
			case REQUEST_CODE_REFRESH_LIST:
				refreshList(getList(jsonData),true);
				break;
			case REQUEST_CODE_ADD_LIST:
				refreshList(getList(jsonData),false);
				break;
			}
			handled = false;
		} else if (requestCode == REQUEST_CODE_ADD_LIST) {
			// A load-more response claimed by the base class does not add a page, so the page
			// index is rolled back.
			currentPageIndex--;
		}
		return handled;
	}
}
