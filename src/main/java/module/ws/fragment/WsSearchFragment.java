/*
 * Runs a paged keyword search of list entries within one trade id taken from the host activity's
 * intent, and opens a detail screen when an item is tapped. Typing a new non-empty query calls
 * searData, which resets to page 1. Pull-down refresh and pull-up load-more send the same request
 * with different request codes. handleNetWorkData routes the reply to refreshList, which either
 * replaces the list or appends to it. currentPageIndex is raised before each load-more and lowered
 * again when that load fails, so the next pull asks for the same page.
 */
package module.ws.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.ws.activity.WsDetailActivity;
import module.ws.adpter.ListWsAdapter;
import module.ws.entity.WsListInfo;

public class WsSearchFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * Name of the intent extra that initData reads the trade id from.
	 */
	public static final String KEY_TRADE_ID = "tradeId";
	private static final String TAG = "WsSearchFragment";
	
	//视图声明
	private PullToRefreshListView mListView;//通用列表视图
	
	private View loadingView;//加载中视图
	private View loadErrorView;//错误视图
	//设置顶部标题栏--开始
	private ImageButton clearBtn;
	private EditText queryET;
	private Button cancelBtn;
		
	//数据
	private List<WsListInfo> mList;
	private String tradeId="";
	/**
	 * Holds the last non-empty query. Clearing the field does not reset it, so typing the same
	 * text again sends no new search.
	 */
	private String keyword="";
	/**
	 * The page most recently requested. Page 1 is a fresh search or refresh; higher pages are
	 * appends.
	 */
	private int currentPageIndex = 1;//当前页码
	private ListWsAdapter mAdapter;
	
	//网络访问码
	private final int REQUEST_CODE_GET_LIST = 9;//获取数据
	/**
	 * Together with REQUEST_CODE_GET_LIST, these codes decide in handleNetWorkData whether results
	 * replace or extend the list and which failure message appears.
	 */
	private final int REQUEST_CODE_REFRESH_LIST = 16;//刷新数据
	private final int REQUEST_CODE_ADD_LIST = 17;//追加数据
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_fragment, null);
	}

	@Override
	public void initTitleBar(View view) {
		queryET = (EditText)view.findViewById(R.id.sc_query);
		cancelBtn = (Button)view.findViewById(R.id.sc_cancel);
		clearBtn = (ImageButton)view.findViewById(R.id.sc_clear);
		clearBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		queryET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.toString().length() > 0) {
					clearBtn.setVisibility(View.VISIBLE);
					// A request is sent on every edit that changes the text, so quick typing can
					// send several overlapping page-1 searches.
					if(!keyword.equals(s.toString())){
						keyword = s.toString();
						searData(false);
					}
				} else {
					// Emptying the field only hides the clear button; the current results and
					// keyword stay as they are.
					clearBtn.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	@Override
	public void initView(View view) {
		mListView=(PullToRefreshListView) view.findViewById(R.id.wsListView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		//设置监听器
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		// getStringExtra returns null when the extra is absent, and that null is then sent as the
		// trade param.
		tradeId = mActivity.getIntent().getStringExtra(KEY_TRADE_ID);
		LogUtil.d(TAG, "WsSearchFragment -> initData, tradeId = "+tradeId);
		mList=new ArrayList<WsListInfo>();
		mAdapter=new ListWsAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);
		// Pulling is off until results arrive; refreshList enables pull-down when fewer than 10
		// items are listed and BOTH otherwise, and a pull-down switches to BOTH.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	/**
	 * Always restarts at page 1 with REQUEST_CODE_GET_LIST. The optional dialog is dismissed in
	 * handleNetWorkData or handleErrorResponse for that code.
	 */
	private void searData(boolean needShowDiloag){
		if(needShowDiloag){
			showDialog("正在搜索...", false);
		}
		currentPageIndex = 1;
		getData(tradeId,keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
	}
	
	/**
	 * Sends the trade id, keyword and page number as POST params; the request code decides how the
	 * reply is handled later.
	 */
	private void getData(String tradeId,String keyword,int index,int requestCode){
		LogUtil.d(TAG, "getData, tradeId="+tradeId+", keyword="+keyword+", index="+index+", requestCode="+requestCode);
		Map<String, String> params = new HashMap<String, String>();
		params.put("trade",tradeId);
		params.put("kw", keyword);
		params.put("p", String.valueOf(index));
		addRequest(Urls.getUrl(Urls.WS_LIST_URL), params, Request.Method.POST,requestCode);
	}
	
	private void refreshData() {
		// A pull-down re-enables both pull directions before reloading page 1, whatever the
		// previous list size.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(tradeId,keyword, currentPageIndex, REQUEST_CODE_REFRESH_LIST);
	}
	
	private void addData() {
		// The page is raised before the request. Failures in refreshList, handleErrorResponse and
		// handleNetWorkData lower it again.
		currentPageIndex++;
		getData(tradeId,keyword, currentPageIndex, REQUEST_CODE_ADD_LIST);
	}
	
	/**
	 * needClear is true for page-1 replies and false for appends. A null list means a parse
	 * failure, and an empty append means no more pages.
	 */
	private void refreshList(List<WsListInfo> list, boolean needClear) {
		if (list == null) {
			if (needClear) {
				showErrorView();
			} else {
				// This rolls back the increment from addData, so the next pull-up asks for the
				// same page again.
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
		} else {
			if (needClear == true) {
				mList.clear();
			} else {
				if (list != null && list.size() < 1) {
					//没有更多了
					toastMessage("没有更多了");
				}
			}
			for (int i = 0; i < list.size(); i++) {
				mList.add(list.get(i));
			}
			
			// An empty result after clearing switches to the no-data panel; the list view stays
			// hidden until a later GET_LIST reply calls showNormalView.
			if(mList.size()==0)
				showNoDataView();
			// Fewer than 10 items turns off load-more. For example, 10 items from page 1 allows
			// both pulls; a page 2 of 3 items gives 13 and keeps both, and an empty page 3 only
			// shows the toast.
			if(mList.size()<10){
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Used by the error and no-data panels: it shows the loading view and starts again from page 1
	 * without a dialog.
	 */
	private void reloadData(){
		showLoadingView();
		currentPageIndex = 1;
		getData(tradeId,keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
	}
	
	/**
	 * May return null when parsing fails; refreshList treats null as an error.
	 */
	private List<WsListInfo> getList(String jsonData){
		return JsonUtils.getListData(jsonData, WsListInfo.class);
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

		if (!NetUtil.isNetworkConnected(mActivity)) { // 判断网络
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
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}	
			break;
		case R.id.sc_cancel:
			mActivity.finish();
			break;
		case R.id.sc_clear:
			// Setting empty text fires afterTextChanged, which hides the clear button but sends no
			// search.
			queryET.setText("");
			break;
		}	
	}
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, " "+ errorMsg);
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			dismissDialog();
			showErrorView();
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
		
		}
	}
	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		if (requestCode == REQUEST_CODE_GET_LIST) {
			dismissDialog();
		}
		if (requestCode == REQUEST_CODE_REFRESH_LIST|| requestCode == REQUEST_CODE_ADD_LIST) {
			mListView.onRefreshComplete();
		}
		if (super.handleNetWorkData(jsonData, requestCode)) {
			// When the base class consumes a load-more reply, no data is appended, so the page
			// increment is undone.
			if (requestCode == REQUEST_CODE_ADD_LIST) {
				currentPageIndex--;
			}
			return true;
		}
		// resultCode is an inherited field, not declared here; a non-zero value shows the error
		// panel without parsing the list.
		if(resultCode != 0) {
			showErrorView();
			return true;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			showNormalView();
			refreshList(getList(jsonData), true);
			break;
		case REQUEST_CODE_REFRESH_LIST:
			refreshList(getList(jsonData), true);
			break;
		case REQUEST_CODE_ADD_LIST:
			refreshList(getList(jsonData), false);
			break;
		
		}
		return false;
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position counts the header views the pull-to-refresh list adds, so they are subtracted.
		// With one header, position 1 maps to mList index 0.
		int headerCount=mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position="+position+", headerCount="+headerCount);
		WsListInfo wsListInfo=mList.get(position-headerCount);
		int uid = wsListInfo.getUid();
		Intent intent = new Intent(mActivity, WsDetailActivity.class);
		intent.putExtra("UID", String.valueOf(uid));
		LogUtil.d(TAG, "onItemClick, uid= "+uid+",intent="+intent);
		mActivity.startActivity(intent);
	}
}
