/*
 * Shows one ranking list inside a parent RankFR fragment: it posts the ranking id and the parent's
 * date value to the rank URL, then shows the reply as a header row plus a list. The three request
 * codes send each reply through handleNetWorkData or handleErrorResponse to refreshList, which
 * either replaces or appends rows. The show*View methods switch between the loading, error and
 * normal panels. initView reads the header inflated in createView, and initData builds the list
 * and adapter before the first request is sent.
 */
package module.rank.fragment;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.rank.adpter.RankingAdapter;
import module.rank.bean.RanklistBean;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

public class RankListPaperFragment extends HwsFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener,
		View.OnClickListener {
	private static final String TAG = "RankListPaperFragment";
	
	
	
	/**
	 * Both are set by newInstance; date_type is overwritten from the parent fragment on every
	 * getData call, so the value passed in is only a starting value.
	 */
	private String ranking = "";
	private String date_type = "";

	private PullToRefreshListView mListView;
	private View headView;
	private RankingAdapter mAdapter;
	private List<RanklistBean.ListsEntity> mList;

	private View loadingView;
	private View loadErrorView;
	private View normal_ll;
	private TextView ranking_head_ranking_tv,ranking_head_nickname_tv,ranking_head_point_tv,rank_title_tv;

	/**
	 * Each reply and error is handled according to which of these codes its request carried.
	 */
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;
	
	public void setPaparmData(String ranking,String date_type){
		this.ranking = ranking;
		this.date_type = date_type;
	}
	public void setDate_type(String date_type){
		this.date_type = date_type;
	}
	
	@Override
	public View createView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState){
		// The header is inflated separately so initView can attach it to the list's inner ListView
		// as a header row.
		headView = inflater.inflate(R.layout.rankhead_,null);
		return inflater.inflate(R.layout.ranklist_paper_fragment, null);
	}

	public static RankListPaperFragment newInstance(String ranking, String date_type) {
		LogUtil.d(TAG, "RankListPaperFragment->newInstance, ranking:" + ranking + "date_typedate_type");
		RankListPaperFragment item = new RankListPaperFragment();
		item.setPaparmData(ranking,date_type);
		return item;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the fragment is attached, mActivity or the parent is null and no request is sent;
		// later visibility changes reload the list.
		if (getUserVisibleHint() && mActivity != null && getParentFragment() != null) {
			getData(ranking, REQUEST_CODE_GET_LIST,false);
		}
	}

	@Override
	public void initTitleBar(View view) {}

	@Override
	public void initView(View view) {
		ranking_head_ranking_tv = (TextView) headView.findViewById(R.id.ranking_head_ranking_tv);
		ranking_head_nickname_tv = (TextView) headView.findViewById(R.id.ranking_head_nickname_tv);
		ranking_head_point_tv = (TextView) headView.findViewById(R.id.ranking_head_point_tv);
		rank_title_tv = (TextView) view.findViewById(R.id.rank_title_tv);
		
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		// Adding this header shifts item positions, which onItemClick corrects for.
		mListView.getRefreshableView().addHeaderView(headView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);

		normal_ll = view.findViewById(R.id.normal_ll);

		// Pull gestures are switched off, so the pull callbacks below run only if a mode is set
		// elsewhere.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		mList = new ArrayList<RanklistBean.ListsEntity>();
		mAdapter = new RankingAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);
		
		showLoadingView();
		getData(ranking, REQUEST_CODE_GET_LIST,false);
	}
	
	private void getData(String ranking, int requestCode, boolean needLoadCacheFirst) {
		// The parent fragment must be a RankFR, or this cast fails.
		date_type = ((RankFR)getParentFragment()).DataVaule;
		LogUtil.d(TAG, "getData, ranking=" + ranking + ", date_type=" + date_type + ", requestCode=" + requestCode);
		String url = Urls.getUrl(Urls.RANK_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("ranking", ranking);
		params.put("data_type", date_type);
		// Every call shown passes false, so hasCache is only changed here when a caller asks for
		// the cache first.
		if (needLoadCacheFirst) {
			String cache = getCache(url, params);
			if (cache != null && !cache.equals("")) {
				hasCache = true;
				handleNetWorkData(cache, requestCode);
			} else {
				hasCache = false;
			}
		}
		addRequest(url, params, Request.Method.POST, requestCode);
	}
	
	public void refreshData() {		
		if(mActivity != null){
			getData(ranking, REQUEST_CODE_REFRESH_LIST,false);
		}
	}
	
	public void refreshFRData() {		
		if(mActivity != null){
			getData(ranking, REQUEST_CODE_GET_LIST,false);
		}
	}

	private void addData() {
			getData(ranking, REQUEST_CODE_ADD_LIST, false);
	}
	
	/**
	 * A null list means parsing failed: a full reload shows the error panel, while an append only
	 * shows a toast.
	 */
	private void refreshList(List<RanklistBean.ListsEntity> list, boolean needClear) {
		if (list == null) {
			if (needClear) {
				showErrorView();
			} else {
				toastMessage(R.string.load_data_error);
			}
		} else {
			if (needClear) {
				mList.clear();
			} else {
				// An empty page on append means the end was reached; the loop below then adds
				// nothing.
				if (list != null && list.size() < 1)
					toastMessage("没有更多了");
			}
			mList.addAll(list);
			// This covers a reload that returns zero rows, which swaps the list for the no-data
			// panel.
			if (mList.size() == 0)
				showNoDataView();
			mAdapter.notifyDataSetChanged();
		}
	}

	private void reloadData() {
		showLoadingView();
		getData(ranking, REQUEST_CODE_GET_LIST,false);
	}

	private List<RanklistBean.ListsEntity> getList(String jsonData) {
		RanklistBean ranklistBean = JsonUtils.getObjectData(jsonData, RanklistBean.class);
		// A reply without its views part is treated as failed even if it has list rows.
		if (ranklistBean == null || ranklistBean.getViews() == null) {
			return null;
		}
		
		// The header texts are filled in while parsing, so they change even when refreshList later
		// shows an error.
		rank_title_tv.setText(ranklistBean.getViews().getTitle());
		ranking_head_point_tv.setText(ranklistBean.getViews().getPoint());
		ranking_head_nickname_tv.setText(ranklistBean.getViews().getNick());
		ranking_head_ranking_tv.setText(ranklistBean.getViews().getRanking());
		return ranklistBean.getLists();
	}

	@Override
	public void showNormalView() {
		normal_ll.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normal_ll.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		 
		//显示暂没数据
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		
		lly_no_data.setOnClickListener(this);
	}

	@Override
	public void showErrorView() {
		normal_ll.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

		// Connectivity decides which of the two error panels is shown; both retry through onClick.
		if (!NetUtil.isNetworkConnected(mActivity)) { // 没有网络
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		} else {
			//显示数据异常
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.GONE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		}
		lly_no_network.setOnClickListener(this);
		lly_data_anomalies.setOnClickListener(this);
	}

	@Override
	public void showLoadingView() {
		normal_ll.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies: // 重新加载
			reloadData();
			break;
		// Here a retry is started only if the network has come back; otherwise the user is asked
		// to connect.
		case R.id.lly_no_network: // 网络不通
			if (NetUtil.isNetworkConnected(mActivity)) {
				// 重新加载
				reloadData();
			} else {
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
			// If cached rows were already shown, a failed first load leaves them on screen instead
			// of the error panel.
			if (!hasCache) {
				showErrorView();
			}
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
			// The refresh spinner is stopped before the base check, so it stops even when the base
			// class handles the reply.
			mListView.onRefreshComplete();
		}
		// A true result from the base class means this method does not parse the payload and
		// returns true.
		if (!super.handleNetWorkData(jsonData, requestCode)) {
			switch (requestCode) {
			case REQUEST_CODE_GET_LIST:
				// The normal panel is shown first; refreshList may then replace it with the error
				// or no-data panel.
				showNormalView();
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
		return true;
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count header rows, so with one header a tap at position 3 reads mList index 2;
		// taps on a header give a negative index and are ignored.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
		if (position - headerCount >= 0) {
			RanklistBean.ListsEntity wsListInfo = mList.get(position - headerCount);
			String uid = String.valueOf(wsListInfo.getUid());
			// An is_teacher value of exactly "1" opens the tutor screen; any other value,
			// including null, opens the ws screen.
			if ("1".equals(wsListInfo.getIs_teacher())) {
				Intent intent = new Intent(mActivity, TutorDetailActivity.class);
				intent.putExtra("UID", uid);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, WsDetailActivity.class);
				intent.putExtra("UID", uid);
				startActivity(intent);
			}
		}
	}
}
