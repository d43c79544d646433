/*
 * Shows a paged, pull-to-refresh list of moments for one tag, taking the tag's id and name from
 * intent extras, and lets the user follow or unfollow that tag. Each request is queued with a
 * request code, and replies are routed by that code in handleNetWorkData: list pages go through
 * getList into refreshList, follow replies update the button and GlobalFavTags, and a successful
 * delete triggers a list refresh. handleErrorResponse undoes the page-index step and the
 * optimistic follow flag when a call fails. The shared state is currentPageIndex, mList (the
 * adapter's backing list), momentsListEntity and the last confirmed follow value. initData relies
 * on initView having already bound mListView.
 */
package module.moments.fragment;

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
import com.belvinor.ws.basehws.HwsHelper;

import common.cinterface.OnItemViewClickListener;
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

import module.moments.activity.CopyMomentActivity;
import module.moments.adapter.MomentListAdapter;
import module.moments.component.GlobalFavTags;
import module.moments.entity.MomentEntity;
import module.moments.entity.MomentsListEntity;
import module.moments.entity.TagEntity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/**
 * 某话题的朋友圈列表
 */
public class TagListFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>
, AdapterView.OnItemClickListener, View.OnClickListener, OnItemViewClickListener {
	private static final String TAG = "TagListFragment";

	/**
	 * Request codes tell the handlers which call a reply or error belongs to, so each value must
	 * stay distinct. GET_LIST is used for the first load and for reloads and switches the loading
	 * and error panels, while REFRESH and ADD only toast on failure.
	 */
	private final int 	REQUEST_CODE_GET_LIST 			= 9,
						REQUEST_CODE_REFRESH_LIST 		= 16,
						REQUEST_CODE_ADD_LIST	 		= 17,
						REQUEST_CODE_TAKE_ATTENTION 	= 18,
						REQUEST_CODE_DEL_MOMENT			= 19,
						REQUEST_CODE_TAKE_PRAISE		= 20;
	
	// 视图
	private View headDividerView, normalView, loadingView, loadErrorView;
	private RelativeLayout top_title;
	private Button top_title_back,top_title_btn2,btnPublishMoment;
	private TextView top_title_name;
	private PullToRefreshListView mListView;
	
	// 数据
	private MomentsListEntity momentsListEntity;
	/**
	 * keyword never changes in this class, and getData only logs it without sending it.
	 */
	private String tagName = "", tagId = "", keyword = "";
	/**
	 * Page numbers are 1-based and sent as "p". An append increments this before its request and
	 * steps it back when the request fails or returns no list, so it always names the last page
	 * that actually loaded.
	 */
	private int currentPageIndex = 1;
	/**
	 * Last follow state confirmed by the server ("1" or "0"). It is used to roll back the entity's
	 * optimistic follow flag when a follow request fails.
	 */
	private String follow = "0";
	/**
	 * The adapter shows this same list instance, so it is changed in place and followed by
	 * notifyDataSetChanged rather than being reassigned.
	 */
	private List<MomentEntity> mList;// 列表数据
	private MomentListAdapter mAdapter;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If there are no extras, tagId stays empty, and initData treats that as fatal.
		if(mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null){
			Bundle b = mActivity.getIntent().getExtras();
			tagName = b.getString("tag_name", "");
			tagId = b.getString("tag_id", "");
		}
		requestTag = TAG;
		// The divider is inflated here so that initView can add it as a list header. Header rows
		// shift list positions by one.
		headDividerView = inflater.inflate(R.layout.view8diplayout, null);
		return inflater.inflate(R.layout.moments_list_fragment, null);
	}

	/**
	 * Reuses the fragment for another tag by swapping the id and name, retitling the bar and
	 * reloading page 1 without the cache. It needs initTitleBar to have run first, because it
	 * writes to top_title_name.
	 */
	public void onNewIntent(Intent intent) {
		if(intent != null && intent.getExtras() != null){
			Bundle b = intent.getExtras();
			tagName = b.getString("tag_name", "");
			tagId = b.getString("tag_id", "");
			top_title_name.setText(tagName);
			reloadData();
		}
	}
	
	@Override
	public void initTitleBar(View parent) {
		top_title = (RelativeLayout)parent.findViewById(R.id.top_title);
		top_title_back = (Button)parent.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button)parent.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView)parent.findViewById(R.id.top_title_name);
		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		// The follow button stays hidden until a list reply has set momentsListEntity, after which
		// refreshLeftButton shows it.
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_btn2.setTextColor(getColorById(R.color.white));	// 文字颜色
		top_title_name.setText(tagName);	// 设置标题
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)top_title_btn2.getLayoutParams();
		if(params == null) 
			params = new RelativeLayout.LayoutParams(0,0);
		// Fixes the follow button at 60 by 36 dp, converted to pixels. A fresh params object
		// stands in if the view had none.
		params.width = DisplayUtil.dip2px(mActivity, 60);
		params.height = DisplayUtil.dip2px(mActivity, 36);
		top_title_btn2.setLayoutParams(params);
	}
	
	@Override
	public void initView(View parent) {
		mListView = (PullToRefreshListView)parent.findViewById(R.id.listView);
		btnPublishMoment = (Button)parent.findViewById(R.id.btnPublishMoment);
		normalView = parent.findViewById(R.id.normalView);
		loadingView = parent.findViewById(R.id.loadingView);
		loadErrorView = parent.findViewById(R.id.loadErrorView);
		btnPublishMoment.setVisibility(View.GONE);
		// The header must be added before initData calls setAdapter, because older ListView
		// versions reject headers that are added after an adapter is set.
		mListView.getRefreshableView().addHeaderView(headDividerView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		// With an empty tagId the screen closes, and mList and the adapter are never created.
		if(Utils.isEmpty(tagId)){
			toastMessage("tagId有误");
			finish(0);
		} else {
			mList = new ArrayList<MomentEntity>();
			mAdapter = new MomentListAdapter(mActivity,mList);
			mAdapter.setOnItemViewClickListener(this);
			mListView.setAdapter(mAdapter);
			showLoadingView();
			currentPageIndex = 1;
			// Only this first load reads the cache. Refresh, append and reload all go straight to
			// the network.
			getData(keyword, tagId, currentPageIndex, REQUEST_CODE_GET_LIST, true);
		}
	}
	
	/**
	 * Posts tag_id and page. With use_cache, a non-empty cached body for the same URL and params
	 * is passed to handleNetWorkData right away, before the network request is queued, so the
	 * cached page shows first and the live reply replaces it. hasCache tells handleErrorResponse
	 * whether that cached content should stay on screen.
	 */
	private void getData(String keyword, String tag_id, int page_index, int request_code, boolean use_cache) {
		LogUtil.d(TAG, "getData, keyword:" + keyword + ", pageIndex:" + page_index
				+ ", tagId:" + tag_id + ", requestCode:" + request_code);
		String url = Urls.getUrl(Urls.MOMENTS_LIST_TAG);
		Map<String, String> param = new HashMap<String, String>();
		param.put("tag_id", tag_id);
		// 列表序号
		param.put("p", String.valueOf(page_index));
		if(use_cache) {	// 需要缓存，从缓存读取
			String cacheStr = getCache(url, param);
			if(cacheStr != null && !cacheStr.equals("")) {// 有缓存
				hasCache = true;	// 有缓存
				handleNetWorkData(cacheStr, request_code);
			} else {
				hasCache = false;
			}
		}
		addRequest(url, param, Request.Method.POST, false, request_code);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:	// 返回
			mActivity.finish();
			break;
		case R.id.top_title_btn2:	// 关注
			tagkeAttention();
			break;
		// These error-panel rows get this class as their click listener in showNoDataView and
		// showErrorView.
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();// 设置重新加载数据
			break;
		case R.id.lly_no_network:
			// Retry only goes ahead if the device is connected right now. Otherwise the user is
			// asked to connect first.
			if(!NetUtil.isNetworkConnected(mActivity)) {
				toastMessage("请先链接网络");
			} else {
				reloadData();// 设置重新加载数据
			}
			break;
		default:
			break;
		}
	}
	
	/** 关注话题 */
	private void tagkeAttention(){
		// Does nothing until a list reply has filled momentsListEntity. Unfollowing asks for
		// confirmation, while following is sent at once.
		if(momentsListEntity != null){
			String follow = momentsListEntity.getFollow();
			if("1".equals(follow)){	// 取消关注
				showAlertDialog(null, "是否取消关注"+tagName+"？", getString(R.string.ok)
						, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						postAttention(tagId, "del");
						// The flag is set optimistically. handleErrorResponse restores it from
						// follow if the request fails.
						momentsListEntity.setFollow("0");
					}
				}, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
				});
			}else{	// 加关注
				postAttention(tagId, "add");
				momentsListEntity.setFollow("1");
			}
		}
	}
	
	/**
	 * 关注/解关注 用户行为 
	 * @param type	按钮类型(add关注 del解关注)
	 */
	private void postAttention(String tag_id, String type) {
		LogUtil.d(TAG, "postAttention, tagId:" + tag_id);
		refreshLeftButton();
		String url = Urls.getUrl(Urls.MOMENT_MYFOLLOW_ADD_DEL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("tag_id", tag_id);
		params.put("type", type);
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_TAKE_ATTENTION);
	}
	
	/** 刷新数据 */
	private void refreshData(){
		// Resets the mode to BOTH so that pull-up works again after a short last page had disabled
		// it.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;// 初始化列表索引
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
	}
	
	/** 载入数据 */
	private void addData(){
		// The page is incremented before the request. refreshList, handleErrorResponse and
		// handleNetWorkData step it back if the page never arrives.
		currentPageIndex++;
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_ADD_LIST, false);
	}
	
	/**
	 * 刷新/添加列表内容
	 * @param entityList
	 * @param isRefersh
	 */
	private void refreshList(List<MomentEntity> entityList, boolean isRefersh){
		// A null list means the reply did not parse. On a refresh this shows the error view; on an
		// append it undoes the page step.
		if(entityList == null) {
			if(isRefersh) {
				showErrorView();
			} else {
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
			return;
		} else {
			if(isRefersh) {
				mList.clear();
			} else if(entityList.size() < 1) {
				toastMessage("没有更多了");
			}
		}
		mList.addAll(entityList);
		// Reached only when a refresh returned no items, or when an empty append follows an empty
		// list.
		if(mList.size() == 0){
			showNoDataView();
		}
		// 设置是否可以在列表底部刷新数据
		if(entityList.size() < 10){
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		mAdapter.notifyDataSetChanged();
		refreshLeftButton();
	}

	/*
	 * 第一次获取数据，点击关注等
	 */
	private List<MomentEntity> getList(String jsonString) {
		momentsListEntity = JsonUtils.getObjectData(jsonString, MomentsListEntity.class);
		if(momentsListEntity == null){
			return null;
		}
		// 标记当前状态，便于取消关注等失败恢复之前状态
		follow = momentsListEntity.getFollow();
		return momentsListEntity.getList();
	}
	
	/**
	 * Draws the follow button from momentsListEntity: "1" shows the gray followed style, and
	 * anything else shows the blue follow style.
	 */
	private void refreshLeftButton(){
		if(momentsListEntity == null) {
			top_title_btn2.setVisibility(View.INVISIBLE);
			return;
		} else {
			top_title_btn2.setVisibility(View.VISIBLE);// 先显示按钮
		}
		if("1".equals(momentsListEntity.getFollow())){
			top_title_btn2.setText("+已关注");
			top_title_btn2.setBackgroundResource(R.drawable.btn_gray_selector);
		}else{
			top_title_btn2.setText("+关注");
			top_title_btn2.setBackgroundResource(R.drawable.btn_blue_selector);
		}
	}
	
	/**
	 * 重新加载
	 */
	private void reloadData() {
		// Unlike refreshData, this shows the loading panel and uses GET_LIST so that success
		// switches back to the list. Clearing hasCache makes a failure show the error panel.
		showLoadingView();
		hasCache = false;
		currentPageIndex = 1;// 初始化列表索引
		getData(keyword, tagId, currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}
	
	/** 确认删除朋友圈 */
	private void showConfirmDelMomentDialog(final String mid) {
		showAlertDialog("提示", "是否删除该条朋友圈？", getStringById(R.string.ok),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				delMoment(mid);
			}
		}, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}
	
	/** 删除朋友圈 */
	private void delMoment(String mid) {
		// The blocking dialog is dismissed by handleNetWorkData or handleErrorResponse, whichever
		// receives the reply.
		showDialog("正在删除...", false);
		String url = Urls.getUrl(Urls.MOMENT_DEL);
		Map<String, String> param = new HashMap<String, String>();
		param.put("mid", mid);
		addRequest(url, param, Request.Method.POST, REQUEST_CODE_DEL_MOMENT);
	}
	
	/** 复制并@朋友圈 */
	private void coypMoment(final int position) {
		// Users who are not logged in are sent to login instead. The tvCopy path in
		// onItemViewClick opens the copy screen with no such check.
		if(!Utils.isLogined(mActivity)) {// 是否登录
			HwsHelper.getInstance(mActivity).StartLoginIntent();
		}else{
			Intent intent = new Intent(mActivity, CopyMomentActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("moment", mList.get(position));
			intent.putExtras(b);
			startActivity(intent);
		}
	}
	
	/**
	 * 点赞
	 * @param momId
	 */
	private void takePraise(String momId) {
		// Neither handler has a case for REQUEST_CODE_TAKE_PRAISE, so its reply gets only the
		// shared handling at the top of handleNetWorkData.
		String url = Urls.getUrl(Urls.MOMENT_POINT_URL);
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("mom_id", momId);
		addRequest(url, parmas, Request.Method.POST, false, REQUEST_CODE_TAKE_PRAISE);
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
		// The three panels live inside loadErrorView, and exactly one of them is made visible.
		View llyNoData = loadErrorView.findViewById(R.id.lly_no_data);
		View llyNoNetwork = loadErrorView.findViewById(R.id.lly_no_network);
		View llyDataAnomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		llyNoData.setVisibility(View.VISIBLE);
		llyNoNetwork.setVisibility(View.GONE);
		llyDataAnomalies.setVisibility(View.GONE);
		llyNoData.setOnClickListener(this);
	}

	@Override
	public void showErrorView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View llyNoData = loadErrorView.findViewById(R.id.lly_no_data);
		View llyNoNetwork = loadErrorView.findViewById(R.id.lly_no_network);
		View llyDataAnomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		// Which panel shows depends on connectivity at the moment of the error.
		if(!NetUtil.isNetworkConnected(mActivity)) {
			llyNoData.setVisibility(View.GONE);
			llyNoNetwork.setVisibility(View.VISIBLE);
			llyDataAnomalies.setVisibility(View.GONE);
		} else {
			llyNoData.setVisibility(View.GONE);
			llyNoNetwork.setVisibility(View.GONE);
			llyDataAnomalies.setVisibility(View.VISIBLE);
		}
		llyNoNetwork.setOnClickListener(this);
		llyDataAnomalies.setOnClickListener(this);
	}

	@Override
	public void showLoadingView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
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
		// Only logs. The position counts header rows, so position 1 is mList index 0 when one
		// header is present.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
	}
	
	@Override
	public void onItemViewClick(View v, final int position) {
		switch(v.getId()) {
			case R.id.ivAvatar:	// 头像
				// Authors marked with is_teacher "1" open the tutor detail screen, and all others
				// open the ws detail screen, each with the UID extra.
				if("1".equals(mList.get(position).getUser().getIs_teacher())) {
					Intent intent = new Intent(mActivity, TutorDetailActivity.class);
					intent.putExtra("UID", mList.get(position).getUser().getUid());
					startActivity(intent);
				} else {
					Intent intent = new Intent(mActivity, WsDetailActivity.class);
					intent.putExtra("UID", mList.get(position).getUser().getUid());
					startActivity(intent);
				}
				break;
			case R.id.tvDelete:	// 删除
				String mid = mList.get(position).getMoment().getMom_id();
				showConfirmDelMomentDialog(mid);
				break;
			case R.id.tvCopy:	// 转发
				Intent intent = new Intent(mActivity, CopyMomentActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("moment", mList.get(position));
				intent.putExtras(b);
				startActivity(intent);
				break;
			case R.id.llyPraise:	// 点赞
				String momId = mList.get(position).getMoment().getMom_id();
				takePraise(momId);
				break;
			case R.id.llyCopy:	// 复制
				coypMoment(position);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void handleErrorResponse(String errorString, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorString);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			// A failed first load keeps any cached page on screen and shows the error panel only
			// when there was no cache.
			if(!hasCache){
				showErrorView();
			}
			break;
		case REQUEST_CODE_REFRESH_LIST:// 刷新
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:// 加载
			// Undoes the increment made in addData.
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_TAKE_ATTENTION:// 关注
			toastMessage("请求失败，请重试");
			if(momentsListEntity != null){
				// Puts back the last confirmed follow state, which undoes the optimistic flip made
				// in tagkeAttention.
				momentsListEntity.setFollow(follow);
				refreshLeftButton();
			}
			break;
		case REQUEST_CODE_DEL_MOMENT:// 删除朋友圈
			toastMessage("删除失败，请稍后再试");
			break;
		default:
			break;
		}
	}
	
	@Override
	public synchronized boolean handleNetWorkData(String dataString, int requestCode) {
		// The pull spinner is stopped before anything else, so it ends even when the base class
		// consumes the reply.
		if(requestCode == REQUEST_CODE_REFRESH_LIST
				|| requestCode == REQUEST_CODE_ADD_LIST){
			mListView.onRefreshComplete();
		}
		// When the base class's handleNetWorkData returns true, handling stops here, and any
		// append has its page step undone.
		if(super.handleNetWorkData(dataString, requestCode)){
			if(requestCode == REQUEST_CODE_ADD_LIST){
				currentPageIndex--;
			}
			return true;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:	// 第一次进入
			// The first load and reloads switch from the loading panel to the list and clear any
			// dialogs.
			showNormalView();
			dismissProgress();
			dismissDialog();
			refreshList(getList(dataString), true);
			break;
		case REQUEST_CODE_REFRESH_LIST:	// 	刷新
			refreshList(getList(dataString), true);
			break;
		case REQUEST_CODE_ADD_LIST:	// 加载
			refreshList(getList(dataString), false);
			break;
		case REQUEST_CODE_TAKE_ATTENTION:// 关注
			toastMessage(msg);
			// resultCode 0 counts as success, and follow flips from its last confirmed value. For
			// example, follow "0", then tap, makes the entity "1"; success makes follow "1" and
			// adds the tag to GlobalFavTags.
			if(resultCode == 0){
				if("1".equals(follow)){
					follow = "0";
				}else{
					follow = "1";
				}
				if(momentsListEntity != null){
					momentsListEntity.setFollow(follow);
					refreshLeftButton();
					// 全局话题列表的处理
					TagEntity entity = new TagEntity();
					entity.setId(tagId);
					entity.setName(tagName);
					if("1".equals(follow)){
						GlobalFavTags.add(entity);
					}else{
						GlobalFavTags.remove(entity);
					}
				}
			}else{
				// On a non-zero result code, the entity and button go back to the confirmed state.
				if(momentsListEntity != null){
					momentsListEntity.setFollow(follow);
					refreshLeftButton();
				}
			}
			break;
		case REQUEST_CODE_DEL_MOMENT:// 删除朋友圈
			dismissProgress();
			dismissDialog();
			if(resultCode == 0) {
				// setRefreshing makes the list fire onPullDownToRefresh, so page 1 is fetched
				// again without the deleted moment.
				mListView.setRefreshing();
			}
			break;
		default:
			break;
		}
		// False tells the caller the reply was handled here rather than consumed by the base
		// class.
		return false;
	}
}
