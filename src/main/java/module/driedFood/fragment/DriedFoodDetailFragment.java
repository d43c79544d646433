/*
 * Shows one article chosen by the id in the hosting activity's intent. initData sends a detail
 * request and a share-info request, and handleNetWorkData routes each response by its request
 * code. The detail resolver fills the header, the praise avatars, the WebView body and the related
 * articles and courses, then asks for the comment list. Comments are drawn as plain rows in a
 * LinearLayout. currentClickedGroupPosition and currentClickedChildPosition record which comment
 * or reply the next post or comment praise is aimed at, until the list is redrawn. Each
 * showXxxView method leaves one of the normal, loading and error panels visible and hides the
 * other two.
 */
package module.driedFood.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylerex.jlibrary.component.widget.roundImage.RoundedImageView;

import common.server.Urls;
import common.utils.DateUtils;
import common.utils.DisplayImageOptionsUtils;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;
import common.views.HwsCustomDialog;
import common.views.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.Share.ShareUtils;
import module.abase.biz.Login_sp;
import module.driedFood.activity.AllCommentActivity;
import module.driedFood.activity.CommentDetailActivity;
import module.driedFood.activity.DriedFoodDetailActivity;
import module.driedFood.adapter.CommentListAdapter;
import module.driedFood.adapter.MoreArticleAdapter;
import module.driedFood.entity.ArticleEntity;
import module.driedFood.entity.CommentItemEntity;
import module.driedFood.entity.CommentReplyEntity;
import module.driedFood.entity.DriedFoodDetailEntity;
import module.driedFood.entity.MoreArticleEntity;
import module.home.entiy.SHARE_INFO;
import module.hwsotto.BusProvider;
import module.hwsotto.EventData;
import module.lesson.activity.CourseDetailActivity;
import module.lesson.adapter.CourseAdapter;
import module.lesson.entity.CourseEntity;
import module.moments.entity.Author;
import module.my.fragment.PayKBeansFragment;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.ImagePagerActivity;
import module.ws.activity.WsDetailActivity;

/**
 * 干货文章
 * 
 */
