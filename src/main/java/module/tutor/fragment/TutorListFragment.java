/*
 * Shows the tutor list, sorted by recommendation, one server page at a time, below a header with
 * the total count. initView must run before initData, which builds the adapter and requests page
 * 1. Pull-down reloads page 1, and pull-up asks for the next page. Every request goes through
 * getData with one of three request codes. Replies and failures come back to handleNetWorkData and
 * handleErrorResponse, which switch on that code and feed parsed pages into refreshList.
 */
package module.tutor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

import module.tutor.activity.TutorDetailActivity;
import module.tutor.adapter.TutorListAdapter;
import module.tutor.entity.TutorInfoEntity;
import module.tutor.entity.TutorListInfoEntity;

/**
 * 导师列表（按推荐排序），分页加载，支持下拉刷新和上拉加载更多。
 */
public class TutorListFragment extends HwsFragment implements
PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener,View.OnClickListener{

	private static final String TAG = "TutorListFragment";
	private PullToRefreshListView mListView;
	
	private View loadingView,loadErrorView;
	private View headDividerView;
	private TextView tvAlltxt,tvAllCount,tvFilter;
	
	private TutorListAdapter mAdapter;
	private List<TutorInfoEntity> mList;
	
	/**
	 * The three request codes separate three cases when the reply arrives: a first load (loading
	 * view, cache allowed), a pull-down refresh, and a pull-up load-more.
	 */
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;
	
	/**
	 * The page of the last request, starting at 1. addData raises it before sending, and each
	 * failure path shown here lowers it again, so the same page is retried.
	 */
	private int currentPageIndex = 1;
	private String keyword;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		requestTag = TAG;
		// initView reads its text views from this header, so it must be inflated here, before
		// initView runs.
		headDividerView = inflater.inflate(R.layout.tutor_list_head, null);
		View mainView = inflater.inflate(R.layout.tutor_team_list_fragment, null);
		return mainView;
	}

	@Override
	public void initTitleBar(View view) {
	}

	@Override
	public void initView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		loadingView=view.findViewById(R.id.loadingView);
		loadErrorView=view.findViewById(R.id.loadErrorView);
		tvAlltxt=(TextView)headDividerView.findViewById(R.id.tvAlltxt);
		tvAllCount=(TextView)headDividerView.findViewById(R.id.tvAllCount);
		tvFilter=(TextView)headDividerView.findViewById(R.id.tvFilter);
		tvAlltxt.setText("全部导师");
		tvFilter.setVisibility(View.INVISIBLE);
		
		// The header sits in the inner ListView, so the positions in onItemClick are shifted by
		// the header count.
		mListView.getRefreshableView().addHeaderView(headDividerView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		mList = new ArrayList<TutorInfoEntity>();
		mAdapter = new TutorListAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);
		
		showLoadingView();
		currentPageIndex = 1;
		// Only this first load passes true, so a cached reply can fill the list before the network
		// answers.
		getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST,true);
	}
	
	
	private void getData(String keyword, int pageIndex, int requestCode,boolean hasViewCache){
		LogUtil.d(TAG, "getData, pageIndex="+pageIndex+", requestCode="+requestCode);
		String url = Urls.getUrl(Urls.TEARCHER_LIST_URL);
		Map<String , String> params = new HashMap<String, String>();
		if(!Utils.isEmpty(keyword)){
			params.put("name", keyword);
		}
		params.put("sort", "tj");// 默认按推荐排序
		params.put("p", String.valueOf(pageIndex));
		// A cached reply is handled at once with the same request code, and the request is still
		// sent. For GET_LIST, the later network reply also clears the list before adding, so the
		// cached rows are replaced rather than doubled. hasCache tells handleErrorResponse whether
		// cached rows are already on screen.
		if(hasViewCache){
			String data = getCache(url,params);
			if(data != null && !data.equals("")){
				hasCache = true;
				handleNetWorkData(data, requestCode);
			} else {
				hasCache = false;
			}
		}
		addRequest(url, params, Request.Method.POST, requestCode);
	}

	private void refreshData(){
		//刷新时默认设成两边都可以
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(keyword,currentPageIndex,REQUEST_CODE_REFRESH_LIST,false);
	}
	
	private void addData(){
		currentPageIndex++;
		getData(keyword,currentPageIndex,REQUEST_CODE_ADD_LIST,false);
	}
	/**
	 * @param clearBefore
	 *            列表在添加数据之前是否要清空
	 */
	private void refreshList(List<TutorInfoEntity> list,boolean clearBefore){
		// A null list means the reply could not be parsed. On a first load or refresh, the error
		// view replaces the list. On a load-more, the page number steps back and only a toast
		// shows.
		if(list == null){
			if(clearBefore){
				showErrorView();
			} else {
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
		} else {
			// An empty page on a load-more leaves the rows already shown. An empty page on a first
			// load or refresh ends in the no-data view.
			if(clearBefore){
				mList.clear();
			} else {
				if(list != null && list.size() < 1){
					toastMessage("没有更多了");
				}
			}
			for(int i=0;i < list.size(); i++){
				mList.add(list.get(i));
			}
			// The pull mode depends on the total number of rows, not on this page. For example, a
			// first page of 7 rows turns pull-up off, while 20 shown rows plus a last page of 5
			// keep both directions.
			if(mList.size() ==0){
				showNoDataView();
			} 
			if(mList.size() < 10){
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	private void reloadData(){
		showLoadingView();
		// hasCache is cleared so that a failed retry shows the error view again instead of keeping
		// the screen as it is.
		hasCache = false;
		currentPageIndex = 1;
		getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}

	private List<TutorInfoEntity> getList(String jsonData){
		TutorListInfoEntity resultEntity = JsonUtils.getObjectData(jsonData, TutorListInfoEntity.class);
		List<TutorInfoEntity> list = null;
		// A parse failure returns before the header is touched, so the previous total stays shown.
		if(resultEntity == null){
			return list;
		}
		tvAllCount.setText("（"+resultEntity.getTotal()+"）");
		list = resultEntity.getLists();
		return list;
	}
	
	public void showNormalView() {
		mListView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}
	
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network=loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies=loadErrorView.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		lly_no_data.setOnClickListener(this);
	}
	
	public void showErrorView() {
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network=loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies=loadErrorView.findViewById(R.id.lly_data_anomalies);
		// The same error area shows either a no-network block or a data-error block, chosen by the
		// connection state when the error is shown.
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
	
	public void showLoadingView() {
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		case R.id.lly_no_network:
			// Without a connection, only a toast shows and no request is sent.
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
		
		// position counts the header views first. For example, with a header count of 2, position
		// 2 opens mList.get(0), and any smaller position is a header and does nothing.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position="+position+", headerCount="+headerCount);
		if(position - headerCount < 0){
			return;
		}
		
		TutorInfoEntity entity = mList.get(position - headerCount);
		String uid = entity.getUid();
		Intent intent = new Intent(mActivity, TutorDetailActivity.class);
		intent.putExtra("UID", String.valueOf(uid));
		LogUtil.d(TAG, "onItemClick, uid= "+uid+", intent=" + intent);
		mActivity.startActivity(intent);
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:"+errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			// If cached rows are already shown, a failed first load leaves them in place instead
			// of showing the error view.
			if(hasCache){
			} else {
				showErrorView();
			}
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			// The failed page is taken back, so the next pull-up asks for it again.
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// The pull indicator is stopped first, so it ends even when the base class consumes the
		// reply.
		if(requestCode == REQUEST_CODE_REFRESH_LIST
				|| requestCode == REQUEST_CODE_ADD_LIST){
			mListView.onRefreshComplete();
		}
		boolean result = super.handleNetWorkData(jsonData, requestCode);
		// When the base class reports the response handled, the list is left untouched and a
		// load-more page is stepped back.
		if(result){
			if(requestCode == REQUEST_CODE_ADD_LIST){
				currentPageIndex--;
			}
			return result;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			// Only the first load switches from the loading view to the list. Refresh and
			// load-more start from a list that is already visible.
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
		default:
			break;
		}
		return false;
	}

}
