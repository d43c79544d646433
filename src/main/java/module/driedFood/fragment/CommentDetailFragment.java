/*
 * Shows one comment and its replies in an expandable pull-to-refresh list, and lets the user load
 * reply pages, like the comment and post a reply. createView reads aid and commentId from the host
 * activity's intent, and initData rejects missing ids, builds two empty CommentEntity holders for
 * CommentListAdapter and starts the first load. Every network result arrives in handleNetWorkData,
 * keyed by request code, which sends list pages to refreshList, likes to a counter update and
 * replies to replySuccess. Each of these ends in notifyDataSetChanged. The
 * currentClickedChildPosition field, set by the adapter's click callbacks, decides whom a posted
 * reply targets, and only hotComment ever receives items.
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
import java.util.List;
import java.util.Map;

import module.abase.biz.Login_sp;
import module.driedFood.activity.CommentDetailActivity;
import module.driedFood.adapter.CommentListAdapter;
import module.driedFood.entity.CommentEntity;
import module.driedFood.entity.CommentItemEntity;
import module.driedFood.entity.CommentReplyEntity;
import module.moments.entity.Author;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

public class CommentDetailFragment extends HwsFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ExpandableListView>, OnGroupViewClickListener, OnChildViewClickListener {
	/** LOG tag */
	private final String TAG = "AllCommentFragment";
	
	/**
	 * These codes resolve to 8, 9, 16, 17 and 18, and must stay distinct because handleNetWorkData
	 * and handleErrorResponse switch on them.
	 */
	private final int REQUEST_CODE_GET_LIST = 8;
	private final int REQUEST_CODE_REFRESH_LIST = REQUEST_CODE_GET_LIST + 1;
	private final int REQUEST_CODE_ADD_LIST = REQUEST_CODE_REFRESH_LIST + 7;
	private final int REQUEST_CODE_TAKE_PRISE = REQUEST_CODE_GET_LIST + 9;
	private final int REQUEST_CODE_POST_REPLY = REQUEST_CODE_GET_LIST + 10;
	
	/** 评论内容最大输入字数 */
	private final int COMMENT_CONTENT_MAX_LENGTH = 500;
	
	/**
	 * Title bar views, bound in initTitleBar rather than initView.
	 */
	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;
	/** 列表 */
	private PullToRefreshExpandableListView mListView;
	/** 列表适配器 */
	private CommentListAdapter mAdapter;
	
	/**
	 * additionalView holds the loading, no-data, no-network and error panels, and sclNoCommentHit
	 * is the hint shown in the no-data state.
	 */
	private View additionalView;
	private View normalView;
	private View sclNoCommentHit;
	/** 当前页 */
	private int currentPageIndex = 1;
	/**
	 * The screen changes by mutating these holders' lists and calling notifyDataSetChanged; the
	 * adapter is never given new objects. newComment is only ever cleared, so it stays empty.
	 */
	private CommentEntity hotComment;
	private CommentEntity newComment;
	
	/** 评论内容 */
	private EditText etComment;
	/** 发送按钮 */
	private Button btnSend;
	/** 当前点击的Child的位置 */
	private int currentClickedChildPosition = -1;
	/**
	 * Both come from the intent extras and both are required: commentId for loading, and aid for
	 * posting a reply.
	 */
	private String aid;
	private String commentId;
	
	/** 评论总数 */
	private TextView tvTotalCommentCount;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		requestTag = TAG;
		// If the activity, intent or extras are missing, both ids stay null and initData stops
		// with a toast.
		if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();
			aid = bundle.getString("aid");
			commentId = bundle.getString("commentId");
		}
		LogUtil.d(TAG, "aid:" + aid + ", commentId:" + commentId);
		
		return inflater.inflate(R.layout.all_comment_fragment, container, false);
	}
	
	@Override
	public void initView(View view) {
		mListView = (PullToRefreshExpandableListView) view.findViewById(R.id.listView);
		additionalView = view.findViewById(R.id.additionalView);
		normalView = view.findViewById(R.id.normalView);
		sclNoCommentHit = view.findViewById(R.id.sclNoCommentHit);
		
		mListView.setOnRefreshListener(this);
		// Returning true consumes group clicks, so tapping the header never collapses a group;
		// notifyDataSetChanged expands every group after each update.
		mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling while the input has focus drops the focus and hides the keyboard, and
				// the list takes focus so the edit box does not get it back.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (etComment != null && etComment.isFocused()) {
						etComment.clearFocus();
						Utils.hideInput(mActivity, etComment);
						mListView.requestFocus();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		etComment = (EditText) view.findViewById(R.id.etComment);
		btnSend = (Button) view.findViewById(R.id.btnSend);
		// Send starts disabled; the text watcher enables it only once the trimmed text is
		// non-empty.
		btnSend.setEnabled(false);
		tvTotalCommentCount = (TextView) view.findViewById(R.id.tvTotalCommentCount);
		
		btnSend.setOnClickListener(this);
		
		// The count view stays hidden because the title bar shows the reply count instead.
		tvTotalCommentCount.setVisibility(View.GONE);
		
		etComment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s == null) {
					btnSend.setEnabled(false);
					return;
				}
				
				String content = s.toString();
				// Overlong input is cut to 500 characters. setText fires afterTextChanged again
				// with the cut text, which passes this check, so it recurses only once; pasting
				// 520 characters leaves 500, with the cursor at the end.
				if (content.length() > COMMENT_CONTENT_MAX_LENGTH) {
					content = content.substring(0, COMMENT_CONTENT_MAX_LENGTH);
					etComment.setText(content);
					etComment.setSelection(etComment.getText().length());
					showToast("最多输入" + COMMENT_CONTENT_MAX_LENGTH + "个字");
				}
				
				// Whitespace-only text keeps Send disabled: "  " trims to length 0.
				if (content.trim().length() < 1) {
					btnSend.setEnabled(false);
				} else {
					btnSend.setEnabled(true);
				}
			}
		});
	}
	
	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		
		top_title_back.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the button's space in the title layout.
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_name.setText("全部回复");
	}
	
	@Override
	public void initData() {
		// A missing id stops setup before the adapter exists or any request is sent.
		if (Utils.isEmpty(aid)) {
			toastMessage("文章Id有误，请重试");
			
			finish(0);
			return;
		}
		
		if (Utils.isEmpty(commentId)) {
			toastMessage("评论Id有误，请重试");
			
			finish(0);
			return;
		}
		
		// Both holders start with total "0" and empty lists, so the adapter has non-null data
		// before the first response.
		hotComment = new CommentEntity();
		hotComment.setTotal("0");
		hotComment.setLists(new ArrayList<CommentItemEntity>());
		
		newComment = new CommentEntity();
		newComment.setTotal("0");
		newComment.setLists(new ArrayList<CommentItemEntity>());
		
		mAdapter = new CommentListAdapter(mActivity, hotComment, newComment);
		mAdapter.setOnGroupViewClickListener(this);
		mAdapter.setOnChildViewClickListener(this);
		mAdapter.setMaxChildCount(-1);
		mAdapter.setShowShouldHotNewDivider(false);
		mListView.getRefreshableView().setAdapter(mAdapter);
		
		showLoadingView();
		currentPageIndex = 1;
		// Only the first load asks for the cache, so a cached page can appear before the network
		// answers.
		getData(currentPageIndex, REQUEST_CODE_GET_LIST, true);
	}
	
	/**
	 * 获取数据
	 * @param pageIndex 要获取第几页数据
	 * @param requestCode 请求码
	 * @param needLoadCacheFirst 是否需要先加载缓存
	 */
	private void getData(int pageIndex, int requestCode, boolean needLoadCacheFirst) {
		LogUtil.d(TAG, "pageIndex:" + pageIndex + ", requestCode:" + requestCode);
		
		String url = Urls.getUrl(Urls.SQUARE_COMMENT_DETAIL);
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("comment_id", commentId);
		params.put("p", String.valueOf(pageIndex));
		
		// hasCache is reset for each request and set only when a non-empty cache was drawn.
		// handleErrorResponse reads it so that a failed first load keeps the cached list instead
		// of showing the error view.
		hasCache = false;
		if (needLoadCacheFirst) {
			String cache = getCache(url, params);
			
			if (cache != null && !cache.equals("")) {
				hasCache = true;
				// Cached JSON goes through the same handler and request code as a live response,
				// so a cache hit draws the list twice: once now, and again when the request
				// answers.
				handleNetWorkData(cache, requestCode);
			}
		}
		
		// The request is sent whether or not the cache was hit.
		addRequest(url, params, Request.Method.POST, requestCode);
	}
	
	/**
	 * 刷新列表
	 * @param commentItemEntity 要显示的评论及其回复
	 * @param needClear 是否需要清空之前的数据
	 */
	private void refreshList(CommentItemEntity commentItemEntity, boolean needClear) {
		// A null item or reply list shows the error view on a full load. On a paged load it
		// shows a toast, steps the page back and keeps what is already displayed.
		if (commentItemEntity == null || commentItemEntity.getReplyLists() == null) {
			if (needClear) {
				showErrorView();
			} else {
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
			
			return;
		}
		
		// A full load clears both holders before adding, while a paged load keeps what is already
		// shown.
		if (needClear) {
			hotComment.getLists().clear();
			hotComment.setTotal("0");
			
			newComment.getLists().clear();
			newComment.setTotal("0");
		} else {
			// On a paged load, an empty reply list shows the no-more toast.
			if (commentItemEntity.getReplyLists().size() < 1) {
				toastMessage(R.string.no_any_more);
			}
		}
		
		List<CommentItemEntity> list = new ArrayList<CommentItemEntity>();
		list.add(commentItemEntity);
		
		hotComment.getLists().addAll(list);
		// The total is set to "1" whatever the list size is.
		hotComment.setTotal("1");
		
		if (hotComment.getLists().size() < 1 && newComment.getLists().size() < 1) {
			showNoDataView();
		} else {
			showNormalView();
		}
		
		// PULL_FROM_START allows only pull-down, so after any successful load the pull-up path
		// into addData cannot be triggered.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		if (hotComment.getLists().size() > 0) {
			// The title shows the first item's reply count; for example, 12 replies give "全部回复
			// 12".
			top_title_name.setText("全部回复 " + hotComment.getLists().get(0).getReplyLists().size());
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 刷新列表
	 */
	private void notifyDataSetChanged() {
		if (hotComment.getLists().size() < 1 && newComment.getLists().size() < 1) {
			showNoDataView();
		} else {
			showNormalView();
		}
		
		// Every group is re-expanded because group clicks are consumed and the adapter's data has
		// just changed.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mListView.getRefreshableView().expandGroup(i);
		}
		
		// Resetting the target to -1 makes the next send reply to the main comment, which matches
		// the hint set below.
		currentClickedChildPosition = -1;
		etComment.clearFocus();
		
		if (hotComment.getLists().size() > 0) {
			// This assumes the first item's user is non-null.
			etComment.setHint("回复" + hotComment.getLists().get(0).getUser().getNick_name());
			top_title_name.setText("全部回复 " + hotComment.getLists().get(0).getReplyLists().size());
		}
		
		Utils.hideInput(mActivity, etComment);
		mListView.requestFocus();
		
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取List
	 * @param jsonData json数据
	 */
	private CommentItemEntity getList(String jsonData) {
		// refreshList treats a null result as a failed load.
		return JsonUtils.getObjectData(jsonData, CommentItemEntity.class);
	}
	
	/**
	 * 重新加载数据
	 */
	private void reloadData() {
		// Used by the retry buttons: it shows the loading panel and skips the cache, unlike the
		// first load.
		showLoadingView();
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// No loading panel is shown here, because the pull-to-refresh header already shows
		// progress.
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
	}
	
	/**
	 * 刷新更多数据
	 */
	private void addData() {
		// The page is advanced before the request; refreshList and handleErrorResponse step it
		// back on failure, so a failed page 2 returns the index to 1.
		currentPageIndex++;
		getData(currentPageIndex, REQUEST_CODE_ADD_LIST, false);
	}
	
	@Override
	public void showLoadingView() {
		additionalView.setVisibility(View.VISIBLE);
		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
		View llyDataError = additionalView.findViewById(R.id.llyDataError);
		
		// The loading panel covers the list with a white background until another show method
		// replaces it.
		loadingView.setVisibility(View.VISIBLE);
		llyNoDataView.setVisibility(View.GONE);
		llyNoNetwork.setVisibility(View.GONE);
		llyDataError.setVisibility(View.GONE);
		
		loadingView.setOnClickListener(this);
		loadingView.setBackgroundColor(getColorById(R.color.white));
	}
	
	@Override
	public void showNormalView() {
		mListView.setVisibility(View.VISIBLE);
		additionalView.setVisibility(View.GONE);
		sclNoCommentHit.setVisibility(View.GONE);
	}
	
	@Override
	public void showNoDataView() {
		// The overlay is hidden as a whole, so what the user sees is sclNoCommentHit over an
		// invisible list.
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
		
		// The panel is chosen by connectivity at the moment of the error, and each panel's retry
		// button is routed to onClick.
		if (!NetUtil.isNetworkConnected(mActivity)) {// 无网络状态
			llyNoNetwork.setVisibility(View.VISIBLE);
			
			llyNoNetwork.setOnClickListener(this);
			llyNoNetwork.findViewById(R.id.ibtNoNetwork).setOnClickListener(this);
		} else {// 数据加载出错
			llyDataError.setVisibility(View.VISIBLE);
			
			llyDataError.setOnClickListener(this);
			llyDataError.findViewById(R.id.ibtDataError).setOnClickListener(this);
		}
	}
	
	/**
	 * 点赞
	 * @param commentId 评论Id
	 */
	private void takePrise(String commentId) {
		// The result comes back to handleNetWorkData under REQUEST_CODE_TAKE_PRISE, which closes
		// this dialog.
		showDialog(null, false);
		
		String url = Urls.getUrl(Urls.SQUARE_COMMENT_ADDZAN);
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("comment_id", commentId);
		
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_TAKE_PRISE);
	}
	
	/**
	 * 回复
	 */
	private void postReply() {
		// This repeats the Send button's enable rule, for the case where the method is reached
		// with blank text.
		if (etComment.getText() == null || etComment.getText().toString().trim().length() < 1) {
			showToast("请输入内容");
			return;
		}
		
		// The main comment's author is checked only when no child reply is the target. Replying to
		// one's own child reply is not blocked by this check.
		if (!(0 <= currentClickedChildPosition && currentClickedChildPosition < mAdapter.getChildrenCount(0)) &&
				hotComment != null && hotComment.getLists() != null && hotComment.getLists().size() > 0 &&
				hotComment.getLists().get(0) != null &&
				Utils.isSelf(mActivity, hotComment.getLists().get(0).getUser().getUid())) {
			showToast("不能回复自己");
			return;
		}
		
		showDialog("正在提交...", false);
		
		// Group 0 is the main comment. By default the reply targets its author, and
		// comment_id_reply equals the parent id.
		CommentItemEntity group = mAdapter.getGroup(0);
		String commentMainId = group.getCommentID();
		String commentReplyToUid = group.getUser().getUid();
		String commentSecId = commentMainId;
		
		// 回复Child的评论
		if (0 <= currentClickedChildPosition && currentClickedChildPosition < mAdapter.getChildrenCount(0)) {
			CommentReplyEntity child = group.getReplyLists().get(currentClickedChildPosition);
			commentReplyToUid = child.getReplier().getUid();
			commentSecId = child.getComment_id();
		}
		
		LogUtil.d(TAG, "aid:" + aid + ", commentMainId:" + commentMainId + ", commentSecId:" + commentSecId +
				", commentReplyToUid:" + commentReplyToUid + ", content:" + etComment.getText().toString().trim());
		
		String url = Urls.getUrl(Urls.SQUARE_COMMENT_ADDREPLY);
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("article_id", aid);
		params.put("parent_id", commentMainId);
		params.put("comment_id_reply", commentSecId);
		params.put("uid_reply", commentReplyToUid);
		// The text is not stored. On success, handleNetWorkData reads the edit box again for
		// replySuccess and only then clears it.
		params.put("content", etComment.getText().toString().trim());
		
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_POST_REPLY);
	}
	
	/**
	 * 回复成功
	 * @param content 回复内容
	 */
	private void replySuccess(String content) {
		// The author and content set on this new item are not shown, because group is replaced by
		// the adapter's first group in both branches below; only self is reused.
		CommentItemEntity group = CommentItemEntity.getNewCommentItem();
		
		Author self = new Author();
		self.setUid(Utils.getLocalUid(mActivity));
		self.setNick_name(Utils.getLocalNickName(mActivity));
		self.setAvatar(Utils.getLocalAvatar(mActivity));
		// "1" and "0" match the "1" check used when a profile is opened.
		if (Utils.isTeacher(mActivity)) {
			self.setIs_teacher("1");
		} else {
			self.setIs_teacher("0");
		}
		self.setLevelimg(Utils.getLevelimg(mActivity));
		self.setName_color(String.valueOf(
				SharedPreferencesUtils.getParam(mActivity, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_NAME_COLOR, "")));
		
		group.setUser(self);
		group.setContent(content);
		
		// A negative position means the reply goes to the main comment's author.
		if (currentClickedChildPosition < 0) {// 回复
			group = mAdapter.getGroup(0);
			CommentReplyEntity newChild = CommentReplyEntity.getNewCommentReplyItem();
			newChild.setReplyto(group.getUser());
			newChild.setReplier(self);
			newChild.setReplycontent(content);
			
			group.getReplyLists().add(newChild);
			
			// A count that fails to parse is logged and left unchanged, but the reply is still
			// appended; "4" becomes "5".
			try {
				int count = Integer.parseInt(group.getCount());
				group.setCount((++count) + "");
			} catch (Exception e) {
				LogUtil.e(TAG, "Exception e:" + e.toString());
			}
		} else if (0 <= currentClickedChildPosition && currentClickedChildPosition < mAdapter
				.getChildrenCount(0)) {// 回复Child的评论
			group = mAdapter.getGroup(0);
			CommentReplyEntity child = group.getReplyLists().get(currentClickedChildPosition);
			CommentReplyEntity newChild = CommentReplyEntity.getNewCommentReplyItem();
			newChild.setReplyto(child.getReplier());
			newChild.setReplier(self);
			newChild.setReplycontent(content);
			
			group.getReplyLists().add(newChild);
			
			try {
				int count = Integer.parseInt(group.getCount());
				group.setCount((++count) + "");
			} catch (Exception e) {
				LogUtil.e(TAG, "Exception e:" + e.toString());
			}
		}
		
		// This also resets the target to the main comment and hides the keyboard.
		notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			finish(0);
			break;
		case R.id.ibtNoData:
		case R.id.ibtDataError:
			reloadData();
			break;
		case R.id.ibtNoNetwork:
			// The no-network retry reloads only once a connection exists; the data-error and
			// no-data retries always reload.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.btnSend:
			postReply();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onGroupViewClick(View v, int groupPosition) {
		// A group tap sets the reply target back to the main comment before anything else.
		currentClickedChildPosition = -1;
		CommentItemEntity groupEntity = mAdapter.getGroup(groupPosition);
		
		if (groupEntity == null) {
			return;
		}
		
		switch (v.getId()) {
		case R.id.ivAvatar:
		case R.id.tvNickName:
			// Users with is_teacher "1" open the tutor page and everyone else opens
			// WsDetailActivity; both get the uid under "UID".
			if ("1".equals(groupEntity.getUser().getIs_teacher())) {
				Intent intent = new Intent(mActivity, TutorDetailActivity.class);
				intent.putExtra("UID", groupEntity.getUser().getUid());
				startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, WsDetailActivity.class);
				intent.putExtra("UID", groupEntity.getUser().getUid());
				startActivity(intent);
			}
			break;
		case R.id.tvPraiseCount:
			// A like is sent only when is_zan is not already "1".
			if (!"1".equals(groupEntity.getIs_zan())) {
				takePrise(groupEntity.getCommentID());
			}
			break;
		case R.id.tvReplyContent:
			// Tapping one's own comment changes nothing. postReply also blocks sending to oneself
			// when no child is the target.
			if (!Utils.isSelf(mActivity, groupEntity.getUser().getUid())) {
				etComment.setHint("回复" + groupEntity.getUser().getNick_name() + "~");
				etComment.requestFocus();
				Utils.showInput(mActivity, etComment);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onChildViewClick(View v, int groupPosition, int childPosition) {
		// The position is stored before the tap type is checked, so even a tap on a name makes
		// that child the target of the next send.
		currentClickedChildPosition = childPosition;
		
		CommentReplyEntity replyItem = mAdapter.getChild(groupPosition, childPosition);
		
		switch (v.getId()) {
		case R.id.tvReplyContent:
			// A null child means a non-reply row; only one tagged "more" does anything.
			if (replyItem == null) {
				if ("more".equals(v.getTag())) {
					gotoCommentDetail();
				}
				
				return;
			}
			
			// View tags tell which span of the reply row was tapped: replier name, reply-to name,
			// reply text or "more".
			if ("replier".equals(v.getTag())) {
				if ("1".equals(replyItem.getReplier().getIs_teacher())) {
					Intent intent = new Intent(mActivity, TutorDetailActivity.class);
					intent.putExtra("UID", replyItem.getReplier().getUid());
					startActivity(intent);
				} else {
					Intent intent = new Intent(mActivity, WsDetailActivity.class);
					intent.putExtra("UID", replyItem.getReplier().getUid());
					startActivity(intent);
				}
			} else if ("replyTo".equals(v.getTag())) {
				if ("1".equals(replyItem.getReplyto().getIs_teacher())) {
					Intent intent = new Intent(mActivity, TutorDetailActivity.class);
					intent.putExtra("UID", replyItem.getReplyto().getUid());
					startActivity(intent);
				} else {
					Intent intent = new Intent(mActivity, WsDetailActivity.class);
					intent.putExtra("UID", replyItem.getReplyto().getUid());
					startActivity(intent);
				}
			} else if ("replyContent".equals(v.getTag())) {
				// For one's own reply the hint is left alone, but the target position set above
				// still applies to the next send.
				if (!Utils.isSelf(mActivity, replyItem.getReplier().getUid())) {
					etComment.setHint("回复" + replyItem.getReplier().getNick_name() + "~");
					etComment.requestFocus();
					Utils.showInput(mActivity, etComment);
				}
			} else if ("more".equals(v.getTag())) {
				gotoCommentDetail();
			}
			break;
		}
	}
	
	/**
	 * 跳转到回复详情
	 */
	private void gotoCommentDetail() {
		// Only aid is put in the bundle.
		Intent intent = new Intent(mActivity, CommentDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("aid", aid);
		
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		LogUtil.d(TAG, "Refresh data...");
		// Pull-down reloads page 1 without the cache.
		refreshData();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		LogUtil.d(TAG, "Add data...");
		addData();
	}
	
	/**
	 * Every failure closes the dialog and the progress, then reacts by request code.
	 */
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		
		dismissDialog();
		dismissProgress();
		
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			// A failed first load shows the error view only when no cached page was drawn.
			if (!hasCache) {
				showErrorView();
			}
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			// Stepping the page back makes the next pull-up ask for the same page again.
			currentPageIndex--;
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
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// The pull header is stopped first, so it completes even when the base handler consumes
		// the response.
		if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
			mListView.onRefreshComplete();
		}
		
		// When the base handler returns true, only the dialogs are closed and nothing below runs.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissDialog();
			dismissProgress();
			return true;
		}
		
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			dismissDialog();
			dismissProgress();
			refreshList(getList(jsonData), true);
			break;
		case REQUEST_CODE_REFRESH_LIST:
			refreshList(getList(jsonData), true);
			break;
		case REQUEST_CODE_ADD_LIST:
			refreshList(getList(jsonData), false);
			break;
		case REQUEST_CODE_POST_REPLY:
			dismissProgress();
			dismissDialog();
			// resultCode and msg are inherited fields read after the base handler has run, and 0
			// means success.
			if (resultCode == 0) {
				replySuccess(etComment.getText().toString().trim());
				
				etComment.setText("");
				toastMessage(msg);
			} else {
				toastMessage(msg);
			}
			break;
		case REQUEST_CODE_TAKE_PRISE:
			dismissDialog();
			dismissProgress();
			if (resultCode == 0) {
				// The like is applied locally: is_zan becomes "1" and zans goes from "9" to "10".
				// A count that fails to parse is logged and left unchanged.
				mAdapter.getGroup(0).setIs_zan("1");
				try {
					int count = Integer.parseInt(mAdapter.getGroup(0).getZans());
					mAdapter.getGroup(0).setZans((++count) + "");
				} catch (Exception e) {
					LogUtil.e(TAG, "Exception e:" + e.toString());
				}
				notifyDataSetChanged();
			} else {
				toastMessage(msg);
			}
			break;
		default:
			// Request codes not listed here return false without closing any dialog.
			return false;
		}
		return false;
	}
	
}
