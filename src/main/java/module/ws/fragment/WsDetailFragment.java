/*
 * Shows a user's profile page for the uid taken from the host activity's "UID" extra: background
 * image, avatar, name, description, fan and moment counts, a verification badge, and a child
 * moments fragment. initData checks the uid and sends the share-info request and the main-data
 * request, each tagged with a request code. handleNetWorkData routes each reply by that code, and
 * handleErrorResponse handles failures. A follow or unfollow flips the button before the server
 * answers and reverts to isFollowed if the request fails, while canClickTakeAttentionButton blocks
 * further taps until a reply arrives or the dialog is cancelled. A picked avatar or background
 * image runs through onActivityResult, an upload on a new thread, allUploadComplete and a server
 * update whose reply shows the new image, and scrolling fades the title bar in.
 */
package module.ws.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;
import com.belvinor.ws.hxapi.HwsHXSDKHelper;
import com.belvinor.ws.hxapi.activity.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylerex.jlibrary.photo.select.ImageConfig;
import com.sylerex.jlibrary.photo.select.ImageItem;

import common.server.Urls;
import common.server.upload.base64.ImageUploadTask;
import common.utils.DisplayImageOptionsUtils;
import common.utils.DisplayUtil;
import common.utils.HwsConstants;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.PhotoUtil;
import common.utils.ScreenUtils;
import common.utils.Utils;
import common.views.RoundAngleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.Share.ShareUtils;
import module.abase.LoginActivity;
import module.home.entiy.SHARE_INFO;
import module.moments.activity.PublishMomentActivity;
import module.my.activity.EditMyInfoAct;
import module.my.activity.FunsActivity;
import module.teach.activity.TeacherClassesActivity;
import module.tutor.customview.PinnedScrollView;
import module.tutor.fragment.PersonalMomentsFragment;
import module.ws.activity.WsEditorMainInfoAct;
import module.ws.entity.WsMainData;

/**
 * 汇微商界面
 */
