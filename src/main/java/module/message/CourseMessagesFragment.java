/*
 * Shows the signed-in user's course messages as a pull-to-refresh list. The list is fetched page
 * by page with POST requests that carry the local uid and a page number. initData opens on page
 * one, and the pull gestures either advance the page or reset it to page one. Each request carries
 * a request code, which later routes the response into handleNetWorkData or the failure into
 * handleErrorResponse. Successful responses are parsed by getList and merged into the shared mList
 * by refreshList, which also switches between the loading, error and no-data views. The click
 * handlers on the error views call reloadData to start over from page one.
 */
package module.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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

import module.classManage.activity.MyFavouriteClassActivity;
import module.message.adpter.CourseMessagesAdapter;
import module.message.entity.CourseMessageBean;
import module.message.entity.CourseMessageBean.ListsBean;
import module.teach.activity.TeacherClassesActivity;

/**
 * 消息推送 --> 课程消息
 */
public class CourseMessagesFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, OnItemClickListener, OnClickListener {
	
	private static final String TAG = "CourseMessagesFragment";
	private CourseMessagesAdapter mAdapter;
	private List<ListsBean> mList;
	private PullToRefreshListView mListView;
	private View loadingView;
	private View loadErrorView;
	private View btnMyCj;
	private View btnMyGz;
	/**
	 * Page the last request asked for. It starts at 1, is raised before a next-page request and is
	 * lowered again when that request fails, so a retry asks for the same page.
	 */
	private int currentPageIndex = 1;
	