public class DriedFoodDetailFragment extends HwsFragment implements
		OnClickListener {
	/**
	 * Used as the log tag and, through createView, as requestTag for every request this fragment
	 * queues.
	 */
	private final String TAG = DriedFoodDetailFragment.class.getSimpleName();

	/**
	 * Request codes tag each addRequest call so that handleNetWorkData and handleErrorResponse can
	 * route its result; the values must stay distinct from one another.
	 */
	private final int REQUEST_CODE_GET_DATA = 9;
	private final int REQUEST_CODE_GET_SHARE_DATA = 33;
	private final int REQUEST_CODE_GET_ADDDEL_DATA = 34;
	private final int REQUEST_CODE_FOLLOW_TEACHER = 35;
	private final int REQUEST_CODE_SHARE_CALLBACK = 37;
	private final int REQUEST_CODE_GET_COMMENT_DATA = 38;
	private final int REQUEST_CODE_POST_COMMENT = 39;
	private final int REQUEST_CODE_TAKE_PRISE = 40;
	
	/**
	 * afterTextChanged cuts the comment input to this many characters.
	 */
	private final int COMMENT_CONTENT_MAX_LENGTH = 500;

	/**
	 * Saved in createView so that resolveCommentData can inflate comment rows without asking the
	 * activity for an inflater.
	 */
	private LayoutInflater mInflater;
	/**
	 * Each button shares through one platform name with ShareUtils.share, and does nothing until
	 * mShareInfo has been loaded.
	 */
	private ImageButton ibtWxpyq, ibtWxpy, ibtQQkj, ibtXlwb, ibtQQ;
	private TextView tvShareDes;
	private ImageView wsschool_iv_shipin;
	/**
	 * Shown only when the article's form is not "0" and it has a non-empty video URL;
	 * wsschool_iv_shipin shows the article picture inside it.
	 */
	private RelativeLayout rlyShipin;
	private WebView webview;

	/**
	 * Row holding the avatars of users who praised the article, at most seven, rebuilt by
	 * refreshZanUsers.
	 */
	private LinearLayout llyContainer;
	private TextView tvTitle;
	private TextView tvEditor;
	private TextView tvTime;
	private TextView tvComefrom;
	private TextView tvReadnums;
	private TextView tvZan;
	private TextView tvZanCount;

	/**
	 * Hidden when the detail response has no related articles, and the same rule applies to
	 * llyCourse below.
	 */
	private View llyMoreArticle;
	private NoScrollListView lvMoreArticle;
	
	private View llyCourse;
	private NoScrollListView lvCourse;
	
	/**
	 * Stays hidden until the comment response arrives; it then shows either the comment rows or
	 * the retry text in llyCommentErrorView.
	 */
	private View llyHotCommentView;
	private LinearLayout llyCommentContainer;
	private TextView tvMoreComment;
	private View llyCommentErrorView;
	private TextView tvCommentErrorView;
	private EditText etComment;
	private Button btnSend;
	/**
	 * Shares its slot with btnSend: one is visible and the other is gone, depending on whether the
	 * input holds text. A successful post raises the number parsed from this label's own text.
	 */
	private TextView tvTotalCommentCount;

	/**
	 * The last parsed comment list. The click positions index into it, and replySuccess and
	 * comment praise change it in place before it is drawn again.
	 */
	private List<CommentItemEntity> commentItemEntityList;
	
	private Button top_title_back;
	private Button top_title_btn2;
	private RelativeLayout top_title;
	private TextView top_title_name;
	private Button top_title_favorites;
	private Button btnEnterPage;
	/**
	 * Null until a detail response parses with an article. The favorites button stays invisible
	 * until then, because its click handler and the favorites response read this entity.
	 */
	private DriedFoodDetailEntity detailEntity;
	/**
	 * Article id taken from the "id" extra. initData finishes the activity when it is empty.
	 */
	private String aid;
	/**
	 * Optional "source" extra, used as the origin label when the article has no author.
	 */
	private String source;
	/**
	 * Tutor id from the students-only response, used by the resultCode 5 dialog to open that
	 * tutor's course tab.
	 */
	private String uid;

	private View normalView, loadingView, loadErrorView;

	/**
	 * Null until the share response parses. The title-bar share button is made visible only once
	 * this is non-null.
	 */
	private SHARE_INFO mShareInfo;
	
	
	/**
	 * Type value sent with the share-info, favorites and comment-list requests.
	 */
	private final String ARTICLE = "article";
	
	/**
	 * -1 means a new top-level comment. Tapping a comment's text or its praise count sets this,
	 * and resolveCommentData resets it to -1 on every redraw.
	 */
	private int currentClickedGroupPosition = -1;
	/**
	 * -1 aims a reply at the group's author. A value of 0 or more aims it at the replier of that
	 * reply in the group's reply list.
	 */
	private int currentClickedChildPosition = -1;

	/**
	 * Receives the share platform's outcome. A completed share is reported to the server with the
	 * article id, the local uid and the platform name, and the answer returns as
	 * REQUEST_CODE_SHARE_CALLBACK.
	 */
	private PlatformActionListener platformActionListener = new PlatformActionListener() {
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			// This dialog is dismissed in both handlers under REQUEST_CODE_SHARE_CALLBACK.
			showDialog(null, false);

			String url = Urls.getUrl(Urls.SQUARE_SHARE_RETURN);
			Map<String, String> params = new HashMap<String, String>();
			params.put("aid", aid);
			params.put("id", Utils.getLocalUid(mActivity));
			params.put("shareplat", platform.getName());
			addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_SHARE_CALLBACK);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			// Failed or cancelled shares only show a toast; nothing is reported to the server.
			toastMessage("分享出错");
		}

		@Override
		public void onCancel(Platform platform, int action) {
			toastMessage("你取消了分享");
		}
	};

	/**
	 * Reads the activity's intent extras, not fragment arguments. With no extras, aid stays null
	 * and initData rejects it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();
			aid = bundle.getString("id");
			source = bundle.getString("source");
		}
	}

	/**
	 * Sets requestTag before any request is queued, and keeps the inflater for the comment rows.
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestTag = TAG;
		mInflater = inflater;
		return inflater.inflate(R.layout.dried_food_detail_fragment, container,
				false);
	}

	/**
	 * Wires the title bar. Share and favorites start invisible and appear only after their data
	 * arrive, and the "article details" title is later replaced by the author's name.
	 */
	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_favorites = (Button) view
				.findViewById(R.id.top_title_favorites);
		btnEnterPage = (Button) view.findViewById(R.id.btnEnterPage);
		top_title_favorites.setOnClickListener(this);
		btnEnterPage.setOnClickListener(this);
		top_title_favorites.setVisibility(View.INVISIBLE);
		top_title.setBackgroundColor(getResources().getColor(R.color.white));
		top_title_back.setOnClickListener(this);
		top_title_name.setText("文章详情");
		top_title_name.setTextColor(getResources().getColor(R.color.black));
		top_title_btn2.setOnClickListener(this);
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_btn2.setBackgroundResource(R.drawable.ic_share_b);
	}

	/**
	 * Binds every panel and list and hooks clicks to this fragment's onClick. The comment input's
	 * watcher swaps the send button and the comment count as text comes and goes.
	 */
	@Override
	public void initView(View view) {
		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);

		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTime = (TextView) view.findViewById(R.id.tvTime);
		tvEditor = (TextView) view.findViewById(R.id.tvEditor);
		tvComefrom = (TextView) view.findViewById(R.id.tvComefrom);
		tvReadnums = (TextView) view.findViewById(R.id.tvReadnums);
		tvZan = (TextView) view.findViewById(R.id.tvZan);
		tvZanCount = (TextView) view.findViewById(R.id.tvZanCount);

		wsschool_iv_shipin = (ImageView) view
				.findViewById(R.id.wsschool_iv_shipin);
		rlyShipin = (RelativeLayout) view.findViewById(R.id.rlyShipin);
		webview = (WebView) view.findViewById(R.id.wsschool_webview);

		llyContainer = (LinearLayout) view.findViewById(R.id.llyContainer);
		
		llyMoreArticle = view.findViewById(R.id.llyMoreArticle);
		lvMoreArticle = (NoScrollListView) view.findViewById(R.id.lvMoreArticle);
		
		llyCourse = view.findViewById(R.id.llyCourse);
		lvCourse = (NoScrollListView) view.findViewById(R.id.lvCourse);

		tvShareDes = (TextView) view.findViewById(R.id.tvShareDes);
		ibtWxpyq = (ImageButton) view.findViewById(R.id.ibtWxpyq);
		ibtWxpy = (ImageButton) view.findViewById(R.id.ibtWxpy);
		ibtQQkj = (ImageButton) view.findViewById(R.id.ibtQQkj);
		ibtXlwb = (ImageButton) view.findViewById(R.id.ibtXlwb);
		ibtQQ = (ImageButton) view.findViewById(R.id.ibtQQ);

		ibtWxpyq.setOnClickListener(this);
		ibtWxpy.setOnClickListener(this);
		ibtQQkj.setOnClickListener(this);
		ibtXlwb.setOnClickListener(this);
		ibtQQ.setOnClickListener(this);
		wsschool_iv_shipin.setOnClickListener(this);

		tvZan.setOnClickListener(this);
		tvComefrom.setOnClickListener(this);
		
		llyHotCommentView = view.findViewById(R.id.llyHotCommentView);
		llyCommentContainer = (LinearLayout) llyHotCommentView.findViewById(R.id.llyCommentContainer);
		tvMoreComment = (TextView) llyHotCommentView.findViewById(R.id.tvMoreComment);
		llyCommentErrorView = view.findViewById(R.id.llyCommentErrorView);
		tvCommentErrorView = (TextView) view.findViewById(R.id.tvCommentErrorView);		
		
		etComment = (EditText) view.findViewById(R.id.etComment);
		btnSend = (Button) view.findViewById(R.id.btnSend);
		tvTotalCommentCount = (TextView) view.findViewById(R.id.tvTotalCommentCount);
		
		// The comment section stays hidden until resolveCommentData or handleErrorResponse decides
		// what it shows.
		llyHotCommentView.setVisibility(View.GONE);
		
		tvMoreComment.setOnClickListener(this);
		tvCommentErrorView.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		tvTotalCommentCount.setOnClickListener(this);
		btnSend.setVisibility(View.GONE);
		etComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String content = s.toString();
					if (content.length() > COMMENT_CONTENT_MAX_LENGTH) {
						content = content.substring(0, COMMENT_CONTENT_MAX_LENGTH);
						etComment.setText(content);
						// setText moves the cursor to the start, so it is put back at the end for
						// further typing.
						etComment.setSelection(etComment.getText().length());
						showToast("最多输入" + COMMENT_CONTENT_MAX_LENGTH + "个字");
					}
					
					// Non-empty text shows the send button in place of the total count; an empty
					// input shows the count again.
					if (content.length() > 0) {
						btnSend.setVisibility(View.VISIBLE);
						tvTotalCommentCount.setVisibility(View.GONE);
					} else {
						btnSend.setVisibility(View.GONE);
						tvTotalCommentCount.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * An empty id shows a toast and closes the activity. Otherwise the detail and share requests
	 * go out together, and neither waits for the other's answer.
	 */
	@Override
	public void initData() {
		if (Utils.isEmpty(aid)) {
			toastMessage("文章id有误");
			mActivity.finish();
		} else {
			getData(REQUEST_CODE_GET_DATA);
			getShareData();
		}
	}

	/**
	 * Shows the loading panel and posts the article id with the local uid. A resultCode of 4 on
	 * the answer means the article is open only to students.
	 */
	private void getData(int requestCode) {
		LogUtil.d(TAG, "getData, requestCode=" + requestCode);

		showLoadingView();
		String url = Urls.getUrl(Urls.SQUARE_DETAIL_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("aid", aid);
		params.put("id", Utils.getLocalUid(mActivity));
		addRequest(url, params, Request.Method.POST, false,
				requestCode);
	}

	/**
	 * Asks for share text by type and id. When it arrives, the title-bar share button is turned
	 * on.
	 */
	private void getShareData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", ARTICLE);
		params.put("id", aid);
		addRequest(Urls.getUrl(Urls.Share_URL), params,
				REQUEST_CODE_GET_SHARE_DATA);
	}

	/**
	 * Called by the error panels' click handlers to fetch the article again.
	 */
	private void reloadData() {
		showLoadingView();
		getData(REQUEST_CODE_GET_DATA);
	}

	/**
	 * new Handler() binds to the calling thread's looper, so this must run on a looper thread such
	 * as the UI thread. It is used with 500 ms after becoming a tutor's student succeeds.
	 */
	private void reloadData(long delayMills) {
		showLoadingView();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(REQUEST_CODE_GET_DATA);
			}
		}, delayMills);
	}

	/**
	 * Sends the tutor id as "id" and the local uid as "sid". The answer is handled under
	 * REQUEST_CODE_FOLLOW_TEACHER, where resultCode 0, 3 and 5 each have their own path.
	 */
	private void followTeacher(String tutorId) {
		showProgress(null, "正在提交...", false);

		String url = Urls.getUrl(Urls.TEACHER_TOSTUDT_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", tutorId);
		params.put("sid", Utils.getLocalUid(mActivity));
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_FOLLOW_TEACHER);
	}

	/**
	 * Builds the students-only prompt. It shows the bean cost, plus a member price when the
	 * discount parses above 0. Confirming calls followTeacher, and cancelling finishes the
	 * activity.
	 */
	private void onlyForStudent(String jsonData) {
		final ForStudentEntity entity = JsonUtils.getObjectData(jsonData,
				ForStudentEntity.class);
		
		// A response that cannot be parsed shows the error panel and no prompt.
		if (entity == null) {
			dismissProgress();
			dismissDialog();
			showErrorView();
		} else {
			uid=entity.uid;
			float disCount;
			try {
				// A discount that cannot be parsed counts as 0, which leaves the member price out
				// of the message.
				disCount = Float.parseFloat(entity.discount);
			} catch (Exception e) {
				disCount = 0;
				LogUtil.e(TAG, "Exception e:" + e.toString());
			}
			
			String msg = "做他学生" + "需消耗" + entity.credits + "知识豆";
			if (disCount > 0) {
				try {
					int price = Integer.parseInt(entity.credits);
					// The discount is on a ten-point scale and the result is rounded up. For
					// example, credits "99" and discount "8.5" give 99*8.5/10 = 84.15, shown as
					// 85. Credits that are not numeric skip the member price.
					int discountPrice = (int) Math.ceil((price * disCount) / 10);
					
					msg = msg + "（会员" + discountPrice + "豆）";
				} catch (Exception e) {
					LogUtil.d(TAG, "Exception e:" + e.toString());
				}
			}

			showAlertDialog(
					"该文章设置了只对学生开放",
					msg,
					"做他的学生",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							followTeacher(entity.uid);
						}
					},
					"取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mActivity.finish();
						}
					}, false, false);
		}
	}

	/**
	 * Fills the page only when both the entity and its article are present; anything else shows
	 * the error panel. At the end it switches to the normal panel and requests comments, so
	 * comments are never fetched for an article that failed to load.
	 */
	private void resolveMainData(String jsonData) {
		detailEntity = JsonUtils.getObjectData(jsonData,
				DriedFoodDetailEntity.class);
		if (detailEntity != null && detailEntity.getArticle() != null) {
			final ArticleEntity article = detailEntity.getArticle();

			top_title_favorites.setVisibility(View.VISIBLE);
			// Favorite "0" shows the empty icon and "1" the filled one; any other value leaves the
			// button's background as it was.
			if (article.getFavorite().equals("0")) {
				top_title_favorites
						.setBackgroundResource(R.drawable.ic_nocollection_b);
			} else if (article.getFavorite().equals("1")) {
				top_title_favorites
						.setBackgroundResource(R.drawable.ic_collection_b);
			}
			// The author's name also becomes the "source" extra handed to related articles opened
			// from this page.
			top_title_name.setText(article.getAuthor());

			tvTitle.setText(article.getTitle());

			String dateStr = article.getPubtime();
			try {
				// pubtime is in seconds and is multiplied into milliseconds. A value that cannot
				// be parsed leaves the date label empty.
				dateStr = DateUtils.getDateToString(
						Long.parseLong(dateStr) * 1000, "yyyy-MM-dd");
				tvTime.setText(dateStr);
			} catch (Exception e) {
				tvTime.setText("");
			}

			// The origin label falls back from the article author to the "source" extra, and then
			// to a fixed default label.
			if (!Utils.isEmpty(article.getAuthor())) {
				tvComefrom.setText(article.getAuthor());
			} else if (!Utils.isEmpty(source)) {
				tvComefrom.setText(source);
			} else {
				tvComefrom.setText("汇微商");
			}

			tvReadnums.setText("阅读 " + article.getClicknum());

			
			// HTML with the share count, reward and daily chances wrapped in orange font tags,
			// turned into styled text by Html.fromHtml.
			String shareDes = "（每分享<font color='#FF7A21'>" + 
							detailEntity.getShare() + "</font>次，奖励<font color='#FF7A21'>" + 
							detailEntity.getReward() + "</font>知识豆，每天<font color='#FF7A21'>" + 
							detailEntity.getChance() + "</font>次机会）";
			tvShareDes.setText(Html.fromHtml(shareDes));

			// 展示视频数据
			if (!article.getForm().equals("0")
					&& article.getVediourl() != null
					&& !article.getVediourl().equals("")) {
				rlyShipin.setVisibility(View.VISIBLE);
			} else {
				rlyShipin.setVisibility(View.GONE);
			}
			
			// Draws the praise icon, count and avatars from the freshly parsed entity.
			refreshZanStatus();
			refreshZanUsers(detailEntity.getUsers());

			// 内容去转义
			ensureWebView(webview, article.getContent());
			
			
			// 展示文章图片
			ImageLoader.getInstance().displayImage(article.getPicurl(),
					wsschool_iv_shipin, Utils.getDisplayImageOptionsForListItem());
			
			
			// Declared final so the click listener below can capture it. The listener's bounds
			// check covers a null or short list.
			final List<MoreArticleEntity> moreArticles = detailEntity.getMore_article();
			if (moreArticles == null || moreArticles.size() == 0) {
				llyMoreArticle.setVisibility(View.GONE);
			} else {
				llyMoreArticle.setVisibility(View.VISIBLE);
				MoreArticleAdapter adapter = new MoreArticleAdapter(mActivity, moreArticles);
				lvMoreArticle.setAdapter(adapter);
			}
			
			// Set even when the list is hidden. It opens the same detail activity for the tapped
			// article and passes the current title text as that article's source label.
			lvMoreArticle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (moreArticles != null 
							&& position >= 0 
							&& position < moreArticles.size()) {
						MoreArticleEntity entity = moreArticles.get(position);
						
						Intent intent = new Intent(mActivity,
								DriedFoodDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", entity.getAid());
						bundle.putString("source", top_title_name.getText().toString());
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				}
			});
			
			final List<CourseEntity> courses = detailEntity.getCourse();
			if (courses == null || courses.size() == 0) {
				llyCourse.setVisibility(View.GONE);
			} else {
				llyCourse.setVisibility(View.VISIBLE);
				
				CourseAdapter adapter = new CourseAdapter(mActivity, courses);
				// Small pictures and no student count make the course rows fit this page.
				adapter.setUseSmallPic(true);
				adapter.setNeedShowStudentCount(false);
				lvCourse.setAdapter(adapter);
			}
			
			lvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (courses != null 
							&& position >= 0 
							&& position < courses.size()) {
						CourseEntity entity = courses.get(position);
						String cid = entity.getId();
						Bundle bundle = new Bundle();
						bundle.putString("cid", cid);
						Intent intent = new Intent(mActivity, CourseDetailActivity.class);
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				}
			});
			
			// The server's total is shown as the raw string; a successful post later parses this
			// text and adds 1.
			tvTotalCommentCount.setText(detailEntity.getComment_total());

			// These dismissals also close anything left open by the follow-tutor flow, whose
			// success path reloads this data.
			dismissProgress();
			dismissDialog();

			showNormalView();
			getCommentData();
		} else {
			showErrorView();
		}
	}

	/**
	 * Parses credits. A value of 0 or less only shows a success toast, and a value that does not
	 * parse returns silently. A positive value, such as "5", shows a custom dialog reading "+5"
	 * with the server's text, which closes itself after 2 seconds.
	 */
	private void resolveShareCallbackData(String jsonData) {
		final ShareSuccess shareSuccess = JsonUtils
				.getObjectData(jsonData, ShareSuccess.class);
		if (shareSuccess != null) {
			try {
				int credits = Integer.parseInt(shareSuccess.credits);
				if (credits <= 0) {
					toastMessage("分享成功");
					return;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "Exception e:" + e.toString());
				return;
			}
			
			View view = LayoutInflater.from(mActivity).inflate(R.layout.dried_food_share_success, null);
			TextView tvKBeans = (TextView) view.findViewById(R.id.tvKBeans);
			TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
			
			tvKBeans.setText("+" + shareSuccess.credits);
			tvDes.setText(shareSuccess.txt);
			
			HwsCustomDialog.Builder builder = createAlertDialog(null, null,
					null, null, null, null);
			final HwsCustomDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			dialog.setContentView(view);
			// Showing the dialog while the activity is finishing is skipped; the dismissal below
			// is still posted.
			if (mActivity != null && !mActivity.isFinishing()) {
				dialog.show();
			}

			// 2s后关闭dialog
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, 2000);
		}
	}

	/**
	 * is_zan "1" shows the already-praised icon, and any other value shows the icon that can still
	 * be tapped. The count label is built from the zan string as given.
	 */
	private void refreshZanStatus() {
		if ("1".equals(detailEntity.getArticle().getIs_zan())) {
			// 已赞，变成不能再赞状态
			tvZan.setBackgroundResource(R.drawable.ic_wzxq_nzan);
		} else {
			// 没有赞
			tvZan.setBackgroundResource(R.drawable.ic_wzxq_zan);
		}

		tvZanCount.setText(detailEntity.getArticle().getZan() + "人赞过");
	}

	/**
	 * Hides the row when there are no users. Otherwise it shows up to seven square avatars sized
	 * to share the width left after 45dp margins on both sides and six 10dp gaps. For example, a
	 * 1080px screen at density 3 gives 1080-270-180 = 630, and 630/7 = 90px per avatar.
	 */
	private void refreshZanUsers(List<Author> users) {
		if (users == null || users.size() < 1) {
			llyContainer.setVisibility(View.GONE);
			return;
		}

		int layoutCount = 7;
		int width = DisplayUtil.getScreenWidth(mActivity)
				- (DisplayUtil.dip2px(mActivity, 45) * 2) - (DisplayUtil.dip2px(mActivity, 10) * 6);

		LayoutInflater inflater = LayoutInflater.from(mActivity);

		llyContainer.setVisibility(View.VISIBLE);
		llyContainer.removeAllViews();
		
		// Narrows the container by the same side margins so that the seven avatars and their gaps
		// fill it.
		ViewGroup.LayoutParams cParams = llyContainer.getLayoutParams(); 
        if (cParams != null) {
        	cParams.width = DisplayUtil.getScreenWidth(mActivity)
    				- (DisplayUtil.dip2px(mActivity, 45) * 2);
        	llyContainer.setLayoutParams(cParams);
        }

		// Stops at whichever is smaller, the user count or seven.
		for (int i = 0; i < users.size() && i < layoutCount; i++) {
			View itemView = inflater.inflate(
					R.layout.dried_food_detail_user_item, null);
			final RoundedImageView ivAvatar = (RoundedImageView) itemView
					.findViewById(R.id.ivAvatar);
			View rightDivider = itemView.findViewById(R.id.rightDivider);
			// Every avatar except the last user's, and except the seventh slot, gets a right
			// divider, so no divider trails the row.
			if (i != users.size() - 1 && i != 6 ) {
				rightDivider.setVisibility(View.VISIBLE);
			} else {
				rightDivider.setVisibility(View.GONE);
			}

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivAvatar
					.getLayoutParams();
			// Falls back to new params when the inflated avatar has none; the width and height are
			// set just below either way.
			if (params == null) {
				params = new LinearLayout.LayoutParams(0, 0);
			}
			params.width = width / layoutCount;
			params.height = width / layoutCount;
			ivAvatar.setLayoutParams(params);

			final Author author = users.get(i);
			ImageLoader.getInstance().displayImage(author.getAvatar(),
					ivAvatar,
					DisplayImageOptionsUtils
							.getDisplayImageOptionsForGridViewImg());

			// A user with is_teacher "1" opens the tutor page, and anyone else opens the general
			// user page. Both get the uid under "UID", the same rule as gotoMainPage.
			ivAvatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(author.getIs_teacher())) {
						// 点击的人是老师
						Intent intent = new Intent(mActivity, TutorDetailActivity.class);
						intent.putExtra("UID", author.getUid());
						startActivity(intent);
					} else {
						// 点击的人不是老师
						Intent intent = new Intent(mActivity, WsDetailActivity.class);
						intent.putExtra("UID", author.getUid());
						startActivity(intent);
					}
				}
			});
			
			llyContainer.addView(itemView);
		}
	}

	/**
	 * Turns only four HTML entities back into characters, so "&lt;p&gt;" becomes "<p>" while
	 * "&amp;" is left as it is. It puts the style block in front, loads the result with no base
	 * URL, and exposes the image bridge as "imagelistner" for the script injected after loading.
	 */
	@SuppressLint("JavascriptInterface")
	private void ensureWebView(WebView mView, String body) {
		// 将转义字符向为标签
		String html = body.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replace("&quot;", "\"").replace("&nbsp;", " ");

		WebSettings settings = mView.getSettings();
        // JavaScript is needed for the image-click script that addImageClickListner injects.
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(false);

		// The css string makes images and iframes fill the width, and gives iframes a fixed 300px
		// height.
		mView.loadDataWithBaseURL(null, (css + html), "text/html", "UTF-8", null);
		mView.addJavascriptInterface(new JavascriptInterface(mActivity), "imagelistner");  
		mView.setWebViewClient(new MyWebViewClient());
	}

	// 注入js函数监听  
    private void addImageClickListner() {  
		// Runs once the page has finished loading so that all img elements exist. It collects each
		// image's src in document order, numbers the images, and makes a tap call
		// imagelistner.openImage with that number and the whole list.
		webview.loadUrl("javascript:(function(){" + "   var arr = [];var objs = document.getElementsByTagName(\"img\");"
                    + "for(var i=0;i<objs.length;i++){arr.push(objs[i].src);}"
                    + "for(var i=0;i<objs.length;i++){objs[i].index = i;    objs[i].onclick=function()      {"
                    + "          window.imagelistner.openImage(this.index,arr);  }}})()");
    }  
	
	/** 
     * 注入js调用时用的类
     */  
    public class JavascriptInterface {  
        private Context context;  
        public JavascriptInterface(Context context) {  
            this.context = context;  
        }  
        @android.webkit.JavascriptInterface
		public void openImage(int postion, String[] arr) {  
            imageBrower(postion, arr);  
        }  
    }  
    
    /**
     * 打开图片浏览页浏览图片 
     * @param position 位置
     * @param urls 图片路径数组
     */  
    protected void imageBrower(int position, String[] urls) {  
        if (urls == null) {
			return;
		}
        
		ArrayList<String> imageUrls = new ArrayList<String>();
		for (int i = 0; i < urls.length; i++) {
			imageUrls.add(urls[i]);
		}

		Intent intent = new Intent(mActivity, ImagePagerActivity.class);
		intent.putExtra("image_urls", imageUrls);
		intent.putExtra("image_index", position);
		mActivity.startActivity(intent);
    } 

	@Override
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Shows the error panel with its no-data section only; tapping that section reloads through
	 * onClick.
	 */
	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);

		lly_no_data.setOnClickListener(this);
	}

	@Override
	public void showErrorView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		// Connectivity is checked when the method is called, to choose between the no-network
		// section and the data-error section. Both sections are clickable, but the no-network one
		// reloads only if the network is back.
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

	@Override
	public void showLoadingView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Praising is one-way here: an article already marked is_zan "1" only shows a toast. Otherwise
	 * the count, flag and avatar list are updated locally before the request is sent, and the UI
	 * is redrawn without waiting for the server.
	 */
	private void takeOrCancelPraise() {
		ArticleEntity article = detailEntity.getArticle();

		// A zan value that cannot be parsed counts as 0, so the first praise then shows 1.
		int praiseCount = 0;
		try {
			praiseCount = Integer.parseInt(article.getZan());
		} catch (Exception e) {
		}

		if ("1".equals(article.getIs_zan())) {
			// 已赞，变成不能再赞状态
			showToast("您已赞过该文章啦");
		} else {
			// The entry stands for the current user in the avatar row. The contains check below
			// relies on Author's equals to avoid adding a second copy.
			Author author = new Author();
			author.setUid(detailEntity.getUid());
			author.setAvatar(Utils.getLocalAvatar(mActivity));
			author.setIs_teacher(String.valueOf(SharedPreferencesUtils.getParam(mActivity, Login_sp.LOGINSP_NAME,
					Login_sp.LOGINSP_KEY_IS_TEACHER, "0")));
			
			String url = "";
			// 没有赞
			if ("1".equals(article.getIs_zan())) {
				// 取消赞
				url = Urls.getUrl(Urls.SQUARE_POINT_CANCEL_URL);
				praiseCount--;
				article.setIs_zan("0");
				article.setZan(String.valueOf(praiseCount));
				detailEntity.getUsers().remove(author);
			} else {
				// 点赞
				url = Urls.getUrl(Urls.SQUARE_POINT_URL);
				// Praising adds one, marks the article as praised, and puts the user first in the
				// avatar list if they are not already in it.
				praiseCount++;
				article.setIs_zan("1");
				article.setZan(String.valueOf(praiseCount));
				
				if (!detailEntity.getUsers().contains(author)) {
					detailEntity.getUsers().add(0, author);
				}
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("aid", aid);
			params.put("id", Utils.getLocalUid(mActivity));
			// Request code 1 matches none of the constants, so both response handlers fall to
			// their default case and the page keeps the local update made above.
			addRequest(url, params, 1);

			refreshZanStatus();
			refreshZanUsers(detailEntity.getUsers());
		}
	}

	/**
	 * Pauses WebView processing while the fragment is in the background; onResume below undoes it.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (webview != null) {
			webview.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webview != null) {
			webview.onResume();
		}
	}
	
	/**
	 * 收藏或取消收藏文章
	 */
	private void addordeldata(String type, String col_id, String op,
			int requestCode) {
		// "op" is "add" or "del", chosen from the current favorite flag in onClick. The answer
		// swaps the flag and the icon only when resultCode is 0.
		String url = Urls.getUrl(Urls.FAVORITES_ADD_DEL_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("op", op);
		params.put("col_id", col_id);
		addRequest(url, params, requestCode);
	}
	
	/**
	 * The caller has already set currentClickedGroupPosition, and the success handler uses it to
	 * mark that comment as praised and raise its count.
	 */
	private void takePrise(String commentId) {
		showDialog(null, false);
		
		String url = Urls.getUrl(Urls.SQUARE_COMMENT_ADDZAN);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("comment_id", commentId);
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_TAKE_PRISE);
	}
	
	/**
	 * Blank or whitespace-only input is refused. The ids all default to "0" for a top-level
	 * comment. A targeted comment sends its id as both parent_id and comment_id_reply and its
	 * author as uid_reply. A targeted reply keeps that parent but sends the reply's own comment id
	 * and replier.
	 */
	private void postComment() {
		if (etComment.getText() == null 
				|| etComment.getText().toString().trim().length() < 1) {
			showToast("请输入内容");
			return;
		}
		
		showDialog("正在提交...", false);
		
		String commentMainId = "0";
		String commentSecId = "0";
		String commentReplyToUid = "0";
		// The bounds check keeps a position left over from an older list from indexing past the
		// current one; with -1 the list is not touched at all.
		if (-1 < currentClickedGroupPosition && currentClickedGroupPosition < commentItemEntityList.size()) {
			CommentItemEntity group = commentItemEntityList.get(currentClickedGroupPosition);
			commentMainId = group.getCommentID();
			commentReplyToUid = group.getUser().getUid();
			commentSecId = commentMainId;
			
			if (-1 < currentClickedChildPosition
					&& currentClickedChildPosition < group.getReplyLists().size()) {
				CommentReplyEntity child = group.getReplyLists().get(currentClickedChildPosition);
				
				commentReplyToUid = child.getReplier().getUid();
				commentSecId = child.getComment_id();
			}
		}
		
		LogUtil.d(TAG, "aid:" + aid + ", commentMainId:" + commentMainId + ", commentSecId:" + commentSecId + ", commentReplyToUid:" + commentReplyToUid + ", content:" + etComment.getText().toString().trim());
		
		String url = Urls.getUrl(Urls.SQUARE_COMMENT_ADDREPLY);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("article_id", aid);
		params.put("parent_id", commentMainId);
		params.put("comment_id_reply", commentSecId);
		params.put("uid_reply", commentReplyToUid);
		params.put("content", etComment.getText().toString().trim());
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_POST_COMMENT);
	}
	
	/**
	 * Sent after the article loads and again when the retry text is tapped. The answer replaces
	 * commentItemEntityList.
	 */
	private void getCommentData() {
		String url = Urls.getUrl(Urls.SQUARE_COMMENT_COMMENTS);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("article_id", aid);
		params.put("type", ARTICLE);
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_GET_COMMENT_DATA);
	}
	
	/**
	 * Resets the reply target and the input hint, then rebuilds the whole comment area. A null
	 * list shows the retry text and an empty list hides the section. Otherwise every group row is
	 * added, each followed by up to two reply rows and a "more" row, all in the same container.
	 */
	private void resolveCommentData(List<CommentItemEntity> commentItemEntityList) {
		currentClickedGroupPosition = -1;
		currentClickedChildPosition = -1;
		
		etComment.clearFocus();
		etComment.setHint("评论一下~");
		if (commentItemEntityList == null) {
			// 评论加载失败
			llyCommentContainer.setVisibility(View.GONE);
			tvMoreComment.setVisibility(View.GONE);
			llyCommentErrorView.setVisibility(View.VISIBLE);
			llyHotCommentView.setVisibility(View.VISIBLE);
			tvCommentErrorView.setText("评论加载失败\n点击重新加载");
			return;
		} else if (commentItemEntityList.size() == 0) {
			// 暂无评论
			llyHotCommentView.setVisibility(View.GONE);
		} else {
			llyCommentContainer.setVisibility(View.VISIBLE);
			tvMoreComment.setVisibility(View.VISIBLE);
			llyCommentErrorView.setVisibility(View.GONE);
			llyHotCommentView.setVisibility(View.VISIBLE);
			
			llyCommentContainer.removeAllViews();
			
			// At most two replies are drawn per comment; any further ones are summed up in one
			// "more" row.
			final int CHILD_MAX_SHOW_COUNT = 2;
			for (int groupPosition = 0; groupPosition < commentItemEntityList.size(); groupPosition++) {
				final int tempGroupPosition = groupPosition;
				View groupView = mInflater.inflate(R.layout.reply_list_group_item, null);
				View llyTopView = groupView.findViewById(R.id.llyTopView);
				TextView tvTopView = (TextView) groupView.findViewById(R.id.tvTopView);
				final RoundedImageView ivAvatar = (RoundedImageView) groupView.findViewById(R.id.ivAvatar);
				final TextView tvNickName = (TextView) groupView.findViewById(R.id.tvNickName);
				TextView tvDate = (TextView) groupView.findViewById(R.id.tvDate);
				TextView tvPraiseCount = (TextView) groupView.findViewById(R.id.tvPraiseCount);
				TextView tvReplyContent = (TextView) groupView.findViewById(R.id.tvReplyContent);
				View groupDivider = groupView.findViewById(R.id.groupDivider);
				View childDivider = groupView.findViewById(R.id.childDivider);
				View groupLastDividerView = groupView.findViewById(R.id.dividerView);
				
				final CommentItemEntity groupEntity = commentItemEntityList.get(groupPosition);
				// A null entry or an entry with no user is skipped without being added. Only
				// position 0 gets the "hot comments" header, so if that entry is skipped no header
				// appears.
				if (groupEntity == null) {
					llyTopView.setVisibility(View.GONE);
					LogUtil.d(TAG, "commentEntity is null, return");
					continue;
				}
				
				
				if (groupEntity.getUser() == null) {
					llyTopView.setVisibility(View.GONE);
					LogUtil.d(TAG, "commentEntity.getCommentator() is null, return");
					continue;
				}
				
				final Author commentator = groupEntity.getUser();
				
				tvTopView.setText("热门评论");
				if (groupPosition == 0) {
					llyTopView.setVisibility(View.VISIBLE);
					groupDivider.setVisibility(View.GONE);
				} else {
					llyTopView.setVisibility(View.GONE);
					groupDivider.setVisibility(View.VISIBLE);
				}
				
				ImageLoader.getInstance().displayImage(commentator.getAvatar(),
						ivAvatar,
						DisplayImageOptionsUtils.getDisplayImageOptionsForListItemAvatar());
				
				tvNickName.setText(commentator.getNick_name());
				// An empty or invalid name color falls back to "666666".
				Utils.setTextColor(tvNickName, commentator.getName_color(), "666666");
				
				tvDate.setText(groupEntity.getTime());
				tvPraiseCount.setText(groupEntity.getZans());
				tvReplyContent.setText(groupEntity.getContent());
				
				ivAvatar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoMainPage(commentator.getUid(), commentator.getIs_teacher());
					}
				});
				
				tvNickName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoMainPage(commentator.getUid(), commentator.getIs_teacher());
					}
				});
				
				// Praise is one-way: a comment already marked is_zan "1" ignores the tap.
				// Otherwise it records the group as the target and sends the praise.
				tvPraiseCount.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!"1".equals(groupEntity.getIs_zan())) {
							currentClickedGroupPosition = tempGroupPosition;
							currentClickedChildPosition = -1;
							takePrise(groupEntity.getCommentID());
						}
					}
				});
				
				// Tapping someone else's comment text makes it the reply target and opens the
				// keyboard with a "reply to" hint. Tapping your own comment does nothing.
				tvReplyContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Utils.isSelf(mActivity, groupEntity.getUser().getUid())) {
							currentClickedGroupPosition = tempGroupPosition;
							currentClickedChildPosition = -1;
							etComment.setHint("回复" + commentator.getNick_name() + "~");
							etComment.requestFocus();
							Utils.showInput(mActivity, etComment);
						}
					}
				});
				
				final Drawable rightDb;
				if ("1".equals(groupEntity.getIs_zan())) {
					rightDb = mActivity.getResources().getDrawable(R.drawable.ic_ghxq_like);
				} else {
					rightDb = mActivity.getResources().getDrawable(R.drawable.ic_ghxq_unlike);
				}
				
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its natural size first.
				rightDb.setBounds(0, 0, rightDb.getMinimumWidth(), rightDb.getMinimumHeight());
				tvPraiseCount.setCompoundDrawables(null, null, rightDb, null); 
				
				if (groupEntity.getReplyLists() == null
						|| groupEntity.getReplyLists().size() < 1) {
					childDivider.setVisibility(View.GONE);
					groupLastDividerView.setVisibility(View.VISIBLE);
				} else {
					childDivider.setVisibility(View.GONE);
					groupLastDividerView.setVisibility(View.VISIBLE);
				}
				
				llyCommentContainer.addView(groupView);
				
				// A comment without replies gets no child rows, not even a "more" row.
				if (groupEntity.getReplyLists() == null
						|| groupEntity.getReplyLists().size() == 0) {
					continue;
				}
				
				// The row count comes from the server's count, not from the list size, and is
				// capped at three. For example, count 5 gives two reply rows plus "more", and
				// count 2 gives two rows. A count that does not parse leaves 0, so no replies are
				// drawn.
				int childCount = 0;
				try {
					childCount = Integer.parseInt(groupEntity.getCount());
				} catch (Exception e) {
					LogUtil.d(TAG, "Exception e:" + e.toString());
				}
				
				if (childCount > CHILD_MAX_SHOW_COUNT) {
					childCount = CHILD_MAX_SHOW_COUNT + 1;
				}
				
				for (int childPosition = 0; childPosition < childCount; childPosition++) {
					View childView = mInflater.inflate(R.layout.reply_list_child_item, null);
					final TextView tvChildReplyContent = (TextView) childView.findViewById(R.id.tvReplyContent);
					View childLastDividerView = childView.findViewById(R.id.dividerView);
					
					if (childPosition < CHILD_MAX_SHOW_COUNT) {
						// When count claims more replies than the list holds, the missing position
						// is skipped with continue, and that row is never added.
						CommentReplyEntity tempEntity = childPosition < groupEntity.getReplyLists().size()
								? groupEntity.getReplyLists().get(childPosition) : null;
						if (tempEntity == null) {
							continue;
						}
						
						
						// LinkMovementMethod is needed for the clickable spans in the text to
						// receive taps.
						tvChildReplyContent.setMovementMethod(LinkMovementMethod.getInstance());
						tvChildReplyContent.setHighlightColor(getColorById(R.color.dried_food_high_light_color));
						tvChildReplyContent.setText(createSpannableStringText(groupPosition, childPosition));
						
					} else {
						// The "more" row shows total - childCount + 1, which is total minus the
						// two rows shown. For count 5, childCount is 3, so the row reads 3 more.
						final CommentItemEntity groupItem = commentItemEntityList.get(groupPosition);
						
						int totalCount = 0;
						try {
							totalCount = Integer.parseInt(groupItem.getCount());
						} catch (Exception e) {
							LogUtil.d(TAG, "Exception e:" + e.toString());
						}
						
						tvChildReplyContent.setText("更多" + (totalCount - childCount + 1) + "条回复" + ">>");
						tvChildReplyContent.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// With child position -1 no reply is looked up, so
								// onChildViewClick reaches its "more" branch and opens the
								// comment's detail page.
								tvChildReplyContent.setTag("more");
								onChildViewClick(tvChildReplyContent, tempGroupPosition, -1);
							}
						});
						
					}
					
					// The row's background and padding follow its place in the group. The first
					// row uses the "only one" style when the reply list has a single entry, the
					// last drawn row (childCount - 1) closes the group with a divider, and other
					// rows use the middle style.
					int padding = DisplayUtil.dip2px(mActivity, 4);
					if (childPosition == 0) {
						// 第一个child
						if (commentItemEntityList.get(groupPosition).getReplyLists().size() == 1) {
							// 只有一个child
							tvChildReplyContent.setBackgroundResource(R.drawable.ic_comment_child_only_one_selector);
							tvChildReplyContent.setPadding(padding * 3, padding * 2, padding * 3, padding * 2);
							childLastDividerView.setVisibility(View.VISIBLE);
						} else {
							// 多个child
							tvChildReplyContent.setBackgroundResource(R.drawable.ic_comment_child_first_selector);
							tvChildReplyContent.setPadding(padding * 3, padding * 2, padding * 3, padding);
							childLastDividerView.setVisibility(View.GONE);
						}
					} else if (childPosition == childCount - 1) {
						// 最后一个child
						tvChildReplyContent.setBackgroundResource(R.drawable.ic_comment_child_last_selector);
						tvChildReplyContent.setPadding(padding * 3, padding , padding * 3, padding * 2);
						childLastDividerView.setVisibility(View.VISIBLE);
					} else {
						// 中间的child
						tvChildReplyContent.setBackgroundResource(R.drawable.ic_comment_child_center_selector);
						tvChildReplyContent.setPadding(padding * 3, padding, padding * 3, padding);
						childLastDividerView.setVisibility(View.GONE);
					}
					
					llyCommentContainer.addView(childView);
				}
			}
		}
	}
	
	/**
	 * is_teacher "1" opens the tutor page and any other value opens the general user page, keyed
	 * by "UID".
	 */
	private void gotoMainPage(String uid, String isTeacher) {
		if ("1".equals(isTeacher)) {
			// 点击的人是老师
			Intent intent = new Intent(mActivity, TutorDetailActivity.class);
			intent.putExtra("UID", uid);
			startActivity(intent);
		} else {
			// 点击的人不是老师
			Intent intent = new Intent(mActivity, WsDetailActivity.class);
			intent.putExtra("UID", uid);
			startActivity(intent);
		}
	}
	
	/**
	 * Builds "replier reply replyTo：content" with three clickable ranges and four color ranges.
	 * For names "Ann" and "Bo", the replier range is [0,3), the separator is 4 characters long,
	 * the replyTo range is [7,9), and the content range starts at 9 and includes the colon. The
	 * callers check that the child position is in range before calling.
	 */
	private SpannableString createSpannableStringText(final int groupPosition, final int childPosition) {
		SpannableString spannableString = new SpannableString("");
		if (commentItemEntityList == null
				|| commentItemEntityList.size() < 1) {
			return spannableString;
		}
		
		CommentItemEntity groupEntity = commentItemEntityList.get(groupPosition);
		if (groupEntity == null 
				|| groupEntity.getReplyLists() == null
				|| groupEntity.getReplyLists().get(childPosition) == null) {
			return spannableString;
		}
		
		final CommentReplyEntity replyEntity = groupEntity.getReplyLists().get(childPosition);
		
		// 拼接字符串，例如（xxxx 回复 xxx：这里是内容）
		String replierName = replyEntity.getReplier().getNick_name();
		String replyToName = replyEntity.getReplyto().getNick_name();
		String replyContent = replyEntity.getReplycontent();
		
		String mosaicStr01 = " 回复 ";
		String mosaicStr02 = "：";
		String content = replierName + mosaicStr01 + replyToName + mosaicStr02 + replyContent;
		spannableString = new SpannableString(content);
		
		// replier 点击事件
		spannableString.setSpan(new CommentListAdapter.NoLineClickableSpan() {
					@Override
					public void onClick(View v) {
						v.setTag("replier");
						// 给整个View设置点击监听
						v.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								onChildViewClick(v, groupPosition, childPosition);
							}
						});
					}
				},
				0, 
				replierName.length(), 
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// replyTo 点击事件
		spannableString.setSpan(new CommentListAdapter.NoLineClickableSpan() {
			@Override
			public void onClick(View v) {
				v.setTag("replyTo");
				// 给整个View设置点击监听
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onChildViewClick(v, groupPosition, childPosition);
					}
				});
			}
		},
		replierName.length() + mosaicStr01.length(),
		replierName.length() + mosaicStr01.length() + replyToName.length(),
		Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// replyContent 点击事件
		spannableString.setSpan(new CommentListAdapter.NoLineClickableSpan() {
			@Override
			public void onClick(View v) {
				v.setTag("replyContent");
				// 给整个View设置点击监听
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onChildViewClick(v, groupPosition, childPosition);
					}
				});
			}
		},
		replierName.length() + mosaicStr01.length() + replyToName.length(),
		replierName.length() + mosaicStr01.length() + replyToName.length() + mosaicStr02.length() + replyContent.length(),
		Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// 设置字体颜色
		int replierNameColor = getColorById(R.color.txt_color9);
		int replyToNameColor = getColorById(R.color.txt_color9);
	
		try {
			// name_color is stored without "#", so it is added before parsing; for example
			// "ff6600" becomes "#ff6600". An invalid value keeps the default txt_color9.
			replierNameColor = Color.parseColor("#" + replyEntity.getReplier().getName_color());
		} catch (Exception e) {
			LogUtil.e(TAG, "colorValue:" + replyEntity.getReplier().getName_color() + "Exception e:" + e.toString());
		}

		try {
			replyToNameColor = Color.parseColor("#" + replyEntity.getReplyto().getName_color());
		} catch (Exception e) {
			LogUtil.e(TAG, "colorValue:" + replyEntity.getReplyto().getName_color() + "Exception e:" + e.toString());
		}
		
		// replier 字体颜色
		spannableString.setSpan(new ForegroundColorSpan(replierNameColor), 
				0, 
				replierName.length(), 
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// 中间拼接字符串 字体颜色
		spannableString.setSpan(new ForegroundColorSpan(getColorById(R.color.txt_color9)), 
				replierName.length(), 
				replierName.length() + mosaicStr01.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// replyTo 字体颜色
		spannableString.setSpan(new ForegroundColorSpan(replyToNameColor), 
				replierName.length() + mosaicStr01.length(),
				replierName.length() + mosaicStr01.length() + replyToName.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// 中间拼接字符串 和 replyContent 字体颜色
		spannableString.setSpan(new ForegroundColorSpan(getColorById(R.color.txt_color6)), 
				replierName.length() + mosaicStr01.length() + replyToName.length(),
				replierName.length() + mosaicStr01.length() + replyToName.length() + mosaicStr02.length() + replyContent.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		return spannableString;
	}
	
	/**
	 * Adds the posted reply locally instead of reloading comments. The current user is built from
	 * stored login data, appended to the target group's reply list, and the group's count goes up
	 * by one before the redraw. With no target comment (group -1) nothing is added here.
	 */
	private void replySuccess(String content) {
		Author self = new Author();
		self.setUid(Utils.getLocalUid(mActivity));
		self.setNick_name(Utils.getLocalNickName(mActivity));
		self.setAvatar(Utils.getLocalAvatar(mActivity));
		if (Utils.isTeacher(mActivity)) {
			self.setIs_teacher("1");
		} else {
			self.setIs_teacher("0");
		}
		self.setLevelimg(Utils.getLevelimg(mActivity));
		self.setName_color(String.valueOf(SharedPreferencesUtils.getParam(mActivity, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_NAME_COLOR, "")));
		
		if (-1 < currentClickedGroupPosition && currentClickedGroupPosition < commentItemEntityList.size()) {
			// Replying to the group itself addresses its author. The branch below addresses the
			// replier of the chosen reply instead.
			if (currentClickedChildPosition < 0) {
				CommentItemEntity group = commentItemEntityList.get(currentClickedGroupPosition);
				
				CommentReplyEntity newChild = CommentReplyEntity.getNewCommentReplyItem();
				newChild.setReplyto(group.getUser());
				newChild.setReplier(self);
				newChild.setReplycontent(content);
				group.getReplyLists().add(newChild);
				try {
					int count = Integer.parseInt(group.getCount()) + 1;
					group.setCount(String.valueOf(count));
				} catch (Exception e) {
					LogUtil.e(TAG, "Exception e:" + e.toString());
				}
				// resolveCommentData also resets both target positions, so the next post defaults
				// to a new top-level comment.
				resolveCommentData(commentItemEntityList);
			} else if (-1 < currentClickedChildPosition &&
					currentClickedChildPosition < commentItemEntityList.get(currentClickedGroupPosition).getReplyLists().size()) {
				CommentItemEntity group = commentItemEntityList.get(currentClickedGroupPosition);
				CommentReplyEntity child = group.getReplyLists().get(currentClickedChildPosition);
				
				CommentReplyEntity newChild = CommentReplyEntity.getNewCommentReplyItem();
				newChild.setReplyto(child.getReplier());
				newChild.setReplier(self);
				newChild.setReplycontent(content);
				group.getReplyLists().add(newChild);
				try {
					int count = Integer.parseInt(group.getCount()) + 1;
					group.setCount(String.valueOf(count));
				} catch (Exception e) {
					LogUtil.e(TAG, "Exception e:" + e.toString());
				}
				resolveCommentData(commentItemEntityList);
			}
		}
	}
	
	/**
	 * Looks up the reply only when the indices are valid, then acts on the tag set by the span or
	 * the "more" row. replier and replyTo open that person's page, replyContent makes someone
	 * else's reply the target, and more opens the comment detail. Only views with the
	 * tvReplyContent id are handled.
	 */
	public void onChildViewClick(View v, int groupPosition, int childPosition) {
		CommentReplyEntity replyItem = null;
		if (commentItemEntityList != null
				&& commentItemEntityList.get(groupPosition) != null
				&& commentItemEntityList.get(groupPosition).getReplyLists() != null
				&& childPosition > -1
				&& childPosition < commentItemEntityList.get(groupPosition).getReplyLists().size()) {
			replyItem = commentItemEntityList.get(groupPosition).getReplyLists().get(childPosition);
		}
		
		switch (v.getId()) {
		case R.id.tvReplyContent:
			if (replyItem != null) {
				if ("replier".equals(v.getTag())) {
					// 点击的是replier
					if ("1".equals(replyItem.getReplier().getIs_teacher())) {
						// 点击的人是老师
						Intent intent = new Intent(mActivity, TutorDetailActivity.class);
						intent.putExtra("UID", replyItem.getReplier().getUid());
						startActivity(intent);
					} else {
						// 点击的人不是老师
						Intent intent = new Intent(mActivity, WsDetailActivity.class);
						intent.putExtra("UID", replyItem.getReplier().getUid());
						startActivity(intent);
					}
				} else if ("replyTo".equals(v.getTag())) {
					// 点击的是replyTo
					if ("1".equals(replyItem.getReplyto().getIs_teacher())) {
						// 点击的人是老师
						Intent intent = new Intent(mActivity, TutorDetailActivity.class);
						intent.putExtra("UID", replyItem.getReplyto().getUid());
						startActivity(intent);
					} else {
						// 点击的人不是老师
						Intent intent = new Intent(mActivity, WsDetailActivity.class);
						intent.putExtra("UID", replyItem.getReplyto().getUid());
						startActivity(intent);
					}
				} else if ("replyContent".equals(v.getTag())) {
					// 点击的是replyContent
					if (!Utils.isSelf(mActivity, replyItem.getReplier().getUid())) {
						currentClickedGroupPosition = groupPosition;
						currentClickedChildPosition = childPosition;
						etComment.setHint("回复" + replyItem.getReplier().getNick_name() + "~");
						etComment.requestFocus();
						Utils.showInput(mActivity, etComment);
					}
				} else if ("more".equals(v.getTag())) {
					// 点击查看更多回复
					gotoCommentDetail(commentItemEntityList.get(groupPosition).getCommentID());
				}
			} else {
				if ("more".equals(v.getTag())) {
					// 点击查看更多回复
					gotoCommentDetail(commentItemEntityList.get(groupPosition).getCommentID());
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Passes the article id and the comment id to the comment detail screen.
	 */
	private void gotoCommentDetail(String commentId) {
		Intent intent = new Intent(mActivity, CommentDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("aid", aid);
		bundle.putString("commentId", commentId);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
			
		case R.id.top_title_btn2:
			// The button is visible only once share info exists, but the null check still guards a
			// click before that.
			if (mShareInfo == null) {
				toastMessage("分享信息为空");
				return;
			}

			ShareUtils.showCustomShare(mActivity, top_title_btn2, mShareInfo,
					true, platformActionListener);

			break;
			
		case R.id.tvZan:
			// Praising needs a logged-in user; anyone else is sent to the login screen, and
			// nothing is recorded.
			if (!Utils.isLogined(mActivity)) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
				return;
			}
			
			takeOrCancelPraise();
			break;
			
		case R.id.tvMoreComment:
		case R.id.tvTotalCommentCount:
			Intent intent = new Intent(mActivity, AllCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("aid", aid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			
		// Shows loading text in the error view while the comment list is requested again.
		case R.id.tvCommentErrorView:
			tvCommentErrorView.setText("正在加载...");
			getCommentData();
			break;
			
		case R.id.btnSend:
			postComment();
			break;
			
		case R.id.top_title_favorites:
			// Disabled until the favorites response or its error arrives; both paths enable it
			// again, which stops overlapping toggle requests.
			top_title_favorites.setClickable(false);
			if (detailEntity.getArticle().getFavorite().equals("0")) {
				addordeldata(ARTICLE, aid, "add", REQUEST_CODE_GET_ADDDEL_DATA);
			} else if (detailEntity.getArticle().getFavorite().equals("1")) {
				addordeldata(ARTICLE, aid, "del", REQUEST_CODE_GET_ADDDEL_DATA);
			}

			break;
			
		case R.id.tvComefrom:
			Intent intent2 = new Intent(mActivity, TutorDetailActivity.class);
			Bundle bundle2 = new Bundle();
			// The tutor id is sent as the "UID" extra through a bundle here and through putExtra
			// for btnEnterPage; both end up under the same extras key.
			bundle2.putString("UID", detailEntity.getArticle().getTid());
			intent2.putExtras(bundle2);
			startActivity(intent2);
			break;
			
		case R.id.btnEnterPage:
			Intent intent3 = new Intent(mActivity, TutorDetailActivity.class);
			intent3.putExtra("UID", detailEntity.getArticle().getTid());
			startActivity(intent3);
			break;

		case R.id.ibtWxpyq:
			if (mShareInfo != null) {
				ShareUtils.share(mActivity, "WechatMoments",
						mShareInfo, platformActionListener);
			}
			break;

		case R.id.ibtWxpy:
			if (mShareInfo != null) {
				ShareUtils.share(mActivity, "Wechat",
						mShareInfo, platformActionListener);
			}
			break;

		case R.id.ibtQQkj:
			if (mShareInfo != null) {
				ShareUtils.share(mActivity, "QZone",
						mShareInfo, platformActionListener);
			}
			break;

		case R.id.ibtXlwb:
			if (mShareInfo != null) {
				ShareUtils.share(mActivity, "SinaWeibo",
						mShareInfo, platformActionListener);
			}
			break;

		case R.id.ibtQQ:
			if (mShareInfo != null) {
				ShareUtils.share(mActivity, "QQ",
						mShareInfo, platformActionListener);
			}
			break;
		
		// Both the no-data and data-error sections simply fetch the article again.
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
			
		case R.id.lly_no_network:
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				// With the network still down, only a toast is shown and nothing is requested.
				toastMessage("请先链接网络");
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Closes any open dialogs, then reacts per request. A detail failure shows the error panel, a
	 * share-info failure keeps the share button hidden, and a favorites failure enables the button
	 * again. A comment-list failure hides the whole section, unlike a null list, which shows the
	 * retry text.
	 */
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, " " + errorMsg);

		dismissDialog();
		dismissProgress();

		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:// 刷新数据
			toastMessage("刷新失败，请稍后再试");
			showErrorView();
			break;

		case REQUEST_CODE_GET_SHARE_DATA:// 分享
			top_title_btn2.setVisibility(View.INVISIBLE);
			break;
			
		case REQUEST_CODE_GET_ADDDEL_DATA:
			top_title_favorites.setClickable(true);
			showToast("操作失败，请重试");
			break;
			
		case REQUEST_CODE_FOLLOW_TEACHER:
			toastMessage("请求失败，请稍后再试");
			break;
			
		case REQUEST_CODE_SHARE_CALLBACK:
			toastMessage("请求失败，请稍后再试");
			break;
			
		case REQUEST_CODE_GET_COMMENT_DATA:
			llyHotCommentView.setVisibility(View.GONE);
			break;
			
		case REQUEST_CODE_POST_COMMENT:
			toastMessage("评论失败，请稍后再试");
			break;
			
		case REQUEST_CODE_TAKE_PRISE:
			toastMessage("点赞失败，请稍后再试");
			break;

		default:
			break;
		}
	}

	/**
	 * The base handler runs first; when it returns true, the dialogs close and nothing else
	 * happens. resultCode and msg are read only after that call. This method returns true for the
	 * students-only case and false for every other routed response.
	 */
	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissProgress();
			dismissDialog();
			
			return true;
		}

		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			// resultCode 4 replaces the article with the students-only prompt, so the loading
			// panel stays up until that dialog is answered.
			if (resultCode == 4) {
				// 只对学生开放
				onlyForStudent(jsonData);
				return true;
			} else {
				resolveMainData(jsonData);
			}
			break;

		case REQUEST_CODE_GET_SHARE_DATA:
			mShareInfo = JsonUtils
					.getObjectData(jsonData, SHARE_INFO.class);
			if (mShareInfo != null) {
				top_title_btn2.setVisibility(View.VISIBLE);
			}
			break;
			
		case REQUEST_CODE_GET_ADDDEL_DATA:
			top_title_favorites.setClickable(true);
			// On success the flag and icon swap and an EventData with haveUpdate set is posted on
			// the bus for other subscribers. The server's message is shown whatever the result.
			if (resultCode == 0) {
				if (detailEntity.getArticle().getFavorite().equals("0")) {
					top_title_favorites
							.setBackgroundResource(R.drawable.ic_collection_b);
					detailEntity.getArticle().setFavorite("1");
				} else if (detailEntity.getArticle().getFavorite().equals("1")) {
					top_title_favorites
							.setBackgroundResource(R.drawable.ic_nocollection_b);
					detailEntity.getArticle().setFavorite("0");
				}

				EventData mEventData = new EventData();
				mEventData.setHaveUpdate(true);
				BusProvider.getInstance().post(mEventData);
			}
			showToast(msg);
			break;
			
		case REQUEST_CODE_FOLLOW_TEACHER:
			dismissProgress();
			dismissDialog();
			// 0 reloads the article after 500 ms so that it now opens. 3 shows the
			// not-enough-beans dialog. 5 explains the course requirement and offers the tutor's
			// course tab using the stored uid. Both dialog buttons close this screen.
			if (resultCode == 0) {
				// success
				reloadData(500);
			} else if (resultCode == 3) {
				// 知识豆不足
				PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
			} else if (resultCode == 5) {
				showAlertDialog(
						"你还不能做他的学生哦~",
						"需要报名并完成该导师2个课程以上，才能成为他的学生~",
						"去报他的课",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mActivity, TutorDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("UID", uid);
								bundle.putString("tab", "course");
								intent.putExtras(bundle);
								startActivity(intent);
								
								finish(0);
							}
						}, getStringById(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish(0);
							}
						}, false, false);

			} else {
				toastMessage(msg);
			}
			break;
		
		case REQUEST_CODE_SHARE_CALLBACK:
			dismissDialog();
			dismissProgress();
			if (resultCode == 0) {
				resolveShareCallbackData(jsonData);
			} else {
				toastMessage(msg);
			}
			break;
			
		case REQUEST_CODE_GET_COMMENT_DATA:
			// A list that fails to parse is treated by resolveCommentData as a load failure.
			commentItemEntityList = JsonUtils.getListData(jsonData, CommentItemEntity.class);
			resolveCommentData(commentItemEntityList);
			break;
			
		case REQUEST_CODE_POST_COMMENT:
			dismissProgress();
			dismissDialog();
			toastMessage(msg);
			
			if (resultCode == 0) {
				// The text is read before it is cleared below, because replySuccess needs the
				// posted content.
				replySuccess(etComment.getText().toString().trim());
				etComment.setText("");
				etComment.clearFocus();
				
				if (detailEntity != null) {
					try {
						// The count label's own text is incremented; a label that does not parse
						// as a number is left as it was.
						int commentTotal = Integer.parseInt(tvTotalCommentCount.getText().toString()) + 1;
						tvTotalCommentCount.setText(String.valueOf(commentTotal));
					} catch (Exception e) {
						LogUtil.e(TAG, "Exception e:" + e.toString());
					}
				}
			}
			break;
			
		case REQUEST_CODE_TAKE_PRISE:
			dismissDialog();
			dismissProgress();
			
			if (resultCode == 0) {
				// Uses the group position recorded when praise was tapped. The redraw that follows
				// resets it to -1.
				commentItemEntityList.get(currentClickedGroupPosition).setIs_zan("1");
				try {
					int zan = Integer.parseInt(commentItemEntityList.get(currentClickedGroupPosition).getZans());
					zan++;
					commentItemEntityList.get(currentClickedGroupPosition).setZans(String.valueOf(zan));
				} catch (Exception e) {
					LogUtil.e(TAG, "Exception e:" + e.toString());
				}
				resolveCommentData(commentItemEntityList);
				toastMessage(msg);
			} else {
				toastMessage(msg);
			}
			
			break;
			
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Treats a height difference above 100px between the root view and the content view as an open
	 * keyboard. For example, 2000 minus 1200 is 800, so the keyboard counts as open. Non-empty
	 * input always keeps the send button visible, whatever the keyboard state.
	 */
	public void setKeyBoardListener() {
		View activityRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
						if (heightDiff > 100) { // 如果高度差超过100像素，就很有可能是有软键盘...
							// The send button is shown only on the change from closed to open,
							// tracked through isKeyBoardOpened.
							if (isKeyBoardOpened != true) {
								btnSend.setVisibility(View.VISIBLE);
								tvTotalCommentCount.setVisibility(View.GONE);
							}
							isKeyBoardOpened = true;
						} else { // 推断键盘是关闭的
							btnSend.setVisibility(View.GONE);
							tvTotalCommentCount.setVisibility(View.VISIBLE);
							isKeyBoardOpened = false;
						}
						
						if (etComment != null 
								&& etComment.getText() != null
								&& etComment.getText().toString().length() > 0) {
							btnSend.setVisibility(View.VISIBLE);
							tvTotalCommentCount.setVisibility(View.GONE);
						}
					}
				});
	}
	
	boolean isKeyBoardOpened = false;
	
	/**
	 * Filled by name from the students-only response. credits and discount stay strings and are
	 * parsed in onlyForStudent.
	 */
	class ForStudentEntity {
		String uid;
		String credits;
		String discount;
	}

	/**
	 * Filled by name from the share-report response. credits decides whether the reward dialog
	 * appears, and txt is its description.
	 */
	class ShareSuccess {
		String credits;
		String leave_num;
		String txt;
	}
	
	/**
	 * Returning true from shouldOverrideUrlLoading keeps link taps from navigating anywhere, so
	 * the loaded article stays in place. Each finished load runs addImageClickListner so that
	 * images open the pager.
	 */
	private class MyWebViewClient extends WebViewClient {   
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            return true;  
        }  
        
        @Override 
        public void onPageFinished(WebView view, String url) {        	
        	// JavaScript is switched on again before the image script is injected.
        	view.getSettings().setJavaScriptEnabled(true);  
        	
        	super.onPageFinished(view, url);
        	addImageClickListner();
        }  
        
        @Override 
        public void onPageStarted(WebView view, String url, Bitmap favicon) {        
        	view.getSettings().setJavaScriptEnabled(true);  
        	
        	super.onPageStarted(view, url, favicon);
        }

        @Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
        	super.onReceivedError(view, errorCode, description, failingUrl);
		}  
    } 
	
	/*
	 * 此css：
	 * 1. 使图片自适应屏幕宽度
	 * 2. 自适应加载视频iframe
	 */
	private String css = "<style>img{width:100%;} iframe{width:100%; height:300px}</style>";
}
