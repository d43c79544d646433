/*
 * Shows the comment list for one article, whose id comes from the hosting activity's intent, and
 * lets the user like comments and post comments or replies. Two CommentEntity objects, one hot and
 * one new, are created once and handed to CommentListAdapter, and every load or local post changes
 * those same objects in place. getData sends a paged request, and handleNetWorkData sends each
 * response to refreshList or to the like and reply handlers according to its request code. The
 * currentClicked group and child positions, set by taps, choose what a like or a post targets
 * until notifyDataSetChanged resets them.
 */
package module.driedFood.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.sylerex.jlibrary.interfaces.OnChildViewClickListener;
import com.sylerex.jlibrary.interfaces.OnGroupViewClickListener;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import module.abase.biz.Login_sp;
import module.driedFood.activity.CommentDetailActivity;
import module.driedFood.adapter.CommentListAdapter;
import module.driedFood.entity.AllCommentEntity;
import module.driedFood.entity.CommentEntity;
import module.driedFood.entity.CommentItemEntity;
import module.driedFood.entity.CommentReplyEntity;
import module.moments.entity.Author;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/**
 * 类描述：干货/文章评论列表Fragment
 */
public class AllCommentFragment extends HwsFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ExpandableListView>, OnGroupViewClickListener, OnChildViewClickListener{

	private final String TAG = "AllCommentFragment";
	
	/**
	 * These request codes only need to be distinct. They are hex, so 0x10 is 16, and both
	 * handleNetWorkData and handleErrorResponse switch on them to route each response.
	 */
	private final int REQUEST_CODE_GET_LIST = 0x8;
	private final int REQUEST_CODE_REFRESH_LIST = 0x9;
	private final int REQUEST_CODE_ADD_LIST = 0x10;
	private final int REQUEST_CODE_TAKE_PRISE = 0x11;
	
	private final int REQUEST_CODE_POST_REPLY = 0x12;
	
	private PullToRefreshExpandableListView mListView;
	private View additionalView;
	private View normalView;
	private View sclNoCommentHit;
	private EditText etComment;
	private Button btnSend;
	private TextView tvTotalCommentCount;
	
	private RelativeLayout top_title;
	/**返回按钮*/
	private Button top_title_back;
	/**右侧按钮*/
	private Button top_title_btn2;
	/**显示标题*/
	private TextView top_title_name;
	
	private CommentListAdapter mAdapter;
	
	/**
	 * Created once in initData and shared with mAdapter. Replacing these references instead of
	 * changing their lists would leave the adapter showing stale objects.
	 */
	private CommentEntity hotComment;
	private CommentEntity newComment;
	private String aid;
	/**评论内容最大长度*/
	private final int COMMENT_CONTENT_MAX_LENGTH = 500;
	/**当前加载到第几页*/
	private int currentPageIndex = 1;
	