	/**
	 * The three request codes must stay distinct, because they are the only thing that tells a
	 * first load, a refresh and a next-page load apart when the response or error comes back.
	 */
	private final int REQUEST_CODE_GET_LIST=9;
	private final int REQUEST_CODE_REFRESH_LIST=16;
	private final int REQUEST_CODE_ADD_LIST=17;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.course_message_fragment, null);
	}

	@Override
	public void initTitleBar(View convertView) {
		((TextView) convertView.findViewById(R.id.top_title_name)).setText("课程消息");
		convertView.findViewById(R.id.top_title_back).setOnClickListener(this);
	}
	@Override
	public void initView(View convertView) {
		mListView=(PullToRefreshListView) convertView.findViewById(R.id.listView);
		loadingView = convertView.findViewById(R.id.loadingView);
		loadErrorView = convertView.findViewById(R.id.loadErrorView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		btnMyCj = convertView.findViewById(R.id.btnMyCj);
		btnMyGz = convertView.findViewById(R.id.btnMyGz);
		btnMyCj.setOnClickListener(this);
		btnMyGz.setOnClickListener(this);
		
	}
	@Override
	public void initData() {
		mList = new ArrayList<ListsBean>();
		mAdapter = new CourseMessagesAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);
		mListView.setMode(Mode.PULL_FROM_START);
		showLoadingView();
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_LIST,false);
		
	}
	
	/**
	 * Builds the POST parameters uid and p. With cache set, any non-empty cached response for the
	 * same url and params is handled at once and hasCache records that, but the network request is
	 * sent either way. Every caller in this class passes false.
	 */
	private void getData(int currentPageIndex, int requestCode, boolean cache) {
		String url = Urls.getUrl(Urls.MESSAGE_PUSH_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Utils.getLocalUid(mActivity));
		params.put("p", String.valueOf(currentPageIndex));
		if (cache) {
			String data = getCache(url, params);
			if (data != null && !data.equals("")) {
				hasCache = true;
				handleNetWorkData(data, requestCode);
			}else {
				hasCache = false;
			}
		}
		addRequest(url, params, Request.Method.POST, requestCode);
	}

	private void refreshData() {
		currentPageIndex = 1;
		getData(currentPageIndex,REQUEST_CODE_REFRESH_LIST,false);
	}

	private void addData() {
		// Raises the page before the request so that p names the next page; for example, after
		// page 2 this asks for page 3.
		currentPageIndex = currentPageIndex + 1;
		getData(currentPageIndex,REQUEST_CODE_ADD_LIST,false);
	}

	/**
	 * 根据 needClear 参数更新界面
	 * */
	private void refreshList(List<ListsBean> data, boolean needClear) {
		// A null list means the response could not be parsed or had no list. A first load shows
		// the error view; a paged load keeps the rows, steps the page back and toasts.
		if (data == null) {
			mListView.onRefreshComplete();
			if (needClear) {
				showErrorView();
			}else {
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
		}else {
			if (needClear) {
				mList.clear();
			}else {
				if (data != null && data.size() < 1) {
					toastMessage("没有更多了");
				}
			}
			// Each item is inserted at index 0, so new rows go above the existing ones in reverse
			// order: a page of [a, b, c] puts c, b, a in front of the old rows.
			for (int i = 0; i < data.size(); i++) {
				mList.add(0, data.get(i));
			}
			if (mList.size() == 0) {
				showNoDataView();
			}
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			
			// Selects list position data.size(), the count of rows just prepended, so the view
			// lands past the new rows rather than at the very top.
			mListView.getRefreshableView().setSelection(data.size());  
		}
	}
	
	private void reloadData() {
		showLoadingView();
		// Clears hasCache so that a failed reload shows the error view instead of being treated as
		// covered by cached data.
		hasCache = false;
		currentPageIndex = 1;
		getData(currentPageIndex,REQUEST_CODE_GET_LIST,false);
	}
	
	/**
	 * 把jsonObject转成List<ListsBean>
	 * @param jsonData
	 * @return
	 */
	private List<ListsBean> getList(String jsonData) {
		List<ListsBean> list = null;
		// Null when the JSON cannot be parsed into CourseMessageBean; that null, or a null lists
		// field, makes refreshList treat the response as an error.
		CourseMessageBean cmb = JsonUtils.getObjectData(jsonData, CourseMessageBean.class);
		if( cmb == null){
			list = null;
		}else{
			// Runs on every parsed response, so the visibility of btnMyCj always follows the
			// is_teacher flag of the latest response.
			if (cmb.getIs_teacher().equals("0")) {
				//0：不是老师
				btnMyCj.setVisibility(View.GONE);
			}else {
				//1:是老师
				btnMyCj.setVisibility(View.VISIBLE);
			}
			list = cmb.getLists();
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//点击列表
	}

	@Override
	public void showNormalView() {
		mListView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}
	
	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		
		// Tapping the no-data panel goes through onClick to reloadData.
		lly_no_data.setOnClickListener(this);
	}
	
	@Override
	public void showErrorView() {
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		// Which panel shows depends on connectivity at the moment of the error: without a
		// connection the no-network panel shows, otherwise the data-anomaly panel.
		if (!NetUtil.isNetworkConnected(mActivity)) {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		}else {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.GONE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		}
		lly_no_network.setOnClickListener(this);
		lly_data_anomalies.setOnClickListener(this);
		
	}
	
	@Override
	public void showLoadingView() {
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.btnMyCj:
			// 我的成交
			intent = new Intent(mActivity,TeacherClassesActivity.class);
			startActivity(intent);
			break;
		case R.id.btnMyGz:
			// 我的关注
			intent = new Intent(mActivity,MyFavouriteClassActivity.class);
			startActivity(intent);
			break;
		// 点击无数据时的逻辑   
		case R.id.lly_no_data:
			// 点击数据异常时的逻辑
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		// 点击无网络时的逻辑
		case R.id.lly_no_network:
			// Retries only when a connection is present again; otherwise the error view stays and
			// the user is asked to connect.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			}else {
				toastMessage("请先链接网络");
			}
			break;
		}
	}
	
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			// A first-load failure replaces the screen with the error view only when no cached
			// data was handled for that request.
			if (!hasCache) {
				showErrorView();
			}
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			//出错了，页数回退一页
			currentPageIndex --;
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			
			break;

		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String data, int requestCode) {
		// When the base class handles the data itself and returns true, this method returns true
		// without parsing. Otherwise the request code decides how the list is updated, and false
		// is returned.
		if (!super.handleNetWorkData(data, requestCode)) {
			switch (requestCode) {
				case REQUEST_CODE_GET_LIST:
					// A first load clears the list (needClear true) and shows the list view before
					// merging; refresh and next-page loads keep the existing rows.
					showNormalView();
					refreshList(getList(data), true);
					break;
				case REQUEST_CODE_REFRESH_LIST:
					refreshList(getList(data), false);
					break;
					
				case REQUEST_CODE_ADD_LIST:
					refreshList(getList(data), false);
					break;
			}
		}else {
			return true;
		}
		return false;
	}

	/**
	 * 下拉加载更多.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d(TAG, "Add data...");
		// The pull-down gesture requests the next page rather than reloading page one.
		addData();
	}

	/**
	 * 上拉刷新.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d(TAG, "Refresh data...");
		refreshData();
	}
	
}
