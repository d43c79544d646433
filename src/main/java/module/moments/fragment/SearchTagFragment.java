/*
 * Runs a tag search screen where the user types a keyword, pages through matching tags from the
 * server and toggles tags on or off against the list of tags already chosen, which arrives in the
 * activity intent under "tags" and is returned as the activity result on back. createView reads
 * and marks the incoming tags; initTitleBar, initView and initData then wire the search box,
 * result list and history panel. Every request goes through getData, and handleNetWorkData or
 * handleErrorResponse route the reply by request code. Successful pages go into refreshList, which
 * merges rows and copies selection from selectedList via fitSelectedList. selectedList is shared
 * by all these paths and is pruned of deselected entries by getSelectedCount.
 */
package module.moments.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.moments.adapter.SearchTagAdater;
import module.moments.entity.TagEntity;
import module.search.SearchHistoryHelper;

/**
 * The fragment is its own listener for pull-down and pull-up on the result list, for taps on
 * result rows, and for clicks on the title buttons and error panels.
 */
public class SearchTagFragment extends HwsFragment
			implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener{
	
	private static final String TAG = "SearchTagFragment";
	
	private View contentView;
	// 搜索输入框
	private EditText queryET;
	// 清除按钮
	private ImageButton clearBtn;
	// 取消按钮
	private Button cancelBtn;
	private Button top_title_back;

	private View rlySearchView;
	private View llySwitchView;
	private TextView tvSwitchName;
	private TextView tvSearchImg;
	
	private PullToRefreshListView mListView;
	private View loadingView;
	private View loadErrorView;
	private SearchTagAdater mAdapter;
	
	private List<TagEntity> mList;
	/**
	 * Filled from the intent in createView, or empty from initData; entries whose selected flag is
	 * false are removed by getSelectedCount, and what remains is returned to the caller.
	 */
	private List<TagEntity> selectedList;//已选标签

	// 搜索关键字
	private String tagId = "";
	private String keyword = "";
	/**
	 * One-based page number; it is raised before a load-more and lowered again when that load
	 * fails, so the next pull-up asks for the same page.
	 */
	private int currentPageIndex = 1;
	
	// 历史记录相关
	private TextView tvDeleteAllHistory;
	private ListView searchHistoryListView;
	private View headDividerView;
	private SearchHistoryAdapter searchHistoryAdapter;
	/**
	 * The same list object is handed to SearchHistoryAdapter as its items, and refresh refills it
	 * in place, so the history click listener reads exactly the rows on screen.
	 */
	private List<String> historyList;
	private SearchHistoryHelper searchHistoryHelper;
	private View historyView;

	// 请求码（数据）
	private final int REQUEST_CODE_GET_LIST = 9;
	// 请求码（刷新）
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	// 请求码（加载更多）
	private final int REQUEST_CODE_ADD_LIST = 17;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//获取已经选择的标签
		if(mActivity != null && mActivity.getIntent() != null){
			if(mActivity.getIntent().getExtras() != null){
				// The cast is unchecked, so the extra must hold a serializable List of TagEntity;
				// if it is absent the field stays null until initData replaces it with an empty
				// list.
				selectedList = (List<TagEntity>) mActivity.getIntent().getExtras().getSerializable("tags");
				if(null != selectedList){
					//设置为已经选中标签
					for(int i=0; i<selectedList.size(); i++){
						// Incoming tags are marked selected so the first getSelectedCount call
						// keeps them instead of pruning them.
						selectedList.get(i).setSelected(true);
					}
				}
			}
		}
		
		requestTag = TAG;
		// The divider is inflated here so initView can add it as the list header; it shifts row
		// positions by one, which onItemClick undoes.
		headDividerView = inflater.inflate(R.layout.view8diplayout, null);
		return inflater.inflate(R.layout.search_fragment_v4, null);
	}

	@Override
	public void initTitleBar(View v) {
		rlySearchView = v.findViewById(R.id.rlySearchView);
		queryET = (EditText) v.findViewById(R.id.sc_query);
		cancelBtn = (Button) v.findViewById(R.id.sc_cancel);
		clearBtn = (ImageButton) v.findViewById(R.id.sc_clear);
		llySwitchView = v.findViewById(R.id.llySwitchView);
		tvSwitchName = (TextView) v.findViewById(R.id.tvSwitchName);
		tvSearchImg = (TextView) v.findViewById(R.id.tvSearchImg);

		top_title_back = (Button) v.findViewById(R.id.top_title_back);	
		clearBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		top_title_back.setOnClickListener(this);
		llySwitchView.setOnClickListener(this);
		
		// 搜索框监听
		queryET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text turns the cancel button into a search button; clearing the text
				// restores the cancel label and reloads and shows the history panel, which needs
				// searchHistoryAdapter from initData.
				if(s != null && s.toString().length()>0){
					clearBtn.setVisibility(View.VISIBLE);
					cancelBtn.setText(getStringById(R.string.search));
					keyword = s.toString();
				}else{
					clearBtn.setVisibility(View.INVISIBLE);
					cancelBtn.setText(getStringById(R.string.cancel));
					keyword = "";
					searchHistoryAdapter.refresh();
					showHistoryView();
				}
			}
		});
		llySwitchView.setVisibility(View.GONE);
		tvSearchImg.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView(View v) {
		mListView = (PullToRefreshListView) v.findViewById(R.id.wsListView);
		loadingView = v.findViewById(R.id.loadingView);
		loadErrorView = v.findViewById(R.id.loadErrorView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// Added before setAdapter in initData, so the header is in place when the adapter is
		// attached.
		mListView.getRefreshableView().addHeaderView(headDividerView);
		
		contentView = v.findViewById(R.id.contentView);
		historyView = v.findViewById(R.id.historyView);
		tvDeleteAllHistory = (TextView) v.findViewById(R.id.tvDeleteAllHistory);
		tvDeleteAllHistory.setOnClickListener(this);
		// 初始化历史记录面板
		searchHistoryListView = (ListView) v.findViewById(R.id.searchHistoryListView);
		searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The bounds check guards against taps on positions outside historyList.
				if(historyList != null && position < historyList.size()){
					keyword = historyList.get(position);
					queryET.setText(historyList.get(position));
					if(queryET.getText() != null)Selection.setSelection(queryET.getText(), queryET.getText().length()); 
					// The click runs the sc_cancel branch of onClick, and since keyword is now
					// non-empty it calls searchData(true).
					cancelBtn.performClick();
				}
			}
		});
		showHistoryView();//初始显示历史面板
	}

	@Override
	public void initData() {
		// 初始化列表
		mList = new ArrayList<TagEntity>();
		mAdapter = new SearchTagAdater(mActivity, mList);
		mListView.setAdapter(mAdapter);
		if(null == selectedList){
			selectedList = new ArrayList<TagEntity>();
		}
		// 初始化历史记录
		searchHistoryHelper = new SearchHistoryHelper(mActivity, "tag_search_history");
		historyList = searchHistoryHelper.getList();
		searchHistoryAdapter = new SearchHistoryAdapter(historyList);
		// refresh reloads entries from the helper into historyList and shows or hides the
		// delete-all link according to whether any exist.
		searchHistoryAdapter.refresh();
		searchHistoryListView.setAdapter(searchHistoryAdapter);
	}

	/** 请求列表数据 **/
	private void getData(String keyword, String tagId, int pageIndex, int requestCode){
		LogUtil.d(TAG, "getData, keyword:"+keyword+", pageIndex:"+pageIndex+", tagId:"+tagId
				+", requestCode:"+requestCode);
		String url = Urls.getUrl(Urls.MOMENT_TAGS_SEARCH);
		Map<String, String> params = new HashMap<String, String>();
		params.put("kw", keyword);
		params.put("p", String.valueOf(pageIndex));
		addRequest(url, params, Request.Method.POST, requestCode);
	}

	/** 刷新列表 **/
	private void refreshList(String jsonData, boolean needClear){
		// A null result means the JSON could not be parsed into TagEntity rows.
		List<TagEntity> list = JsonUtils.getListData(jsonData, TagEntity.class); 
		// A null list means the data could not be parsed. A full reload shows the error view,
		// while a failed load-more keeps the current rows, steps the page back and shows a toast.
		if(list == null){
			if(needClear){
				showErrorView();
			}else{
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
		}else{
			if(needClear){
				mList.clear();
			}else if(list.size()<1){
				toastMessage("没有更多了");
			}
			mList.addAll(list);
			if(mList.size() == 0){
				showNoDataView();
			}
			// Fewer than ten rows allow only pull-down; for example a first page of 8 rows
			// disables load-more, while 10 or more rows enable both directions.
			if(mList.size()<10){
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// Selection is copied in before the adapter redraws so rows show their current
			// selected state.
			fitSelectedList();
			mAdapter.notifyDataSetChanged();
		}
	}

	/** 刷新列表数据 **/
	private void refreshData(){
		// Restores both directions, since a short earlier page may have limited the list to
		// pull-down only.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_REFRESH_LIST);
	}
	
	/** 加载列表数据 **/
	private void addData(){
		currentPageIndex++;
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_ADD_LIST);
	}
	
	/** 重新加载数据 **/
	private void reloadData(){
		showLoadingView();
		currentPageIndex = 1;
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_GET_LIST);
	}
	
	/**
	 * 把已选标签的选中状态同步到当前标签列表
	 */
	private void fitSelectedList() {
		if(null == selectedList || selectedList.size()<1 || null == mList || mList.size()<1){
			return;
		}
		
		// Pruning first means selectedList holds only selected entries, so each name match below
		// sets the row to selected.
		getSelectedCount();
		for(int i=0; i<mList.size(); i++){
			TagEntity tagEntity = mList.get(i);
			for(int j=0; j<selectedList.size(); j++){
				TagEntity selectedEntity = selectedList.get(j);
				// Rows and selected tags are matched by name, not by object, because search
				// results are new objects each time.
				if(tagEntity.getName().equals(selectedEntity.getName())){
					tagEntity.setSelected(selectedEntity.isSelected());
				}
			}
		}
	}
	
	/** 搜索 **/
	private void searchData(boolean needShowDiloag){
		if(needShowDiloag)showDialog("正在搜索...", false);
		// The keyword is saved to history before the request is sent, so it is kept even if the
		// search fails.
		searchHistoryHelper.add(keyword);
		currentPageIndex = 1;
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_GET_LIST);
	}
	
	/** 删除全部历史记录 **/
	private void deleteAllSearchHistory(){
		showAlertDialog(null, "确定清除全部历史记录？", "确定", new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				searchHistoryHelper.deleteAll();
				searchHistoryAdapter.refresh();
			}
		}, "取消", new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}
	
	/**
	 * 
	* @Title: getSelectedCount
	* @Description: 移除未选中的标签，获取已经选择的标签数量
	* @return int
	 */
	private int getSelectedCount(){
		// After each removal the index is reset to -1 so the scan restarts at 0; for [A selected,
		// B not, C not] it removes B, restarts, removes C, restarts and ends with size 1.
		for(int i=0; i<selectedList.size(); i++){
			TagEntity tagEntity = selectedList.get(i);
			if(false == tagEntity.isSelected()){
				selectedList.remove(tagEntity);
				// 从头重新检查
				i=-1;
				continue;
			}
		}
		LogUtil.d(TAG, "selectedCount:"+selectedList.size());
		
		return selectedList.size();
	}
	
	/**
	 * 
	* @Title: getTagEntityFromList
	* @Description: 从list中找到点击的label对应的entity
	* @param @param str 点击的标签
	* @param @param list 标签列表
	* @param @return
	* @return TagEntity
	 */
	private TagEntity getTagEntityFromList(String str,List<TagEntity> list) {
		TagEntity tagText = null;
		
		// Returns the first entry whose name equals str, or null when none matches.
		for(int i=0; i<list.size(); i++){
			if(str.equals(list.get(i).getName())){
				tagText = list.get(i);
				break;
			}
		}
		
		return tagText;
	}
	
	public void onBackKeyClicked() {
		
		// Pruning first means the caller receives only tags still selected.
		this.getSelectedCount();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The cast needs the list to be serializable, which holds for the ArrayList created in
		// initData.
		bundle.putSerializable("tags", (Serializable) selectedList);
		intent.putExtras(bundle);
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}
	
	private void showContentView(){
		contentView.setVisibility(View.VISIBLE);
		historyView.setVisibility(View.GONE);
	};

	private void showHistoryView(){
		contentView.setVisibility(View.GONE);
		historyView.setVisibility(View.VISIBLE);
	};
	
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
		
		// Tapping the no-data panel reaches the reloadData branch in onClick.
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
		// The network check decides between the no-network panel and the data-error panel; both
		// reload on click, the first only once a connection exists.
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
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			onBackKeyClicked();
			break;
		case R.id.tvDeleteAllHistory:
			deleteAllSearchHistory();
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;

		case R.id.lly_no_network:
			if(NetUtil.isNetworkConnected(mActivity)){
				reloadData();
			}else{
				toastMessage("请先链接网络");
			}
			break;

		case R.id.sc_cancel:
				// The same button finishes the activity when the keyword is empty and otherwise
				// runs a search with a progress dialog.
				if(Utils.isEmpty(keyword)){
					mActivity.finish();
				}else{
					searchData(true);
				}
			break;

		case R.id.sc_clear:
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
		// Subtracting the header count turns the list position into an index into mList; the
		// header row itself gives -1 and is ignored.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		position -= headerCount;
		LogUtil.d(TAG, "onItemClick, position="+position+", headerCount="+headerCount);
		if(position>=0 && position<mList.size()){
			TagEntity tag = mList.get(position);
			// The limit is 30 selected tags; at 30, tapping an unselected tag is refused, while
			// tapping a selected one still deselects it.
			if(this.getSelectedCount() >= 30 && !tag.isSelected()){
				showToast("你关注的标签已达上限");
				return;
			}
			tag.setSelected(!tag.isSelected());//切换选中状态
			
			TagEntity selectedEntity = getTagEntityFromList(tag.getName(), selectedList);
			
			if(null != selectedEntity){//如果selectedList已经查到点击TagEntity;
				selectedEntity.setSelected(tag.isSelected());
			}else{//没查到，往下面加...
				// The row object itself is added, so later taps on that row change the
				// selectedList entry directly.
				selectedList.add(tag);
			}
			
			// A tag just deselected is removed here; for example tapping a selected tag A sets
			// both copies to false and this call drops A from selectedList.
			this.getSelectedCount();//已选list中 未选中的数据就会被清掉
			
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:"+errorMsg);
		dismissDialog();
		dismissProgress();
		if(requestCode == REQUEST_CODE_REFRESH_LIST
			|| requestCode == REQUEST_CODE_ADD_LIST){
			// Pull-driven requests must end the refresh indicator even on failure.
			mListView.onRefreshComplete();
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST://首次请求错误
			dismissDialog();
			showErrorView();
			// Switches from the history panel to the content panel so the error view can be seen
			// after a first search fails.
			showContentView();
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;

		case REQUEST_CODE_ADD_LIST:
			// Steps the page back so the next pull-up requests the page that failed.
			currentPageIndex -- ;//加载数据失败，返回
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
			
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		if(requestCode == REQUEST_CODE_REFRESH_LIST
				|| requestCode == REQUEST_CODE_ADD_LIST){
				// The pull indicator is stopped before any other handling, whatever the response
				// contains.
				mListView.onRefreshComplete();
		}
		// When the base class returns true it has handled the response itself; dialogs are closed,
		// a load-more steps the page back and the list is left untouched.
		if(super.handleNetWorkData(jsonData, requestCode)){
			if(requestCode == REQUEST_CODE_ADD_LIST){
				currentPageIndex--;
			}
			dismissDialog();
			dismissProgress();
			return true;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			showNormalView();
			// The first successful response hides the history panel and shows the results.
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

		default:
			break;
		}
		return false;
	}
	
	// --------------------------------------------------------------------------------------
	// 历史搜索记录列表Adapter
	private class SearchHistoryAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private List<String> items;
		/**
		 * At most 50 rows are shown even when the helper returns more entries.
		 */
		private int limit = 50;
		
		public SearchHistoryAdapter(List<String> items) {
			mInflater = LayoutInflater.from(mActivity);
			this.items = items;
		}

		@Override
		public int getCount() {
			int count = items == null ? 0 : items.size();
			return count > limit ? limit : count;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused.
			convertView = mInflater.inflate(R.layout.fs_search_history_item, null);
			TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			TextView tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);

			tvContent.setText(items.get(position));
			tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stored history is rewritten from the remaining items, then refresh
					// reloads it from the helper so list and storage agree.
					items.remove(position);
					searchHistoryHelper.deleteAll();
					searchHistoryHelper.add(items);

					refresh();
				}
			});
			tvDelete.setVisibility(View.GONE);
			return convertView;
		}

		public void refresh(){
			List<String> list = searchHistoryHelper.getList();
			// A null list from the helper leaves the items and the delete-all link unchanged.
			if(list!=null){
				if(list.size() > 0){
					tvDeleteAllHistory.setVisibility(View.VISIBLE);
				}else{
					tvDeleteAllHistory.setVisibility(View.GONE);
				}
				// Clearing and refilling in place keeps items the same object as historyList in
				// the fragment.
				items.clear();
				items.addAll(list);
				notifyDataSetChanged();
			}
		}
	}
}