public class WsDetailFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>,
		View.OnClickListener, ImageUploadTask.OnImageUpLoadListener, PinnedScrollView.OnScrollListener {

	private final String TAG = "WsDetailFragment";

	/**
	 * Keys passed to addRequest; handleNetWorkData and handleErrorResponse switch on them to
	 * decide how each reply or failure is processed, so each must stay distinct from the others.
	 */
	private final int REQUEST_CODE_GET_MAIN_DATA = 17;
	private final int REQUEST_CODE_GET_SHARE_DATA = 18;
	private final int REQUEST_CODE_TAKE_ATTENTION = 19;
	// 修改背景图片
	private final int REQUEST_CODE_CHANGE_BG = 20;
	// 编辑描述
	private final int REQUEST_CODE_EDIT_DES = 21;
	// 选择图片
	private final int REQUEST_CODE_SELECT_PIC = 22;

	private RelativeLayout top_title;
	private RelativeLayout titleBar;
	private Button top_title_back, top_title_btn2;
	private TextView top_title_name;

	// 汇微商主页背景图和状态栏的渐变色
	private View systemBar, vradientView;

	// 头像
	private RoundAngleImageView ivAvatar;
	// 背景图片
	private ImageView ivbg;

	private ImageView ivLevel;

	/**
	 * Stays empty when the host intent carries no extras; initData then shows a toast and finishes
	 * instead of loading anything.
	 */
	private String uid = "";

	private View rlyFollow;
	private View rlyChat;

	private TextView tvWhose, tvFunsCount, tvMomentsCount, tvName, tvName1, tvDes,
			tvLevelName, tvFollow;
	private FrameLayout content;

	/**
	 * The same list object is handed to mTask in initData, and onActivityResult appends every
	 * picked image to it before uploading.
	 */
	private List<ImageItem> selectedList;
	private ImageUploadTask mTask;
	private PersonalMomentsFragment personalMomentsFragment;
	/**
	 * Null until a main-data reply parses; takeAttention, the chat button and the rollback paths
	 * read it, and most of them check for null first.
	 */
	private WsMainData.WsData mWsInfo;

	private SHARE_INFO mShare_INFO;

	private View selfBottomView;

	private View bottomView;

	private LinearLayout llyChangeInfo;

	private LinearLayout llyPublishMoment;

	private LinearLayout llyClassManager;

	// 0,修改头像，1,修改背景
	private int currentChangeImage = 0;

	// 存储要修改的图片url
	private String mImageUrl = "";

	private ImageView ivFollow;

	// 异常布局
	private View loadErrorView, llyLevel, llyEditDes;
	// 加载中布局
	private View loadingView;
	// 正常显示布局
	private PinnedScrollView normalView;

	/**
	 * Last follow state the server confirmed ("1" followed, "0" not). The button flips before a
	 * follow request is answered, and on failure mWsInfo.is_page_follow is reset to this value.
	 */
	private String isFollowed = "0";
	// 是否可以点击关注按钮
	private boolean canClickTakeAttentionButton = true;

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
		// When the activity, its intent or the extras are missing, uid keeps its empty default,
		// which initData treats as an invalid id.
		if (mActivity == null || null == mActivity.getIntent() || null == mActivity.getIntent().getExtras()) {
		} else {
			uid = mActivity.getIntent().getStringExtra("UID");
		}

		requestTag = TAG;
		rootView = inflater.inflate(R.layout.ws_detail_v4_fragment, null);
		return rootView;
	}

	@Override
	public void initTitleBar(View rootView) {
		top_title = (RelativeLayout) rootView.findViewById(R.id.top_title);
		titleBar = (RelativeLayout) rootView.findViewById(R.id.titleBar);
		top_title_back = (Button) rootView.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) rootView.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) rootView.findViewById(R.id.top_title_name);
		systemBar = rootView.findViewById(R.id.systemBar);
		vradientView = rootView.findViewById(R.id.vradientView);

		top_title.setBackgroundResource(R.drawable.actionbar_black_background);
		// Sizes the placeholder view to the real status bar height so that it can be tinted
		// together with the title bar; new params are created if the view has none.
		RelativeLayout.LayoutParams systemBarParams = (RelativeLayout.LayoutParams) systemBar.getLayoutParams();
		if (null == systemBarParams) {
			systemBarParams = new RelativeLayout.LayoutParams(0, 0);
		}
		systemBarParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		systemBarParams.height = ScreenUtils.getStatusBarHeight(mActivity);
		systemBar.setLayoutParams(systemBarParams);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_btn2.setBackgroundResource(R.drawable.ic_share_w);
		top_title_back.setBackgroundResource(R.drawable.ic_actionbar_whitereturn);
		top_title_name.setText("");
		top_title_name.setTextColor(getResources().getColor(R.color.white));
		systemBar.setBackgroundColor(getResources().getColor(R.color.system_bar_default_color));
		vradientView.setBackgroundColor(getResources().getColor(R.color.white));
		// Both views start fully transparent over the header image; changeTitleBar raises their
		// alpha as the page scrolls.
		systemBar.setAlpha(0);
		vradientView.setAlpha(0);

		// The status bar placeholder is shown only on API 19 and above; below that it is GONE and
		// takes no space.
		if(Build.VERSION.SDK_INT >= 19) {
			systemBar.setVisibility(View.VISIBLE);
		}
		else {
			systemBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void initView(View rootView) {
		ivbg = (ImageView) rootView.findViewById(R.id.ivbg);
		ivAvatar = (RoundAngleImageView) rootView.findViewById(R.id.ivAvatar);
		tvName = (TextView) rootView.findViewById(R.id.tvName);
		tvName1 = (TextView) rootView.findViewById(R.id.tvName1);
		tvFunsCount = (TextView) rootView.findViewById(R.id.tvFunsCount);
		tvMomentsCount = (TextView) rootView.findViewById(R.id.tvMomentsCount);
		llyLevel = rootView.findViewById(R.id.llyLevelName);
		tvLevelName = (TextView) rootView.findViewById(R.id.tvLevelName);
        ivLevel = (ImageView) rootView.findViewById(R.id.ivLevel);
		tvDes = (TextView) rootView.findViewById(R.id.tvDes);
		llyEditDes = rootView.findViewById(R.id.llyEditDes);
		content = (FrameLayout) rootView.findViewById(R.id.content);
		tvWhose = (TextView) rootView.findViewById(R.id.tvWhose);

		bottomView = rootView.findViewById(R.id.bottomView);
		rlyFollow = rootView.findViewById(R.id.rlyFollow);
		ivFollow = (ImageView) rootView.findViewById(R.id.ivFollow);
		tvFollow = (TextView) rootView.findViewById(R.id.tvFollow);
		rlyChat = rootView.findViewById(R.id.rlyChat);

		selfBottomView = rootView.findViewById(R.id.selfBottomView);
		llyChangeInfo = (LinearLayout) rootView.findViewById(R.id.llyChangeInfo);
		llyClassManager = (LinearLayout) rootView.findViewById(R.id.llyClassManager);
		llyPublishMoment = (LinearLayout) rootView.findViewById(R.id.llyPublishMoment);

		// All bottom bars start hidden, and showNormalView later shows exactly one, chosen by
		// whether uid is the logged-in user.
		llyClassManager.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		selfBottomView.setVisibility(View.GONE);

		normalView = (PinnedScrollView) rootView.findViewById(R.id.normalView);
		loadingView = rootView.findViewById(R.id.loadingView);
		loadErrorView = rootView.findViewById(R.id.loadErrorView);

		// Hands the header image to the scroll view and registers this fragment, so every scroll
		// reaches changeTitleBar through onScroll.
		normalView.setImageView(ivbg);
		normalView.setOnScrollListener(this);

		// The description editor and the "my moments" label appear only on the user's own page.
		if (Utils.isSelf(mActivity, uid)) {
			llyEditDes.setVisibility(View.VISIBLE);
			tvWhose.setText("我的朋友圈");
		} else {
			tvWhose.setText("TA的朋友圈");
			llyEditDes.setVisibility(View.GONE);
		}

		ivbg.setOnClickListener(this);
		ivAvatar.setOnClickListener(this);
		tvFunsCount.setOnClickListener(this);
		llyEditDes.setOnClickListener(this);
		rlyFollow.setOnClickListener(this);
		rlyChat.setOnClickListener(this);
		llyChangeInfo.setOnClickListener(this);
		llyClassManager.setOnClickListener(this);
		llyPublishMoment.setOnClickListener(this);

		initBgParams();
	}

	private void initBgParams() {
		if (ivbg == null) {
			return;
		}

		RelativeLayout.LayoutParams ivBgParams = (RelativeLayout.LayoutParams) ivbg
				.getLayoutParams();
		if (ivBgParams == null) {
			ivBgParams = new RelativeLayout.LayoutParams(0, 0);
		}
		// Writes the current screen size into the shared static constants, then makes the
		// background full width with a 4:3 height. For example, 1080 px wide gives 1080 * 3 / 4 =
		// 810 px high, which matches the 4:3 crop used when a new background is picked.
		HwsConstants.SCREEN_WIDTH = DisplayUtil.getScreenWidth(mActivity);
		HwsConstants.SCREEN_HEIGHT = DisplayUtil.getScreenHeight(mActivity);
		ivBgParams.width = HwsConstants.SCREEN_WIDTH;
		ivBgParams.height = HwsConstants.SCREEN_WIDTH * 3 / 4;
		ivbg.setLayoutParams(ivBgParams);
	}

	@Override
	public void initData() {
		// An empty uid ends the screen at once; otherwise the share SDK, the upload task and the
		// child moments fragment are set up before any request is sent.
		if (Utils.isEmpty(uid)) {
			toastMessage("用户ID有误");
			finish(0);
		} else {
			ShareSDK.initSDK(mActivity);

			selectedList = new ArrayList<ImageItem>();
			// The task shares selectedList, so images appended in onActivityResult are visible to
			// it.
			mTask = new ImageUploadTask(mActivity, selectedList);
			personalMomentsFragment = new PersonalMomentsFragment();
			// 设置用户id
			personalMomentsFragment.setUid(uid);
			personalMomentsFragment.setShowMomentCount(false);

			// The share request runs alongside the main one. Only the main-data reply (through
			// resolveMainData or showErrorView) ends the loading view shown here.
			getShareData();
			showLoadingView();
			getWsInfo();
		}

	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Restored view state can bring back old layout params, so the 4:3 background size is
		// applied again.
		initBgParams();
	}

	/**
	 * Posts the user id to the main-data URL. The cache flag is passed through to addRequest: the
	 * no-arg overload uses true, and a confirmed follow change uses false.
	 */
	private void getWsInfo(boolean shouldCached) {
		LogUtil.d(TAG, "getWsInfo, uid=" + uid);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", uid);
		addRequest(Urls.getUrl(Urls.WS_MAIN_URL), params, Request.Method.POST, shouldCached, REQUEST_CODE_GET_MAIN_DATA);
	}

	private void getWsInfo() {
		getWsInfo(true);
	}

	/**
	 * Requests the share payload for this page; type "page" and the user id are the only
	 * parameters.
	 */
	private void getShareData() {
		LogUtil.d(TAG, "getShareData, uid=" + uid);

		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "page");
		params.put("id", uid);

		addRequest(Urls.getUrl(Urls.Share_URL), params, REQUEST_CODE_GET_SHARE_DATA);
	}

	/**
	 * 关注、取消关注
	 */
	private void takeAttention() {
		// Taps are ignored while a follow request or the unfollow dialog is pending. A missing
		// mWsInfo or follow field also ends the method silently.
		if (canClickTakeAttentionButton) {
			LogUtil.d(TAG, "takeAttention... id=" + uid);
			if (mWsInfo == null || mWsInfo.is_page_follow == null) {
				return;
			}

			// A guest is sent to login and the flag is left untouched, so the button stays usable
			// afterwards.
			if (!Utils.isLogined(mActivity)) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
			} else {
				// The flag is cleared before either branch, so both the direct follow and the
				// confirmation dialog block repeat taps. Following flips the state and the button
				// at once and posts only the id; the reply either confirms the change or rolls it
				// back to isFollowed.
				canClickTakeAttentionButton = false;
				if ("0".equals(mWsInfo.is_page_follow)) {
					mWsInfo.is_page_follow = "1";
					refreshFollowButtonStatus();
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", uid);
					addRequest(Urls.getUrl(Urls.ADD_REMOVE_ATTENTION_URL), params,
							REQUEST_CODE_TAKE_ATTENTION);
				} else {
					// 弹出一个对话框，提示是否取消关注
					String name = "TA";
					if (mWsInfo != null && mWsInfo.nick_name != null) {
						name = mWsInfo.nick_name;
					}
					showCancelAttentionConfirm(name);
				}
			}
		}
	}

	/**
	 * Shows the confirmation dialog for unfollowing. The OK button applies the change, and the
	 * cancel button only unlocks the follow button.
	 */
	private void showCancelAttentionConfirm(String name) {
		showAlertDialog("", "是否取消关注 " + name + " ？", "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Unfollow is applied before the server answers and posts to the same URL
						// with the same id-only parameter as follow; the tap lock stays on until
						// the reply arrives.
						mWsInfo.is_page_follow = "0";
						refreshFollowButtonStatus();
						Map<String, String> params = new HashMap<String, String>();
						params.put("id", uid);
						addRequest(Urls.getUrl(Urls.ADD_REMOVE_ATTENTION_URL), params,
								REQUEST_CODE_TAKE_ATTENTION);
					}
				}, "取消", new DialogInterface.OnClickListener() {

					// Dismissing without confirming unlocks the follow button, because no request
					// was sent.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 点击取消
						canClickTakeAttentionButton = true;
					}
				});
	}

	// 让子fragment显示出来
	public void showFragment() {
		// resolveMainData calls this after every successful load, including refreshes, so the
		// isAdded check keeps the child from being added twice. commitAllowingStateLoss lets the
		// commit go through even after the activity has saved its state.
		if (mActivity == null) {
			return;
		}

		if (!personalMomentsFragment.isAdded()) {
			android.support.v4.app.FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
			transaction.add(R.id.content, personalMomentsFragment);
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Same request sequence as initData, without creating the task or child fragment again; used
	 * by the retry panels of the error view.
	 */
	private void reloadData() {
		getShareData();
		showLoadingView();
		getWsInfo();
	}

	@Override
	public void onScroll(View pinndedScrollView, int l, int t, int oldl,
			int oldt) {
		changeTitleBar(l, t, oldl, oldt);
	}

	private void changeTitleBar(int l, int t, int oldl, int oldt) {
		boolean isScrollToUp;
		// A scroll position that grows or stays the same counts as scrolling up (the content
		// moving up under the finger); only a shrinking position counts as scrolling down.
		if (oldt - t <= 0) {
			isScrollToUp = true;
		} else {
			isScrollToUp = false;
		}

		// The title bar fades between scroll positions 150 and 450; above 450 it is opaque and
		// below 150 it is transparent.
		int criticalValue = 150;
        int maxDis = criticalValue + 300;
		int scrollY = normalView.getScrollY();

        // 1.向上滑动
		if (criticalValue < scrollY && scrollY < maxDis && isScrollToUp) {
            // Alpha is the scroll position over 450, so scrolling up past 150 jumps straight to
            // 150 / 450 ≈ 0.33. At 300 the alpha is 300 / 450 ≈ 0.67, above 0.6, so the title and
            // icons switch to the dark versions.
            float alpha = (float) Math.abs(scrollY) / maxDis;
            vradientView.setAlpha(alpha);
            systemBar.setAlpha(alpha);

            if (alpha > 0.6) {
                top_title_name.setTextColor(getResources().getColor(R.color.txt_color3));
                top_title_back.setBackgroundResource(R.drawable.ic_actionbar_return);
                top_title_btn2.setBackgroundResource(R.drawable.ic_share_b);
            }

            LogUtil.d(TAG, "scrollToUp:, scrollY:" + scrollY + ", alpha:" + alpha + ", maxDis:" + maxDis);
        }

        // 2.向下滑动
        else if (scrollY > 0 && scrollY < maxDis && !isScrollToUp) {
            float alpha = (float) Math.abs(scrollY) / maxDis;
            vradientView.setAlpha(alpha);
            systemBar.setAlpha(alpha);

            if (alpha < 0.5) {
                top_title_name.setTextColor(getResources().getColor(R.color.white));
                top_title_back.setBackgroundResource(R.drawable.ic_actionbar_whitereturn);
                top_title_btn2.setBackgroundResource(R.drawable.ic_share_w);
            }

            LogUtil.d(TAG, "scrollDown:, distance:" + scrollY + ", alpha:" + alpha + ", maxDis:" + maxDis);
        }

        // 3.超出渐变范围
        else {
            // Outside the fading ranges, the bar snaps fully opaque past 450 or fully transparent
            // under 150.
            if (scrollY > maxDis) {
                vradientView.setAlpha(1f);
                systemBar.setAlpha(1f);

                top_title_name.setTextColor(getResources().getColor(R.color.txt_color3));
                top_title_back.setBackgroundResource(R.drawable.ic_actionbar_return);
                top_title_btn2.setBackgroundResource(R.drawable.ic_share_b);
            }

            if (scrollY < criticalValue) {
                vradientView.setAlpha(0f);
                systemBar.setAlpha(0f);

                top_title_name.setTextColor(getResources().getColor(R.color.white));
                top_title_back.setBackgroundResource(R.drawable.ic_actionbar_whitereturn);
                top_title_btn2.setBackgroundResource(R.drawable.ic_share_w);
            }
        }
	}

	// 显示正常布局
	@Override
	public void showNormalView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		normalView.setVisibility(View.VISIBLE);
		// Own page: show the edit/publish bar. Another user's page: show the follow/chat bar.
		if (Utils.isSelf(mActivity, uid)) {
			bottomView.setVisibility(View.GONE);
			selfBottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.VISIBLE);
			selfBottomView.setVisibility(View.GONE);
		}
	}

	// 显示无数据布局
	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.GONE);
		selfBottomView.setVisibility(View.GONE);
		normalView.setVisibility(View.GONE);

		View no_data, no_network, data_anomalies;

		no_data = loadErrorView.findViewById(R.id.lly_no_data);
		no_network = loadErrorView.findViewById(R.id.lly_no_network);
		data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

		no_data.setVisibility(View.VISIBLE);
		no_network.setVisibility(View.GONE);
		data_anomalies.setVisibility(View.GONE);

		// A tap on this panel reaches onClick, which runs reloadData.
		no_data.setOnClickListener(this);
	}

	// 显示错误布局
	@Override
	public void showErrorView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.GONE);
		selfBottomView.setVisibility(View.GONE);
		normalView.setVisibility(View.GONE);

		View no_data, no_network, data_anomalies;

		no_data = loadErrorView.findViewById(R.id.lly_no_data);
		no_network = loadErrorView.findViewById(R.id.lly_no_network);
		data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

		// 没有网络
		if (!NetUtil.isNetworkConnected(mActivity)) {
			no_data.setVisibility(View.GONE);
			no_network.setVisibility(View.VISIBLE);
			data_anomalies.setVisibility(View.GONE);
		} else {
			no_data.setVisibility(View.GONE);
			no_network.setVisibility(View.GONE);
			data_anomalies.setVisibility(View.VISIBLE);
		}

		no_network.setOnClickListener(this);
		data_anomalies.setOnClickListener(this);
	}

	// 显示加载中布局
	@Override
	public void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		selfBottomView.setVisibility(View.GONE);
		normalView.setVisibility(View.GONE);

		View no_data, no_network, data_anomalies;
		// These look up ids without the lly_ prefix, and the panel choices below are made while
		// loadErrorView itself is hidden; showErrorView and showNoDataView set the panels again
		// before showing the container.
		no_data = loadErrorView.findViewById(R.id.no_data);
		no_network = loadErrorView.findViewById(R.id.no_network);
		data_anomalies = loadErrorView.findViewById(R.id.data_anomalies);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

		// 没有网络
		if (!NetUtil.isNetworkConnected(mActivity)) {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		} else {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		}

		no_data.setOnClickListener(this);
		no_network.setOnClickListener(this);
		data_anomalies.setOnClickListener(this);
	}

	private void resolveMainData(String jsonData) {
		// resultCode and msg are inherited fields filled from the reply before this runs. A
		// non-zero code shows the message and closes the whole activity.
		if (resultCode != 0) {
			toastMessage(msg);
			// 获取数据失败，关闭页面
			mActivity.finish();
		} else {
			// A reply that does not parse into profile data leaves mWsInfo null and shows the
			// error view instead of closing.
			mWsInfo = JsonUtils.getObjectData(jsonData, WsMainData.WsData.class);
			if(mWsInfo == null){
				showErrorView();
				return;
			}

			// The value "noimg" (or null) means no custom header, so a bundled default drawable is
			// used.
			if (mWsInfo.page_topimg != null
					&& !mWsInfo.page_topimg.equals("noimg")) {
				ImageLoader.getInstance().displayImage(
						mWsInfo.page_topimg, ivbg);
			} else {
				ivbg.setBackgroundResource(R.drawable.bg_weishanghome_background);
			}
			ImageLoader.getInstance().displayImage(mWsInfo.avatar, ivAvatar,
					DisplayImageOptionsUtils.getDisplayImageOptionsForListItemAvatar());

			tvName.setText(mWsInfo.nick_name);
			tvName1.setText(mWsInfo.nick_name);

			// An empty description shows the placeholder string, so the text view is never blank.
			if(mWsInfo.page_desc == null || Utils.isEmpty(mWsInfo.page_desc)) {
				tvDes.setText(getStringById(R.string.no_info));
			} else {
				tvDes.setText(mWsInfo.page_desc == null ? "" : mWsInfo.page_desc);
			}

			tvFunsCount.setText("粉丝 "
					+ Utils.StringData2W(mWsInfo.page_follows));
			tvMomentsCount.setText("朋友圈 " + mWsInfo.moments);

	        // vip_auth "1" shows the personal badge and "2" the business badge, each with the
	        // title text. Any other value hides the badge row.
	        if ("1".equals(mWsInfo.vip_auth)) {// 个人
	            llyLevel.setVisibility(View.VISIBLE);
				ivLevel.setBackgroundResource(R.drawable.ic_jiavbiaozhi_personal);
	            tvLevelName.setText(mWsInfo.tou_xian);
	        } else if ("2".equals(mWsInfo.vip_auth)) {// 企业
	            llyLevel.setVisibility(View.VISIBLE);
	            ivLevel.setBackgroundResource(R.drawable.ic_jiavbiaozhi_business);
	            tvLevelName.setText(mWsInfo.tou_xian);
	        } else {
	            llyLevel.setVisibility(View.GONE);
	        }

			// The server's follow state becomes the rollback point before the button is redrawn
			// from it.
			isFollowed = mWsInfo.is_page_follow;
			refreshFollowButtonStatus();
			// The child moments fragment is attached only after the profile loads, and then the
			// page switches from loading to normal.
			showFragment();
			showNormalView();
		}
	}

	/**
	 * 1:已关注；0：未关注
	 */
	private void refreshFollowButtonStatus() {
		// With no data loaded yet, the button shows the unfollowed state.
		if (mWsInfo != null && "1".equals(mWsInfo.is_page_follow)) {
			ivFollow.setBackgroundResource(R.drawable.ic_guanzhu_selected);
			tvFollow.setText("已关注");
		} else {
			ivFollow.setBackgroundResource(R.drawable.ic_guanzhu_normal);
			tvFollow.setText("关注  ");
		}
	}

	/**
	 * 下拉刷新
	 */
	private void refreshData() {
		// 加载汇微商的信息
		getWsInfo();
	}

	/**
	 * 上拉刷新
	 */
	private void addData() {
		// 加载汇微商的信息
		getWsInfo();
	}

	private void upLoadImage(final List<ImageItem> list) {
		// A null or empty selection shows an error toast and never starts an upload. Otherwise a
		// non-cancellable progress dialog stays up until the update reply arrives or the uploaded
		// URL proves empty.
		if (list != null && list.size() >= 1) {
			showProgress("提示", "正在提交...", false);
			// mTask.run() is called on a new thread so the upload does not run on the thread that
			// handled the pick result. The results come back through allUploadComplete and the
			// other listener methods.
			new Thread(new Runnable() {
				@Override
				public void run() {
					mTask.setOnImageUpLoadListener(WsDetailFragment.this);
					mTask.setImageItems(list);
					// The selection is set on the task, and then its first item is also passed to
					// addItem before the upload starts.
					mTask.addItem((ImageItem) mTask.getImageItems().get(0));
					mTask.run();
				}
			}).start();
		} else {
			toastMessage("图片路径有误");
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		LogUtil.d(TAG, "Refresh data...");
		refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		LogUtil.d(TAG, "add data...");
		addData();
	}

	@Override
	public void onUploadComplete(List<ImageItem> list, int position) {

	}

	@Override
	public void onCompressError(List<ImageItem> list, int position) {

	}

	@Override
	public void onUploadError(List<ImageItem> list, int position) {

	}

	// 图片上传完成回调
	@Override
	public void allUploadComplete(List<ImageItem> list) {
		// This loop only logs each path; nothing else happens inside it.
		for (int i = 0; i < list.size(); i++) {
			String imagePath = list.get(i).getPath();
			LogUtil.d(TAG, "imagePath = " + imagePath);
			if (imagePath != null && imagePath.startsWith("http")) {

			}
		}
		// The task is stopped, then the path of the first item is sent as the new image URL.
		// currentChangeImage, set by the tap that opened the picker, chooses avatar (0) or
		// background (1).
		mTask.quite();
		if (currentChangeImage == 0) {
			changAvatar(list.get(0).getPath());
		} else if (currentChangeImage == 1) {
			changBg(list.get(0).getPath());
		}
	}

	// 发送修改背景url到服务器
	private void changBg(String url) {
		LogUtil.d(TAG, "changBg, url:" + url);
		// An empty URL shows a toast and closes the progress dialog. Otherwise the URL is kept in
		// mImageUrl so the reply handler can display it, and it is posted as page_backimg.
		if (!Utils.isEmpty(url)) {
			mImageUrl = url;
			String changeImage_url = Urls.getUrl(Urls.PAGE_BACKIMG_EDIT_URL);

			// 提交数据
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", uid);
			params.put("page_backimg", url);
			addRequest(changeImage_url, params, REQUEST_CODE_CHANGE_BG);
		} else {
			toastMessage("无效的图片地址");
			dismissProgress();
		}
	}

	// 发送修改头像url到服务器
	private void changAvatar(String url) {
		LogUtil.d(TAG, "changAvatar, url:" + url);
		if (!Utils.isEmpty(url)) {
			mImageUrl = url;
			String changeImage_url = Urls.getUrl(Urls.UPDATE_AVATAR_URL);
			// 提交数据
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", uid);
			params.put("url", url);
			// The avatar update uses the same request code as the background update, so
			// handleNetWorkData uses currentChangeImage to decide which view shows mImageUrl.
			addRequest(changeImage_url, params, REQUEST_CODE_CHANGE_BG);

		} else {
			toastMessage("无效的图片地址");
			dismissProgress();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			finish(0);
			break;
		// The share button becomes visible only after a share payload parses, but the null check
		// still covers a tap made before that.
		case R.id.top_title_btn2:// 分享
			if(mShare_INFO == null) {
				toastMessage("分享信息为空");
			} else {
				ShareUtils.showCustomShare(mActivity, top_title_btn2, mShare_INFO);
			}
			break;
		case R.id.ivAvatar:
			// On the own page the avatar opens a single-image picker with a 1:1 crop. On another
			// user's page it opens the large avatar in the image browser.
			if (Utils.isSelf(mActivity, uid)) {
				currentChangeImage = 0;
				ImageConfig.Builder builder = Utils
						.getDefaultImageConfigBuilder(mActivity);
				builder.setMutiSelect(false).setCrop(true).setAspectX(4)
						.setAspectY(4).setRequestCode(REQUEST_CODE_SELECT_PIC);
				PhotoUtil.showNewChoosePop(this, top_title_back, builder.build(), "修改头像");
			} else {
				String[] urls = { mWsInfo.avatar_big };
				Utils.imageBrower(mActivity, 0, urls, false);
			}
			break;
		case R.id.ivbg:
			// 改变背景
			if (Utils.isSelf(mActivity, uid)) {
				currentChangeImage = 1;
				ImageConfig.Builder builder = Utils
						.getDefaultImageConfigBuilder(mActivity);
				builder.setMutiSelect(false).setCrop(true).setAspectX(4)
						.setAspectY(3).setRequestCode(REQUEST_CODE_SELECT_PIC);
				PhotoUtil.showNewChoosePop(this, top_title_back, builder.build(), "修改背景");
			}
			break;
		// The no-data panel falls through to the data-error case, so both reload the page.
		case R.id.lly_no_data:
			// 无资料
		case R.id.lly_data_anomalies:
			// 数据异常
			reloadData();
			break;
		case R.id.lly_no_network:
			// 无网络
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.llyChangeInfo:
			Intent intent = new Intent(mActivity, EditMyInfoAct.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		case R.id.llyClassManager:
			Intent intent1 = new Intent(mActivity, TeacherClassesActivity.class);
			startActivity(intent1);
			break;
		case R.id.llyPublishMoment:
			if (!Utils.isLogined(mActivity)) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
			} else {
				Intent intent2 = new Intent(mActivity,
						PublishMomentActivity.class);
				// The publish screen is started through the host activity with code 19;
				// onActivityResult below treats code 19 with RESULT_OK as a published moment.
				mActivity.startActivityForResult(intent2, 19);
			}
			break;

		case R.id.tvFunsCount:
			Intent intentFans = new Intent(mActivity, FunsActivity.class);
			intentFans.putExtra("UID", uid);
			startActivity(intentFans);
			break;

		case R.id.rlyFollow:
			takeAttention();
			break;

		case R.id.rlyChat:
			// Chatting requires a stored session id. An empty one sends the user to login.
			if (Utils.getLocalSid(mActivity).equals("")) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
			} else {
				if (mWsInfo != null) {
					// If either the name or the avatar is null, both are replaced with empty
					// strings before being put into the chat intent.
					if (mWsInfo.nick_name == null || mWsInfo.avatar == null) {
						mWsInfo.nick_name = "";
						mWsInfo.avatar = "";
					}

					// utype "1" opens a direct chat with this user. utype "2" opens the
					// customer-service chat instead and passes this profile's id, name, title and
					// avatar as the k_ card extras.
					if (mWsInfo.utype != null && mWsInfo.utype.equals("1")) {

						Intent intent2 = new Intent(mActivity, ChatActivity.class);
						intent2.putExtra("nick_name", mWsInfo.nick_name);
						intent2.putExtra("userId", uid);
						intent2.putExtra("avatar", mWsInfo.avatar);
						startActivity(intent2);
					} else if (mWsInfo.utype != null && mWsInfo.utype.equals("2")) {

						Intent intent2 = new Intent(mActivity, ChatActivity.class);
						intent2.putExtra("nick_name", "汇微商客服");

						intent2.putExtra("userId", "customer_hws");
						intent2.putExtra("isHelp", 1);
						intent2.putExtra("avatar", getStringById(R.string.icon_url));
						intent2.putExtra("k_id", mWsInfo.uid);
						intent2.putExtra("k_title", mWsInfo.nick_name);
						intent2.putExtra("k_price", mWsInfo.tou_xian);
						intent2.putExtra("k_desc", mWsInfo.nick_name);
						intent2.putExtra("k_imgurl", mWsInfo.avatar);
						intent2.putExtra("k_isgoods", 0);
						intent2.putExtra("k_url", "http://www.baidu.com");
						startActivity(intent2);
					}

				}
			}

			break;
		case R.id.llyEditDes:// 编辑描述
			// Editing requires the chat SDK login. The current description is passed in, and the
			// edited text returns through onActivityResult under REQUEST_CODE_EDIT_DES.
			if (HwsHXSDKHelper.getInstance().isLogined()) {
				Intent intentDes = new Intent(mActivity,
						WsEditorMainInfoAct.class);
				Bundle bundle = new Bundle();

				if (null != mWsInfo) {
					bundle.putString("key_about", mWsInfo.page_desc);
				}
				intentDes.putExtras(bundle);
				startActivityForResult(intentDes, REQUEST_CODE_EDIT_DES);
			} else {
				startActivity(new Intent(getActivity(),
						LoginActivity.class));
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		List<ImageItem> list;
		switch (requestCode) {
		case REQUEST_CODE_EDIT_DES:
			// The edited description replaces the one in mWsInfo and is shown at once, without
			// reloading from the server.
			if (data != null && null != data.getStringExtra("key_about")) {
				mWsInfo.page_desc = data.getStringExtra("key_about");
				tvDes.setText(mWsInfo.page_desc.toString());
			}
			break;
		case REQUEST_CODE_SELECT_PIC:
			// Cancelling the picker only shows a toast. RESULT_OK without data shows an error and
			// returns early, which also skips the super call at the end.
			if (resultCode == Activity.RESULT_CANCELED) {
				// 用户取消了图片的选择
				toastMessage("你取消了选择图片");
			} else if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					toastMessage("选择图片出错");
					return;
				}

				// The picker returns its selection as the serializable "selected_list". It is
				// appended to the list shared with mTask, and then the upload starts.
				list = (List<ImageItem>) data.getExtras().getSerializable("selected_list");
				if (list != null) {
					selectedList.addAll(list);
					upLoadImage(list);
				}
			}
			break;
		default:
			break;
		}
		// After the switch, only code 19 with RESULT_OK (a published moment) reloads the child
		// moments list. Every other result, including the cases handled above, is also passed to
		// the base class.
		if (requestCode == 19
				&& resultCode == Activity.RESULT_OK) {
			// 发布朋友圈成功
			personalMomentsFragment.reloadData();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.d(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		switch (requestCode) {
		// A failed main load shows the error view, a failed image update shows a retry toast, and
		// a failed share request keeps the share button hidden.
		case REQUEST_CODE_GET_MAIN_DATA:
			showErrorView();
			break;
		case REQUEST_CODE_CHANGE_BG:
			toastMessage("修改失败，请重试");
			break;
		case REQUEST_CODE_GET_SHARE_DATA:
			top_title_btn2.setVisibility(View.INVISIBLE);
			break;
		case REQUEST_CODE_TAKE_ATTENTION:
			// A failed follow request unlocks the button and restores the last confirmed follow
			// state, undoing the change made before the request.
			canClickTakeAttentionButton = true;
			mWsInfo.is_page_follow = isFollowed;
			refreshFollowButtonStatus();
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {// 处理返回数据
		// Runs for every reply, whether or not the base class handles it, so this synchronized
		// method is the single entry point for request results.
		LogUtil.d(TAG, "handleNetWorkData, jsonData: " + jsonData + ", requestCode: " + requestCode);

		// When super returns true, no per-request parsing runs. Open dialogs are closed, a follow
		// tap is rolled back, and true is returned.
		boolean isHandled = super.handleNetWorkData(jsonData, requestCode);
		if (isHandled) {
			dismissProgress();
			dismissDialog();
			if (requestCode == REQUEST_CODE_TAKE_ATTENTION) {
				handleErrorResponse(msg, requestCode);
			}
		} else {
			// Each request code gets its own parsing. This branch always returns false.
			switch (requestCode) {
			case REQUEST_CODE_GET_MAIN_DATA:
				resolveMainData(jsonData);
				break;
			case REQUEST_CODE_CHANGE_BG:
				dismissProgress();
				toastMessage(msg);
				// On success the new avatar is shown and also saved as the locally stored avatar;
				// a new background is only displayed.
				if (resultCode == 0 && currentChangeImage == 0) {
					ImageLoader.getInstance().displayImage(
							mImageUrl, ivAvatar);
					Utils.setLocalAvatar(mActivity, mImageUrl);
				} else if (resultCode == 0 && currentChangeImage == 1) {
					ImageLoader.getInstance().displayImage(
							mImageUrl, ivbg);
				}
				break;
				
			case REQUEST_CODE_GET_SHARE_DATA:
				// The share button is shown only when the reply parses into share info; otherwise
				// it stays hidden.
				mShare_INFO = JsonUtils.getObjectData(jsonData, SHARE_INFO.class);
				if(mShare_INFO != null) {
					top_title_btn2.setVisibility(View.VISIBLE);
				}
				else {
					top_title_btn2.setVisibility(View.INVISIBLE);
				}
				break;
				
			case REQUEST_CODE_TAKE_ATTENTION:
				showToast(msg);
				// The tap lock is released on every reply, whether the server accepted the change
				// or not.
				canClickTakeAttentionButton = true;
				if (resultCode == 0) {
					// 发送刷新消息
					Intent intent = new Intent();
					// The state changed before the request is now confirmed and becomes the
					// rollback point. An "add.follow" or "cancel.follow" broadcast is sent so
					// other screens can refresh.
					if("1".equals(mWsInfo.is_page_follow)) {
						isFollowed = "1";
						intent.setAction("add.follow");
					}
					else {
						isFollowed = "0";
						intent.setAction("cancel.follow");
					}
					mActivity.sendBroadcast(intent);

					// Reloads the profile with the cache flag off, so the updated fan count is
					// fetched after the change.
					getWsInfo(false);
				} else {
					// A refused follow is rolled back like a failed request.
					handleErrorResponse(msg, requestCode);
				}
				break;
			default:
				break;
			}
			
			// False is returned whenever the reply was processed here.
			return false;
		}
		
		// True is returned only when the base class handled the reply itself.
		return true;
	}
}