	/**
	 * -1 means no target. A group position with child -1 targets that group's comment, and a group
	 * and child pair targets that reply.
	 */
	private int currentClickedGroupPosition = -1;
	private int currentClickedChildPosition = -1;
	
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// requestTag is an inherited field that tags this fragment's requests. aid stays null when
		// the intent has no extras, and initData then closes the screen.
		requestTag = TAG;
		//获取intent解析参数
		if(mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null){
			aid = mActivity.getIntent().getExtras().getString("aid");
		}
		LogUtil.d(TAG, "aid:"+aid);
		return inflater.inflate(R.layout.all_comment_fragment, container, false);
	}

	@Override
	public void initView(View view) {
		mListView = (PullToRefreshExpandableListView) view.findViewById(R.id.listView);
		additionalView = view.findViewById(R.id.additionalView);
		normalView = view.findViewById(R.id.normalView);
		sclNoCommentHit = view.findViewById(R.id.sclNoCommentHit);
		
		//设置折叠列表
		mListView.setOnRefreshListener(this);
		// Returning true consumes every group click, so groups can never collapse.
		// notifyDataSetChanged keeps them all expanded.
		mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		
		// A fling while the input box has focus drops the focus and hides the keyboard, and that
		// also stops the pending reply hint from staying on screen.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && etComment != null && etComment.isFocused()){
					etComment.clearFocus();
					Utils.hideInput(mActivity, etComment);
					mListView.requestFocus();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		etComment= (EditText) view.findViewById(R.id.etComment);
		btnSend= (Button) view.findViewById(R.id.btnSend);
		btnSend.setEnabled(false);
		
		tvTotalCommentCount = (TextView) view.findViewById(R.id.tvTotalCommentCount);
		btnSend.setOnClickListener(this);
		tvTotalCommentCount.setVisibility(View.GONE);
		
		etComment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Truncating calls setText, which runs this watcher again with the 500-character
				// text. That second pass takes no cut, so the toast shows once per overflow.
				if(s == null){
					btnSend.setEnabled(false);
				}else{
					String content = s.toString();
					if(content.length() > COMMENT_CONTENT_MAX_LENGTH){
						content = content.substring(0, COMMENT_CONTENT_MAX_LENGTH);
						etComment.setText(content);
						etComment.setSelection(etComment.getText().length());
						showToast("最多输入"+COMMENT_CONTENT_MAX_LENGTH+"个字");
					}
					
					// Text made only of whitespace keeps Send disabled. postReply repeats the same
					// trim check.
					if(content.trim().length() < 1){
						btnSend.setEnabled(false);
					}else{
						btnSend.setEnabled(true);
					}
				}
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		
		top_title_back.setOnClickListener(this);
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_name.setText("文章评论");
	}

	@Override
	public void initData() {
		// A null or empty aid cannot build any request, so the screen closes before the adapter is
		// created.
		if(Utils.isEmpty(aid)){
			toastMessage("文章Id有误，请重试");
			finish(0);
			return ;
		}
		
		hotComment = new CommentEntity();
		hotComment.setTotal("0");
		hotComment.setLists(new ArrayList<CommentItemEntity>());
		
		newComment = new CommentEntity();
		newComment.setTotal("0");
		newComment.setLists(new ArrayList<CommentItemEntity>());
		
		// The adapter receives the two empty entities. All later data goes into these objects, so
		// the adapter never needs a new data set.
		mAdapter = new CommentListAdapter(mActivity, hotComment, newComment);
		mAdapter.setOnGroupViewClickListener(this);
		mAdapter.setOnChildViewClickListener(this);
		
		mListView.getRefreshableView().setAdapter(mAdapter);
		
		//第一次进入加载数据
		showLoadingView();
		currentPageIndex = 1;
		// The first load may show cached data before the network reply arrives.
		getData(currentPageIndex, REQUEST_CODE_GET_LIST, true);
	}

	/**
	 * 获取评论列表
	 * 
	 * @param pageIndex
	 * @param requestCode
	 * @param needLoadCacheFirst 是否加载缓存数据
	 */
	private void getData(int pageIndex, int requestCode, boolean needLoadCacheFirst){
		LogUtil.d(TAG, "pageIndex:"+pageIndex+", requestCode:"+requestCode);
		String url = Urls.getUrl(Urls.SQUARE_COMMENT_COMMENTS);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("article_id", aid);
		params.put("type", "all");
		params.put("p", String.valueOf(pageIndex));
		
		// hasCache is an inherited field that handleErrorResponse reads. If cache was shown for
		// the first load, a failed network request keeps that content instead of showing the error
		// view.
		hasCache = false;
		if(needLoadCacheFirst){
			// The cached copy is looked up by the same url and params as the request. Its text
			// goes through handleNetWorkData with the same request code, so it takes exactly the
			// path a network reply would take.
			String cacheData = getCache(url, params);
			if(cacheData != null && !cacheData.equals("")){
				//设置标志，表示当前加载到缓存数据
				hasCache = true;
				handleNetWorkData(cacheData, requestCode);
			}
		}
		
		// The network request is always sent, even after cache was shown, and its reply later
		// replaces the cached content through refreshList with needClear true.
		addRequest(url, params, Request.Method.POST, requestCode);
	}
	
	/**
	 * 刷新列表
	 * 
	 * @param allCommentEntity
	 * @param needClear 是否清空列表
	 */
	private void refreshList(AllCommentEntity allCommentEntity, boolean needClear){
		// A missing hot or new section counts as a failed load. A full load shows the error view,
		// while a failed page append shows a toast and steps the page back.
		if(allCommentEntity == null || allCommentEntity.getHotLists() == null || allCommentEntity.getNewLists() == null){
			if(needClear){
				showErrorView();
			}else{
				currentPageIndex -= 1;
				toastMessage(R.string.load_data_error);
			}
			return ;
		}
		
		CommentEntity tempHotComment = allCommentEntity.getHotLists();
		CommentEntity tempNewComment = allCommentEntity.getNewLists();
		
		
		// needClear is true for the first load and for pull-down refresh. A page append keeps the
		// existing items and only adds to them.
		if(needClear){
			hotComment.getLists().clear();
			hotComment.setTotal("0");
			
			newComment.getLists().clear();
			newComment.setTotal("0");
		}else if(tempNewComment.getLists().size() < 1){
			toastMessage(R.string.no_any_more);
		}
		
		// Totals are taken from the latest response rather than summed, so after each page they
		// reflect what the server reports.
		hotComment.getLists().addAll(tempHotComment.getLists());
		hotComment.setTotal(tempHotComment.getTotal());
		
		newComment.getLists().addAll(tempNewComment.getLists());
		newComment.setTotal(tempNewComment.getTotal());
		
		if(hotComment.getLists().size() < 1 && newComment.getLists().size() < 1){
			showNoDataView();
		}else{
			showNormalView();
		}
		
		// With fewer than 5 items in all, pull-up loading is turned off. For example, 3 hot and 1
		// new make 4, so only pull-down stays active, while 3 and 2 make 5 and allow both.
		if(hotComment.getLists().size() + newComment.getLists().size() < 5){
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Called after every list change. It also drops any pending reply target, so the next send
	 * goes to the article unless the user taps again.
	 */
	private void notifyDataSetChanged(){
		if(hotComment.getLists().size() < 1 && newComment.getLists().size() < 1){
			showNoDataView();
		}else{
			showNormalView();
		}
		
		//默认全部展开
		for(int i = 0; i < mAdapter.getGroupCount(); i++){
			mListView.getRefreshableView().expandGroup(i);
		}
		
		// Resetting both positions here means that, after a like or a reply, the next post becomes
		// a top-level comment.
		currentClickedGroupPosition = -1;
		currentClickedChildPosition = -1;
		
		etComment.clearFocus();
		etComment.setHint("评论一下~");
		Utils.hideInput(mActivity, etComment);
		
		mListView.requestFocus();
		mAdapter.notifyDataSetChanged();
	}
	
	private AllCommentEntity getAllCommnet(String jsonData){
		return JsonUtils.getObjectData(jsonData, AllCommentEntity.class);
	}
	
	/**
	 * 重新加载当前列表
	 */
	private void reloadData(){
		// Unlike refreshData, this shows the full-screen loading view and skips the cache. The
		// retry buttons on the no-data and error panels use it.
		showLoadingView();
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshData(){
		// Page 1 is requested again. The pull indicator serves as the progress display, and
		// handleNetWorkData completes it.
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
	}
	
	/**
	 * 加载更多数据
	 */
	private void addData(){
		// The page number moves forward before the request is sent. On failure,
		// handleErrorResponse or refreshList steps it back, so the same page is asked for on the
		// next pull.
		currentPageIndex += 1;
		getData(currentPageIndex, REQUEST_CODE_ADD_LIST, false);
	}
	
	@Override
	public void showLoadingView() {
		// All four inner panels sit inside additionalView, and only the loading one stays visible.
		additionalView.setVisibility(View.VISIBLE);
		
		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
		View llyDataError = additionalView.findViewById(R.id.llyDataError);
		
		loadingView.setVisibility(View.VISIBLE);
		llyNoDataView.setVisibility(View.GONE);
		llyNoNetwork.setVisibility(View.GONE);
		llyDataError.setVisibility(View.GONE);
		
		loadingView.setOnClickListener(this);
		loadingView.setBackgroundColor(this.getColorById(R.color.white));
		
	}
	
	@Override
	public void showNormalView(){
		
		mListView.setVisibility(View.VISIBLE);
		additionalView.setVisibility(View.GONE);
		
		sclNoCommentHit.setVisibility(View.GONE);
	}
	
	@Override
	public void showNoDataView() {
		// additionalView is hidden here, so the no-data panel set up below stays out of sight. The
		// empty state the user sees is sclNoCommentHit, while the list becomes INVISIBLE.
		additionalView.setVisibility(View.GONE);
		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
		View llyDataError = additionalView.findViewById(R.id.llyDataError);
		
		loadingView.setVisibility(View.GONE);
		llyNoDataView.setVisibility(View.VISIBLE);
		llyNoNetwork.setVisibility(View.GONE);
		llyDataError.setVisibility(View.GONE);
		
		llyNoDataView.setOnClickListener(this);
		llyNoDataView.findViewById(R.id.ibtNoData).setOnClickListener(this);
		
		sclNoCommentHit.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void showErrorView() {
		additionalView.setVisibility(View.VISIBLE);
		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
		View llyDataError = additionalView.findViewById(R.id.llyDataError);
		
		loadingView.setVisibility(View.GONE);
		llyNoDataView.setVisibility(View.GONE);
		
		// The error panel depends on connectivity at display time: no network shows the network
		// panel, otherwise the data-error panel shows. Each panel's button leads back to
		// reloadData through onClick.
		if(!NetUtil.isNetworkConnected(mActivity)){
			llyNoNetwork.setVisibility(View.VISIBLE);
			llyNoNetwork.setOnClickListener(this);
			llyNoNetwork.findViewById(R.id.ibtNoNetwork).setOnClickListener(this);
		}else{
			llyDataError.setVisibility(View.VISIBLE);
			llyDataError.setOnClickListener(this);
			llyDataError.findViewById(R.id.ibtDataError).setOnClickListener(this);
		}
	}
	
	/**
	 * 点赞
	 * 
	 * @param commentId
	 */
	private void takePrise(String commentId){
		// The dialog stays up until handleNetWorkData or handleErrorResponse dismisses it for
		// REQUEST_CODE_TAKE_PRISE.
		showDialog(null, false);
		String url = Urls.getUrl(Urls.SQUARE_COMMENT_ADDZAN);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("comment_id", commentId);
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_TAKE_PRISE);
	}
	
	/**
	 * 评论
	 */
	private void postReply(){
		if(etComment.getText() == null || etComment.getText().toString().trim().length() < 1){
			showToast("请输入内容");
			return ;
		}
		
		showDialog("正在提交...", false);
		//主评论id，直接评论文章时为0
		String commentMainId = "0";
		//被回复的评论id
		String commentSecId = "0";
		//被回复人id
		String commentReplyToUid = "0";
		
		// Group position -1, the default, fails this check, so a plain post goes to the article
		// with all three ids "0". For a group target, parent_id and comment_id_reply both become
		// the group comment's id.
		if(-1 < currentClickedGroupPosition && currentClickedGroupPosition < mAdapter.getGroupCount()){
			CommentItemEntity group = mAdapter.getGroup(currentClickedGroupPosition);
			commentMainId = group.getCommentID();
			commentReplyToUid = group.getUser().getUid();
			commentSecId = commentMainId;
			
			// A reply to a reply keeps parent_id as the group comment. Only comment_id_reply and
			// uid_reply switch to that child reply and its author.
			if(-1 < currentClickedChildPosition && currentClickedChildPosition < mAdapter.getChildrenCount(currentClickedGroupPosition)){
				CommentReplyEntity child = group.getReplyLists().get(currentClickedChildPosition);
				commentReplyToUid = child.getReplier().getUid();
				commentSecId = child.getComment_id();
			}
		}
		
		LogUtil.d(TAG, "aid:"+aid+", commentMainId:"+commentMainId+", commentSecId:"+commentSecId
				+", commentReplyToUid:"+commentReplyToUid+", content:"+etComment.getText().toString().trim());
		
		String url = Urls.getUrl(Urls.SQUARE_COMMENT_ADDREPLY);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", Utils.getLocalUid(mActivity));
		
		params.put("article_id", aid);
		//主评论id，直接评论文章时为0
		params.put("parent_id", commentMainId);
		//被回复的评论id
		params.put("comment_id_reply", commentSecId);
		//被回复人的id
		params.put("uid_reply", commentReplyToUid);
		params.put("content", etComment.getText().toString().trim());
		
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_POST_REPLY);
	}
	
	/**
	 * 评论成功
	 */
	private void replySuccess(String content, String cId){
		// A new top-level item is built from the local user's profile. It is used only in the
		// top-level branch, because the branches for replies to a group or a child replace group
		// with the adapter's item.
		CommentItemEntity group = CommentItemEntity.getNewCommentItem();
		group.setCommentID(cId);
		Author self = new Author();
		self.setUid(Utils.getLocalUid(mActivity));
		self.setNick_name(Utils.getLocalNickName(mActivity));
		self.setAvatar(Utils.getLocalAvatar(mActivity));
		
		if(Utils.isTeacher(mActivity)){
			self.setIs_teacher("1");
		}else{
			self.setIs_teacher("0");
		}
		
		self.setLevelimg(Utils.getLevelimg(mActivity));
		self.setName_color(String.valueOf(SharedPreferencesUtils.getParam(mActivity,
				Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_NAME_COLOR, "")));
		
		group.setUser(self);
		group.setContent(content);
		
		// Mirrors postReply's target choice, so the local insert matches what was sent. Nothing is
		// fetched again from the server.
		if(-1 < currentClickedGroupPosition && currentClickedGroupPosition < mAdapter.getGroupCount()){
			//仅在本地更新，不从服务器重新获取
			if(currentClickedChildPosition < 0){
				//点击的是组的内容，被回复人是组条目里的人
				group = mAdapter.getGroup(currentClickedGroupPosition);
				// The reply goes to the end of the group's reply list. The group count goes up by
				// 1, and if it fails to parse, it is left unchanged and only logged.
				CommentReplyEntity newChild = CommentReplyEntity.getNewCommentReplyItem();
				newChild.setReplyto(group.getUser());
				newChild.setReplier(self);
				newChild.setReplycontent(content);
				newChild.setComment_id(cId);
				
				group.getReplyLists().add(newChild);
				try {
					int count = Integer.parseInt(group.getCount()) + 1;
					group.setCount(String.valueOf(count));
				} catch (Exception e) {
					LogUtil.e(TAG, "Exception e:"+e.toString());
				}
			}else {
				//点击的是回复，被回复人是该回复的回复者
				if(-1 < currentClickedChildPosition && currentClickedChildPosition < mAdapter.getChildrenCount(currentClickedGroupPosition)){
					// A child target that is out of range adds nothing, although the server call
					// already succeeded.
					group = mAdapter.getGroup(currentClickedGroupPosition);
					CommentReplyEntity child = group.getReplyLists().get(currentClickedChildPosition);
					
					CommentReplyEntity newChild = CommentReplyEntity.getNewCommentReplyItem();
					newChild.setReplyto(child.getReplier());
					newChild.setReplier(self);
					newChild.setComment_id(cId);
					newChild.setReplycontent(content);
					
					group.getReplyLists().add(newChild);
					try {
						int count = Integer.parseInt(group.getCount()) + 1;
						group.setCount(String.valueOf(count));
					} catch (Exception e) {
						LogUtil.e(TAG, "Exception e:"+e.toString());
					}
				}
			}
		}else{
			//新评论插入到最前面
			newComment.getLists().add(0, group);
			// The new comment sits at index 0, and the new section's total goes up by 1. For
			// example, "12" becomes "13", while a total that fails to parse is left unchanged.
			try {
				int total = Integer.parseInt(newComment.getTotal()) + 1;
				newComment.setTotal(String.valueOf(total));
			} catch (Exception e) {
				LogUtil.e(TAG, "Exception e:"+e.toString());
			}
		}
		
		// This also clears the reply target and hint and hides the keyboard.
		notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_title_back:
			finish(0);
			break;
		case R.id.ibtNoData:
		case R.id.ibtDataError:
			reloadData();
			break;
		case R.id.ibtNoNetwork:
			// The network is checked again before retrying, so a tap while still offline shows a
			// toast instead of a loading view that would fail.
			if(NetUtil.isNetworkConnected(mActivity)){
				reloadData();
			}else{
				toastMessage("请先链接网络");
			}
			break;
		case R.id.btnSend:
			postReply();
			break;
		}
	}
	
	@Override
	public void onGroupViewClick(View v, int groupPosition) {
		// The tapped position is recorded only for like and reply taps below, so a later send
		// targets this group only after one of those.
		CommentItemEntity commentItem = (CommentItemEntity) mAdapter.getGroup(groupPosition);
		// The profile screen is chosen by is_teacher: "1" opens TutorDetailActivity and any other
		// value opens WsDetailActivity. Both get the user id as the extra "UID".
		if(commentItem == null){
			return ;
		}
		
		Intent intent = null;
		switch(v.getId()){
			// Both the avatar and the nickname open the same profile.
			case R.id.ivAvatar:
			case R.id.tvNickName:
					//跳转到个人信息
					if("1".equals(commentItem.getUser().getIs_teacher())){
						intent = new Intent(mActivity, TutorDetailActivity.class);
						intent.putExtra("UID", commentItem.getUser().getUid());
						startActivity(intent);
					}else{
						intent = new Intent(mActivity, WsDetailActivity.class);
						intent.putExtra("UID", commentItem.getUser().getUid());
						startActivity(intent);
					}
				break;
			case R.id.tvPraiseCount:
				//调用点赞接口
				if(!"1".equals(commentItem.getIs_zan())){
					// The like request is only sent when the comment is not already liked.
					//更新当前被点击项
					currentClickedGroupPosition = groupPosition;
					currentClickedChildPosition = -1;
					takePrise(commentItem.getCommentID());
				}
				break;
			case R.id.tvReplyContent:
				//激活输入框，弹起键盘
				if(!Utils.isSelf(mActivity, commentItem.getUser().getUid())){
					// Tapping one's own comment sets no target, hint or keyboard.
					//更新当前被点击项
					currentClickedGroupPosition = groupPosition;
					currentClickedChildPosition = -1;
					etComment.setHint("回复"+commentItem.getUser().getNick_name()+"~");
					etComment.requestFocus();
					Utils.showInput(mActivity, etComment);
				}
				break;
		}
	}

	@Override
	public void onChildViewClick(View v, int groupPosition, int childPosition) {
		CommentReplyEntity replyItem = (CommentReplyEntity) mAdapter.getChild(groupPosition, childPosition);
		
		Intent intent = null;
		switch(v.getId()){
			case R.id.tvReplyContent:
				// A null child at this position is the adapter's "view all replies" row. Its view
				// tag "more" opens the detail screen for the group's comment.
				if(replyItem == null){
					//点击“查看全部xxx条回复”
					if("more".equals(v.getTag())){
						//启动评论详情
						gotoCommentDetail(mAdapter.getGroup(groupPosition).getCommentID());
					}
					return ;
				}
				
				// A view's tag tells which part of a reply row was tapped: the replier's name, the
				// replied-to name, the content, which sets a reply target, or the "more" link.
				if("replier".equals(v.getTag())){
					//跳转到个人信息
					if("1".equals(replyItem.getReplier().getIs_teacher())){
						intent = new Intent(mActivity, TutorDetailActivity.class);
						intent.putExtra("UID", replyItem.getReplier().getUid());
						startActivity(intent);
					}else{
						intent = new Intent(mActivity, WsDetailActivity.class);
						intent.putExtra("UID", replyItem.getReplier().getUid());
						startActivity(intent);
					}
					
				}else if("replyTo".equals(v.getTag())){
					//跳转到个人信息
					if("1".equals(replyItem.getReplyto().getIs_teacher())){
						intent = new Intent(mActivity, TutorDetailActivity.class);
						intent.putExtra("UID", replyItem.getReplyto().getUid());
						startActivity(intent);
					}else{
						intent = new Intent(mActivity, WsDetailActivity.class);
						intent.putExtra("UID", replyItem.getReplyto().getUid());
						startActivity(intent);
					}
					
				}else if("replyContent".equals(v.getTag())){
					//激活输入框，弹起键盘
					if(!Utils.isSelf(mActivity, replyItem.getReplier().getUid())){
						//更新当前被点击项
						currentClickedGroupPosition = groupPosition;
						currentClickedChildPosition = childPosition;
						etComment.setHint("回复"+replyItem.getReplier().getNick_name()+"~");
						etComment.requestFocus();
						Utils.showInput(mActivity, etComment);
					}
				}else if("more".equals(v.getTag())){
					//启动评论详情
					gotoCommentDetail(mAdapter.getGroup(groupPosition).getCommentID());
				}
				break;
		}
	}
	
	/**
	 * 启动评论详情
	 */
	private void gotoCommentDetail(String commentId){
		Intent intent = new Intent(mActivity, CommentDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("aid", aid);
		bundle.putString("commentId", commentId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/*，，，，，，，，，，，，，，，，，，
	 * 								下拉刷新
	，，，，，，，，，，，，，，，，，，，*/
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		LogUtil.d(TAG, "Refresh data...");
		//下拉刷新
		refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		LogUtil.d(TAG, "Add data...");
		//上拉加载
		addData();
	}
	
	/*，，，，，，，，，，，，，，，，，，
	 * 							网络请求
	，，，，，，，，，，，，，，，，，，，*/
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:"+errorMsg);
		
		// Both the dialog and the progress display are dismissed for every request code, since
		// this handler cannot tell which one was showing.
		dismissDialog();
		dismissProgress();
		switch(requestCode){
			case REQUEST_CODE_GET_LIST:
				if(!hasCache){
					showErrorView();
				}
				break;
			case REQUEST_CODE_REFRESH_LIST:
				toastMessage("刷新失败，请稍后再试");
				
				mListView.onRefreshComplete();
				break;
			case REQUEST_CODE_ADD_LIST:
				//加载失败，重置页面值
				currentPageIndex -= 1;
				// This undoes the page step from addData. For example, page 3 fails and goes back
				// to 2, so the next pull asks for page 3 again.
				toastMessage("加载失败，请稍后再试");
				
				mListView.onRefreshComplete();
				break;
			case REQUEST_CODE_TAKE_PRISE:
				toastMessage("点赞失败，请稍后再试");
				break;
				
			case REQUEST_CODE_POST_REPLY:
				toastMessage("评论失败，请稍后再试");
				break;
		}
	}
	
	@Override
	public synchronized boolean handleNetWorkData(String jsonData,int requestCode) {
		// Synchronized because a cached reply and a network reply can both come through here for
		// the same request.
		boolean handled = false;
		
		switch(requestCode){
			// The pull indicator is stopped before parsing, so it ends even if the base class
			// takes over the response or the data is unusable.
			case REQUEST_CODE_REFRESH_LIST:
			case REQUEST_CODE_ADD_LIST:
				mListView.onRefreshComplete();
				break;
		}
		
		// When the base class returns true, this method only dismisses dialogs and reports the
		// response as handled, and nothing is parsed. resultCode and msg used below are inherited
		// fields.
		if(super.handleNetWorkData(jsonData, requestCode)){
			dismissDialog();
			dismissProgress();
			
			handled = true;
		}else{
			switch(requestCode){
				case REQUEST_CODE_GET_LIST:
					dismissDialog();
					dismissProgress();
					
					refreshList(getAllCommnet(jsonData), true);
					break;
					
				case REQUEST_CODE_REFRESH_LIST:
					refreshList(getAllCommnet(jsonData), true);
					break;
				case REQUEST_CODE_ADD_LIST:
					refreshList(getAllCommnet(jsonData), false);
					break;
				case REQUEST_CODE_TAKE_PRISE:
					dismissDialog();
					dismissProgress();
					if(resultCode == 0){
						//更新点赞
						mAdapter.getGroup(currentClickedGroupPosition).setIs_zan("1");
						// The like is applied to currentClickedGroupPosition, which
						// onGroupViewClick set before sending. A like count that fails to parse
						// stays as it was, while is_zan is still set to "1".
						try {
							int zan = Integer.parseInt(mAdapter.getGroup(currentClickedGroupPosition).getZans());
							zan += 1;
							mAdapter.getGroup(currentClickedGroupPosition).setZans(String.valueOf(zan));
						} catch (Exception e) {
							LogUtil.e(TAG, "Exception e:"+e.toString());
						}
						//更新显示
						notifyDataSetChanged();
					}else{
						toastMessage(msg);
					}
					break;
					
				case REQUEST_CODE_POST_REPLY:
					dismissProgress();
					dismissDialog();
					
					if(resultCode == 0){
						// A missing or unparsable id leaves cId empty. The new local item is added
						// anyway, and it just has no comment id.
						CommentId commentId = JsonUtils.getObjectData(jsonData, CommentId.class);
						String cId = "";
						if(commentId != null){
							cId = commentId.comment_id;
						}
						// The content is read from the input box when the response arrives, and
						// the box is cleared only after the local insert.
						replySuccess(etComment.getText().toString().trim(), cId);
						
						etComment.setText("");
						
						toastMessage(msg);
					}else{
						toastMessage(msg);
					}
					break;
			}
		}
		
		return handled;
	}
	
	/**
	 * Holds the comment_id from the add-reply response, which JsonUtils fills for
	 * REQUEST_CODE_POST_REPLY.
	 */
	class CommentId{
		String comment_id;
	}
}
