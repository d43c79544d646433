/*
 * Shows one tutor's profile page and its actions. onCreate reads the tutor id and the starting tab
 * from the activity intent. initData builds the four tab fragments and starts the profile and
 * share requests, and handleNetWorkData and handleErrorResponse route each response by request
 * code; a profile response goes to resolveMainData, which fills the header, picks the bottom bar,
 * passes data to the child fragments and selects the first tab. Scrolling compares the screen
 * positions of two identical tab strips to pin the tabs and fade the title bar. On the viewer's
 * own page, avatar and background changes run picker, then onActivityResult, then a background
 * upload, then allUploadComplete, then a change request whose response updates the image.
 */
package module.tutor.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.Share.ShareUtils;
import module.home.entiy.SHARE_INFO;
import module.moments.activity.PublishMomentActivity;
import module.my.activity.EditMyInfoAct;
import module.my.fragment.PayKBeansFragment;
import module.teach.activity.TeacherClassesActivity;
import module.tutor.activity.DriedAfficheDetailActivity;
import module.tutor.customview.PinnedScrollView;
import module.tutor.customview.SlidingTabStrip;
import module.tutor.entity.TutorDetailEntity;

/**
 * 导师详情页
 * 
 */
public class TutorDetailFragment extends HwsFragment implements
		View.OnClickListener, SlidingTabStrip.OnTableSelectedListener, PinnedScrollView.OnScrollListener,
		ImageUploadTask.OnImageUpLoadListener {
	/**
	 * Also assigned to requestTag in onCreate, so every request this page sends carries this tag.
	 */
	private final String TAG = "TutorDetailFragment";
	/**
	 * The order here is the index order used everywhere else: fragmentList is built in the same
	 * order, and the tab names read from the intent map to 0 through 3 in resolveMainData.
	 */
	private String[] titles = new String[] { "介绍", "文章", "课程", "朋友圈" };

	/**
	 * Filled once in initData; OnTableSelected looks up the fragment to show by the tab's position
	 * in this list.
	 */
	private List<Fragment> fragmentList;

	/**
	 * Tab strip inside the scrolling content; setCurrentItem on this strip picks the starting tab
	 * and the course tab (index 2) from the two "去报他的课" dialogs.
	 */
	public SlidingTabStrip tutorTab;
	/**
	 * Copy of the tabs fixed under the title bar; onScroll swaps it with tutorTab, and
	 * OnTableSelected keeps both strips on the same position.
	 */
	private SlidingTabStrip pinnedTab;
	/**
	 * bottomView holds the visitor actions (student, follow, chat) and selfBottomView holds the
	 * owner actions; only one is shown, chosen from the profile's identity.
	 */
	private View bottomView,selfBottomView;
	private FrameLayout flAvatar;
	private LinearLayout llyStudent,llyTakeAttention,llyChat, llyAd,llyChangeInfo,llyClassManager,llyPublishMoment;
	private ImageView ivbg,ivChangeBg, ivAvatar, ivLevel, ivCloseAd;
	private TextView tvStudentCount, tvFunsCount, tvFlowerCount, tvApplauseCount, tvStudent,tvTakeAttention;

	// 正呈现的fragment
	private Fragment currentFragment;

	// 顶部的组件
	private RelativeLayout top_title,titleBar;
	private Button top_title_back, top_title_btn2;
	private TextView top_title_name;

	private View systemBar, vradientView;
	private View divider;
	private PinnedScrollView pinnedScrollView;

	private TextView tvAd;
	private View loadingView, loadErrorView;
	private View topInfo;

	// 两个TabStript在屏幕中的坐标
	private int[] pinnedTabXY = new int[2];
	/**
	 * Refilled on every scroll event; only index 1, the y coordinate, is compared.
	 */
	private int[] tutorTabXY = new int[2];
	// 原始顶部移动距离
	private int originDistance = 0;
	private int currentPosition = -1;
	/**
	 * Stays true until the first scroll event stores originDistance, the reference range for the
	 * title-bar fade.
	 */
	private boolean isFirstRecord = true;
	/**
	 * Selects the request and the target view for an uploaded image: the avatar at 0, the
	 * background at 1.
	 */
	private int currentChangeImage = 0;
	/**
	 * URL sent by the last changAvatar or changBg call, kept so the success response can display
	 * it without re-reading the request.
	 */
	private String mImageUrl = "";

	/**
	 * Shared with mTask through its constructor; picked images are appended to it in
	 * onActivityResult.
	 */
	private List<ImageItem> selectedList;
	/**
	 * One upload task for the whole page; allUploadComplete calls quite() on it before sending the
	 * resulting URL.
	 */
	private ImageUploadTask mTask;
	// 优惠
	private float disCount = 0;
	/**
	 * Null until the first profile response parses; the click handlers and most response branches
	 * read it on the assumption that the profile has loaded.
	 */
	private TutorDetailEntity detailEntity;
	/**
	 * tutorUid comes from the intent extra "UID" and tabStr from "tab"; initData sets tabStr to
	 * "intro" when it is empty.
	 */
	private String tutorUid, tabStr;
	
	/**
	 * These codes tag network requests and select the branch in handleNetWorkData and
	 * handleErrorResponse; REQUEST_CODE_SELECT_PIC is instead the activity result code of the
	 * image picker.
	 */
	private final int REQUEST_CODE_GET_DATA = 9, REQUEST_CODE_FOLLOW_TEACHER = 16, REQUEST_CODE_TAKE_ATTENTION = 17,
			REQUEST_CODE_CHANGE_BG = 18,REQUEST_CODE_GET_SHARE_DATA = 33, REQUEST_CODE_SELECT_PIC = 34;
	private final int REQUEST_CODE_CHECK_CAN_EVALUATE = 35;
	
	/**
	 * Stays null until the share response parses, and the share button stays invisible until then.
	 */
	private SHARE_INFO mShareInfo; // 分享的内容

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestTag = TAG;
		// Both extras are optional on the intent; an empty or missing id ends the page right away.
		if(mActivity.getIntent() != null){
			tutorUid = mActivity.getIntent().getStringExtra("UID");
			tabStr = mActivity.getIntent().getStringExtra("tab");
		}
		// Without a tutor id no request can be built, so the page shows a toast, closes its
		// activity and skips the log line.
		if(Utils.isEmpty(tutorUid)){
			toastMessage("用户ID有误");
			mActivity.finish();
			return;
		} else {
			LogUtil.d(TAG, "onCreate, tutorUid:" + tutorUid);
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false so the inflater returns the view without adding it to container;
		// the fragment machinery adds it.
		return inflater.inflate(R.layout.tutor_detail_fragment, container,
				false);
	}

	@Override
	public void initView(View view) {
		topInfo = view.findViewById(R.id.topInfo);
		ivbg = (ImageView) view.findViewById(R.id.ivbg);
		ivChangeBg = (ImageView) view.findViewById(R.id.ivChangeBg);
		flAvatar = (FrameLayout) view.findViewById(R.id.flAvatar);
		ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
		ivLevel = (ImageView) view.findViewById(R.id.ivLevel);
		bottomView = view.findViewById(R.id.bottomView);
		llyStudent = (LinearLayout) view.findViewById(R.id.llyStudent);
		llyTakeAttention = (LinearLayout) view.findViewById(R.id.llyTakeAttention);
		tvTakeAttention = (TextView) view.findViewById(R.id.tvTakeAttention);
		llyChat = (LinearLayout) view.findViewById(R.id.llyChat);
		tvStudent = (TextView) view.findViewById(R.id.tvStudent);
		selfBottomView = view.findViewById(R.id.selfBottomView);
		llyChangeInfo = (LinearLayout) view.findViewById(R.id.llyChangeInfo);
		llyClassManager = (LinearLayout) view.findViewById(R.id.llyClassManager);
		llyPublishMoment = (LinearLayout) view.findViewById(R.id.llyPublishMoment);
		
		// 数据加载后再设置这两个view的状态
		bottomView.setVisibility(View.GONE);
		selfBottomView.setVisibility(View.GONE);
		
		tvStudentCount = (TextView) view.findViewById(R.id.tvStudentCount);
		tvFunsCount = (TextView) view.findViewById(R.id.tvFunsCount);
		tvFlowerCount = (TextView) view.findViewById(R.id.tvFlowerCount);
		tvApplauseCount = (TextView) view.findViewById(R.id.tvApplauseCount);
		llyAd = (LinearLayout) view.findViewById(R.id.llyAd);
		ivCloseAd = (ImageView) view.findViewById(R.id.ivCloseAd);
		tvAd = (TextView) view.findViewById(R.id.tvAd);
		tutorTab = (SlidingTabStrip) view.findViewById(R.id.tabStrip);
		pinnedTab = (SlidingTabStrip) view.findViewById(R.id.pinnedTab);
		// Both strips get the same text color so the swap in onScroll is not visible to the user.
		tutorTab.setTextColor(mActivity.getResources().getColor(R.color.txt_color6));
		pinnedTab.setTextColor(mActivity.getResources().getColor(R.color.txt_color6));
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		pinnedScrollView = (PinnedScrollView) view.findViewById(R.id.normalView);

        // Every clickable view here uses this fragment as its listener, and onClick tells them
        // apart by view id.
        llyAd.setOnClickListener(this);
        ivChangeBg.setOnClickListener(this);
		ivbg.setOnClickListener(this);
        ivCloseAd.setOnClickListener(this);
		llyStudent.setOnClickListener(this);
		llyTakeAttention.setOnClickListener(this);
		llyChat.setOnClickListener(this);
		ivAvatar.setOnClickListener(this);
		// Each scroll event runs onScroll, which pins the tabs and fades the title bar.
		pinnedScrollView.setOnScrollListener(this);
		llyChangeInfo.setOnClickListener(this);
		llyClassManager.setOnClickListener(this);
		llyPublishMoment.setOnClickListener(this);

		// 设置更换背景按钮的位置，位于状态栏和标题栏下方
		RelativeLayout.LayoutParams ivChangeBgParams = (RelativeLayout.LayoutParams) ivChangeBg
				.getLayoutParams();
		// Falls back to fresh params when the view has none; width, height and margin are all
		// overwritten below, so the zero sizes never take effect.
		if (ivChangeBgParams == null) {
			ivChangeBgParams = new RelativeLayout.LayoutParams(0, 0);
		}
		ivChangeBgParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		ivChangeBgParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Puts the button below the status bar plus a 50dp title area, converted to pixels so it
		// keeps its place on every screen density.
		ivChangeBgParams.topMargin = ScreenUtils.getStatusBarHeight(mActivity) + DisplayUtil.dip2px(mActivity, 50);
		ivChangeBg.setLayoutParams(ivChangeBgParams);
		
		// Also run again from onViewStateRestored.
		initBgParams();
	}

	/**
	 * Sizes the header image to the full screen width and 651/1080 of that width in height; for a
	 * width of 720 px that is 720 * 651 / 1080 = 434 px, with integer division cutting off any
	 * fraction.
	 */
	private void initBgParams() {
		if (ivbg != null) {
			// 设置背景图的高度
			RelativeLayout.LayoutParams ivBgParams = (RelativeLayout.LayoutParams) ivbg
					.getLayoutParams();
			if (ivBgParams == null) {
				ivBgParams = new RelativeLayout.LayoutParams(0, 0);

			}
			// Also writes the screen size into the static HwsConstants fields, so any other code
			// that reads them sees the current values.
			HwsConstants.SCREEN_WIDTH = DisplayUtil.getScreenWidth(mActivity);
			HwsConstants.SCREEN_HEIGHT = DisplayUtil.getScreenHeight(mActivity);
			ivBgParams.width = HwsConstants.SCREEN_WIDTH;
			ivBgParams.height = HwsConstants.SCREEN_WIDTH * 651 / 1080;
			ivbg.setLayoutParams(ivBgParams);
		}
	}

	@Override
	public void initTitleBar(View view) {
		// The title bar starts fully transparent with white text and icons over the header image;
		// changeTitleBar fades it in and switches to the dark icons.
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		titleBar = (RelativeLayout) view.findViewById(R.id.titleBar);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		systemBar = view.findViewById(R.id.systemBar);
		vradientView = view.findViewById(R.id.vradientView);
		divider = view.findViewById(R.id.divider);
		top_title.setBackgroundResource(R.drawable.actionbar_black_background);
		divider.setVisibility(View.GONE);

		// 设置状态栏占位的高度
		RelativeLayout.LayoutParams systemBarParams = (RelativeLayout.LayoutParams) systemBar
				.getLayoutParams();
		// Fallback params when the placeholder has none; both sizes are set right below.
		if (systemBarParams == null) {
			systemBarParams = new RelativeLayout.LayoutParams(0, 0);
		}
		systemBarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		systemBarParams.height = ScreenUtils.getStatusBarHeight(mActivity);
		systemBar.setLayoutParams(systemBarParams);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		// Kept invisible until the share response returns usable data; the icon is set now so it
		// is ready when the button shows.
		top_title_btn2.setVisibility(View.INVISIBLE);
		
		top_title_btn2.setBackgroundResource(R.drawable.ic_share_w);
		top_title_back.setBackgroundResource(R.drawable.ic_actionbar_whitereturn);
		top_title_name.setText("");
		top_title_name.setTextColor(getResources().getColor(R.color.white));
		systemBar.setBackgroundColor(getResources().getColor(R.color.system_bar_default_color));
		vradientView.setBackgroundColor(getResources().getColor(R.color.white));
		
		// Alpha 0 lets the header image show through until the user scrolls.
		systemBar.setAlpha(0);
		vradientView.setAlpha(0);
		// The status-bar placeholder is shown only on API 19 (KitKat) and later; on older versions
		// it is GONE and takes no space.
		if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT){
			systemBar.setVisibility(View.VISIBLE);
		}else{
			systemBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		// Creates the upload task and the four tab fragments in titles order, wires both tab
		// strips, then shows the loading view and sends the profile and share requests in
		// parallel.
		selectedList = new ArrayList<>();
		mTask = new ImageUploadTask(mActivity, selectedList);
		fragmentList = new ArrayList<Fragment>();
		TutorIntroduceFragment tutorIntroduceFragment = new TutorIntroduceFragment();
		fragmentList.add(tutorIntroduceFragment);
		TutorDriedFoodListFragment driedFoodListFragment = new TutorDriedFoodListFragment();
		// The article, course and moments fragments get the intent's id now; resolveMainData sets
		// the article and course ids again from the loaded profile.
		driedFoodListFragment.setTutorId(tutorUid);
		fragmentList.add(driedFoodListFragment);

		TutorLessonFragment tutorLessonFragment = new TutorLessonFragment();
		tutorLessonFragment.setTutorId(tutorUid);
		fragmentList.add(tutorLessonFragment);

		PersonalMomentsFragment personalMomentsFragment = new PersonalMomentsFragment();
		personalMomentsFragment.setUid(tutorUid);
		fragmentList.add(personalMomentsFragment);

		tutorTab.setTitles(titles);
		tutorTab.setOnTableSelectedListener(this);

		pinnedTab.setTitles(titles);
		// This first reading is replaced on the first scroll event, because onScroll reads both
		// positions again.
		pinnedTab.getLocationOnScreen(pinnedTabXY);
		// Hidden until onScroll finds that tutorTab has reached it.
		pinnedTab.setVisibility(View.GONE);
		pinnedTab.setOnTableSelectedListener(this);
		pinnedScrollView.setImageView(ivbg);
		
		// A missing tab name falls back to the introduction tab, index 0.
		if(Utils.isEmpty(tabStr)){
			tabStr = "intro";
		}

		showLoadingView();
		// The cache is not read here, so a failure of this request falls to the error view unless
		// hasCache is already set.
		getData(tutorUid, REQUEST_CODE_GET_DATA, false);
		getShareData();
	}
	
	/**
	 * Called by the retry panels; only the profile is fetched again, and the share data from the
	 * first load stays as it is.
	 */
	private void reloadData(){
		showLoadingView();
		getData(tutorUid, REQUEST_CODE_GET_DATA, false);
	}

	/**
	 * Posts the local user id as "id" and the tutorUid field as "tid"; the uid argument is only
	 * logged.
	 */
	private void getData(String uid, int requestCode, boolean needLoadCacheFirst) {
		LogUtil.d(TAG, "getData, uid:" + uid + ", requestCode:" + requestCode + ", needLoadCacheFirst:" + needLoadCacheFirst);
		String url = Urls.getUrl(Urls.TEARCHER_PAGE_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("tid", tutorUid);
		
		// 加载缓存
		if (needLoadCacheFirst) {
			String cache = getCache(url, params);
			if (cache == null || cache.equals("")) {
				hasCache = false;
			} else {
				hasCache = true;
				handleNetWorkData(cache, requestCode);
			}
		}
		addRequest(url, params, Request.Method.POST, requestCode);
	}

	/**
	 * Asks for the share content of type "teacherpage" for this tutor; its response only controls
	 * mShareInfo and the share button.
	 */
	private void getShareData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "teacherpage");
		params.put("id", tutorUid);
		addRequest(Urls.getUrl(Urls.Share_URL), params, REQUEST_CODE_GET_SHARE_DATA);
	}
	
	@Override
	public void showNormalView() {
		pinnedScrollView.setVisibility(View.VISIBLE);
		// Identity "2" means the viewer is looking at their own page. With no profile loaded,
		// neither bottom bar is changed and both stay as the previous view left them.
		if(detailEntity != null && "2".equals(detailEntity.getIdentity())){
			bottomView.setVisibility(View.GONE);
			selfBottomView.setVisibility(View.VISIBLE);
		}else if(detailEntity != null){
			bottomView.setVisibility(View.VISIBLE);
			selfBottomView.setVisibility(View.GONE);
		}
		
		// 之前有可能显示过错误页面，所以这里需要设置为GONE
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Only the no-data panel is shown, and tapping it reloads the profile through onClick.
	 */
	@Override
	public void showNoDataView() {
		pinnedScrollView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		selfBottomView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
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
		pinnedScrollView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		selfBottomView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		// Tells a missing connection apart from a bad response; both panels are clickable, but
		// onClick retries from the no-network panel only once the network is back.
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
		// Hides the content and both bottom bars so no action can be tapped before the profile
		// arrives.
		pinnedScrollView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		selfBottomView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * The first call adds f to the content container. Later calls remove the current fragment and
	 * add f, or only remove the current one when f is already added; asking for the fragment
	 * already shown, or calling with no activity, does nothing. The fragments in fragmentList are
	 * reused, so a removed one is added again the next time its tab is picked.
	 * commitAllowingStateLoss avoids an exception after the state has been saved, but the change
	 * can then be lost on restore.
	 */
	public void switchContent(Fragment f) {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		if (currentFragment == null && mActivity != null) {
			transaction.add(R.id.content, f).show(f).commitAllowingStateLoss();
			currentFragment = f;
		} else if ((currentFragment != null) && (currentFragment != f)
				&& mActivity != null) {
			if (!f.isAdded()) {
				transaction.remove(currentFragment).add(R.id.content, f);
			} else {
				transaction.remove(currentFragment);
			}
			transaction.show(f).commitAllowingStateLoss();
			currentFragment = f;
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// Applies the header image size again after the view state is restored.
		initBgParams();
	}

	/**
	 * Tab栏点击回调
	 */
	@Override
	public void OnTableSelected(View v, int postion) {
		// Whichever strip was tapped, the other one is moved to the same position so the two stay
		// in step when onScroll swaps them; the local currentPosition hides the field of the same
		// name.
		if (v.getId() == pinnedTab.getId()) {
			int currentPosition = pinnedTab.getCurrentPosition();
			tutorTab.scrollToChild(currentPosition, 0);
			tutorTab.setCurrentPosition(currentPosition);

		} else if (v.getId() == tutorTab.getId()) {
			int currentPosition = tutorTab.getCurrentPosition();
			pinnedTab.scrollToChild(currentPosition, 0);
			pinnedTab.setCurrentPosition(currentPosition);
		}
		switchContent(fragmentList.get(postion));
	}

	@Override
	public void onScroll(View view, int l, int t, int oldl, int oldt) {
		// 获取tutorTab在屏幕中的坐标
		tutorTab.getLocationOnScreen(tutorTabXY);
		// 获取pinnedTab在屏幕中的坐标
		pinnedTab.getLocationOnScreen(pinnedTabXY);
		// Once tutorTab's top reaches or passes pinnedTab's top, the fixed copy takes over.
		// INVISIBLE rather than GONE keeps tutorTab's space in the layout, so the content does not
		// jump.
		if (tutorTabXY[1] <= pinnedTabXY[1]) {
			pinnedTab.setVisibility(View.VISIBLE);
			tutorTab.setVisibility(View.INVISIBLE);
		} else {
			pinnedTab.setVisibility(View.INVISIBLE);
			tutorTab.setVisibility(View.VISIBLE);
		}
		changeTitleBar(l, t, oldl, oldt);
	}

	/**
	 * 滚动过程中，改变顶部Title的颜色
	 * 
	 * @param l
	 * @param t
	 * @param oldl
	 * @param oldt
	 */
	private void changeTitleBar(int l, int t, int oldl, int oldt) {
		// True when the scroll offset grew or stayed the same, which means the content is moving
		// up.
		boolean isScrollToUp = (oldt - t <= 0) ? true : false;
		// Vertical gap between the two strips; it shrinks toward 0 as the user scrolls the header
		// away.
		int distance = tutorTabXY[1] - pinnedTabXY[1];
		if (isFirstRecord) {
			isFirstRecord = false;
			originDistance = distance;

		}
		
		// The fade runs only while the gap is between 10 px and two thirds of the first gap
		// measured. Example: originDistance 600 gives maxDis 400. Scrolling up at a gap of 100
		// gives alpha |100 - 400| / 400 = 0.75, which is above 0.6, so the dark icons show.
		// Scrolling down at a gap of 300 gives (400 - 300) / 400 = 0.25, which is below 0.5, so
		// the white icons come back. Both formulas give the same alpha inside the band, and the
		// gap between the two thresholds keeps the icons from flickering.
		int maxDis = originDistance * 2 / 3;
		int criticalValue = 10;
		if ((criticalValue < distance && distance < maxDis && isScrollToUp)) {
			float alpha = (float) Math.abs(distance - maxDis) / maxDis;
			vradientView.setAlpha(alpha);
			systemBar.setAlpha(alpha);
			if (alpha > 0.6) {
				top_title_name.setTextColor(getResources().getColor(
						R.color.txt_color3));
				top_title_back.setBackgroundResource(R.drawable.ic_actionbar_return);
				top_title_btn2.setBackgroundResource(R.drawable.ic_share_b);
			}
			LogUtil.d(TAG, "scrollToUp:, distance:" + distance + ", alpha:" + alpha + ", maxDis:" + maxDis);
		} else if ((criticalValue < distance && distance < maxDis && !isScrollToUp)) {
			float alpha = (float) (maxDis - Math.abs(distance)) / maxDis;
			vradientView.setAlpha(alpha);
			systemBar.setAlpha(alpha);
			if (alpha < 0.5) {
				top_title_name.setTextColor(getResources().getColor(
						R.color.white));
				top_title_back.setBackgroundResource(R.drawable.ic_actionbar_whitereturn);
				top_title_btn2.setBackgroundResource(R.drawable.ic_share_w);
			}
			
			LogUtil.d(TAG, "scrollDown:, distance:" + distance + ", alpha:" + alpha + ", maxDis:" + maxDis);
		} else {
			// Outside the band the bar is made opaque once the tabs are pinned or nearly so. A
			// scroll position of 0 is checked last and always wins, returning the bar to
			// transparent.
			if (distance < criticalValue || pinnedTab.getVisibility() == View.VISIBLE) {
				vradientView.setAlpha(1);
				systemBar.setAlpha(1);
			}
			if(pinnedScrollView.getScrollY() == 0){
				vradientView.setAlpha(0);
				systemBar.setAlpha(0);
			}
		}
	}

	/**
	 * 处理主Fragment的数据
	 * 
	 * @param detailEntity
	 */
	private void resolveMainData(TutorDetailEntity detailEntity) {
		// A null profile (for example, JSON that did not parse) shows the error view and changes
		// nothing else.
		if (detailEntity == null) {
			showErrorView();
		} else {
			// 加载图片
			top_title_name.setText(detailEntity.getName());
			ImageLoader.getInstance().displayImage(detailEntity.getAvatar(),
					ivAvatar, Utils.getDisplayImageOptionsForListItem());
			ImageLoader.getInstance().displayImage(detailEntity.getLevelimg(),
					ivLevel, Utils.getDisplayImageOptionsForListItem());
			ImageLoader.getInstance().displayImage(
					detailEntity.getPage_backimg(), ivbg,
					DisplayImageOptionsUtils.geOptionsForTeacherDetailBg());
			// The counts are inserted into the format strings from the string resources.
			tvStudentCount.setText(String.format(
					getStringById(R.string.student_cout),
					detailEntity.getStudents()));
			tvFunsCount.setText(String.format(getStringById(R.string.fans),
					detailEntity.getFans()));
			tvFlowerCount.setText(String.format(
					getStringById(R.string.flowers),
					detailEntity.getFlowers()));
			tvApplauseCount.setText(String.format(
					getStringById(R.string.applause),
					detailEntity.getApplause()));
			if(Utils.isSelf(mActivity, detailEntity.getUid())){
				ivChangeBg.setVisibility(View.GONE);
			}else{
				ivChangeBg.setVisibility(View.GONE);
			}
			
			// 设置公告
			if (detailEntity.getAffiche() == null
					|| Utils.isEmpty(detailEntity.getAffiche().getAffiche_id())
					|| Utils.isEmpty(detailEntity.getAffiche().getTitle())) {
				llyAd.setVisibility(View.GONE);
				tvAd.setText("");
			} else {
				llyAd.setVisibility(View.VISIBLE);
				tvAd.setText(detailEntity.getAffiche().getTitle());
			}

			// 根据身份设置底部栏
			String identity = detailEntity.getIdentity();
			if("2".equals(identity)){
				// 导师查看自己的主页（预览）
				bottomView.setVisibility(View.GONE);
				selfBottomView.setVisibility(View.VISIBLE);
			}else if ("0".equals(identity) || "1".equals(identity)) {
				bottomView.setVisibility(View.VISIBLE);
				selfBottomView.setVisibility(View.GONE);
				if ("1".equals(identity)) {
					tvStudent.setText("已是他的学生");
					tvStudent.setTextColor(getResources().getColor(R.color.txt_color9));
				} else {
					tvStudent.setText("做他的学生");
					tvStudent.setTextColor(getResources().getColor(R.color.txt_color6));
				}
			} else {
				bottomView.setVisibility(View.GONE);
			}
			// Called on every profile load, so a reload after a follow toggle redraws the label
			// from the server's is_follow value.
			chageTakeAttentionTxt(detailEntity.getIs_follow());

			
			// The introduction fragment receives the whole profile and a reference back to this
			// page; the article and course fragments receive only the loaded uid, and the moments
			// fragment is not touched here.
			for (Fragment f : fragmentList) {
				if (f instanceof TutorIntroduceFragment) {
					((TutorIntroduceFragment) f).refreshData(detailEntity);
					((TutorIntroduceFragment) f).setTutorDetailFragment(this);
				} else if (f instanceof TutorDriedFoodListFragment) {
					((TutorDriedFoodListFragment) f).setTutorId(detailEntity
							.getUid());
				} else if (f instanceof TutorLessonFragment) {
					((TutorLessonFragment) f).setTutorId(detailEntity.getUid());
				}
			}
			
			// A null, empty or non-numeric discount falls back to 0 instead of throwing.
			try {
				disCount = Float.parseFloat(detailEntity.getDiscount());
			} catch (Exception e) {
				disCount = 0;
			}

			showNormalView();
			
			// 在设置数据之后，设置展示的tab
			if("intro".equals(tabStr)){
				tutorTab.setCurrentItem(0);
			}else if("article".equals(tabStr)){
				tutorTab.setCurrentItem(1);
			}else if("course".equals(tabStr)){
				tutorTab.setCurrentItem(2);
			}else if("moment".equals(tabStr)){
				tutorTab.setCurrentItem(3);
			}else{
				tutorTab.setCurrentItem(0);
			}
		}
	}

	// 以下是做他的学生
	private void followTeacher(String tutorId) {
		// Shows a blocking progress dialog, then posts the tutor id with the local user as "sid";
		// the result comes back under REQUEST_CODE_FOLLOW_TEACHER.
		showProgress(null, "正在提交...", false);
		String url = Urls.getUrl(Urls.TEACHER_TOSTUDT_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", tutorId);
		params.put("sid", Utils.getLocalUid(mActivity));
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_FOLLOW_TEACHER);
	}

	/**
	 * 添加关注或取消关注
	 */
	private void takeAttention(String tutorId) {
		// A guest is sent to login first. When not yet following, the follow request goes out at
		// once, the label is flipped to "已关注" before any reply, and the button is disabled until
		// either response handler enables it again; an existing follow needs confirmation first.
		if (!Utils.isLogined(mActivity)) {
			HwsHelper.getInstance(mActivity).StartLoginIntent();
		} else {
			if ("0".equals(detailEntity.getIs_follow())) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", tutorId);
				addRequest(Urls.getUrl(Urls.ADD_REMOVE_ATTENTION_URL), params, REQUEST_CODE_TAKE_ATTENTION);
				chageTakeAttentionTxt("1");
				llyTakeAttention.setEnabled(false);
			} else {
				showCancelAttentionConfirm(detailEntity.getName());
			}
		}
	}

	/**
	 * 显示一个询问是否取消关注的框
	 * 
	 * @param name
	 */
	private void showCancelAttentionConfirm(String name) {
		// Confirming sends the same toggle request and flips the label to unfollowed in advance;
		// cancelling does nothing.
		showAlertDialog("", "是否取消关注 " + name + " ？", "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", detailEntity.getUid());
				addRequest(Urls.getUrl(Urls.ADD_REMOVE_ATTENTION_URL), params, REQUEST_CODE_TAKE_ATTENTION);
				chageTakeAttentionTxt("0");
				llyTakeAttention.setEnabled(false);
			}
		}, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	/**
	 * Only "1" counts as followed; "0", null or any other value shows the follow label.
	 */
	private void chageTakeAttentionTxt(String isFollow){
		if("1".equals(isFollow)){
			tvTakeAttention.setText("已关注");
			tvTakeAttention.setTextColor(getResources().getColor(R.color.txt_color9));
		}else{
			tvTakeAttention.setText("关注");
			tvTakeAttention.setTextColor(getResources().getColor(R.color.txt_color6));
		}
	}

	/**
	 * Offers followTeacher when commenting needs the viewer to be this tutor's student.
	 */
	public void showFollowTeacherDialog() {
		String msg = "只有做他的学生，才可以评价哦~";
		showAlertDialog("", msg, "做他的学生", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				followTeacher(detailEntity.getUid());
			}
		}, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
	}
	
	/**
	 * 查询是否能评论（可聊天）
	 */
	public void checkCanEvaluate(){
		// Chat is not opened directly: the server first checks with type "chat", and the response
		// either opens the chat (0), offers the course tab (5) or shows the server's message.
		showDialog("", false);
		String url = Urls.getUrl(Urls.TEACHER_COMMENT_CHECK);
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", detailEntity.getUid());
		params.put("type", "chat");
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_CHECK_CAN_EVALUATE);
	}
	
	/**
	 *跳转到聊天页面
	 */
	private void gotoChat(){
		// The login is checked again here because the check request does not require one.
		if (!Utils.isLogined(mActivity)) {
			HwsHelper.getInstance(mActivity).StartLoginIntent();
		} else {
			Intent intent = new Intent(mActivity,
					ChatActivity.class);
			// 传递导师昵称
			intent.putExtra("nick_name", detailEntity.getName());
			// 传递导师uid
			intent.putExtra("userId", detailEntity.getUid());
			// 传递导师头像
			intent.putExtra("avatar", detailEntity.getAvatar());
			// 传递导师等级图片
			intent.putExtra("levelimg", detailEntity.getLevelimg());
			startActivity(intent);
		}
	}

	/**
	 * An empty URL closes the progress dialog opened in upLoadImage. Otherwise the URL is stored
	 * in mImageUrl before posting, so the success response can show it.
	 */
	private void changBg(String imageUrl) {
		LogUtil.d(TAG, "getData, url:" + imageUrl);
		if (Utils.isEmpty(imageUrl)) {
			toastMessage("无效的图片地址");
			dismissProgress();
			return;
		} else {
			mImageUrl = imageUrl;
			String url = Urls.getUrl(Urls.PAGE_BACKIMG_EDIT_URL);
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", detailEntity.getUid());
			params.put("page_backimg", imageUrl);
			addRequest(url, params, REQUEST_CODE_CHANGE_BG);
		}
	}

	/**
	 * Same flow as changBg but sends the URL as "url" to the avatar endpoint; the response arrives
	 * under the background request code.
	 */
	private void changAvatar(String imageUrl) {
		LogUtil.d(TAG, "getData, url:" + imageUrl);
		if (Utils.isEmpty(imageUrl)) {
			toastMessage("无效的图片地址");
			dismissProgress();
			return;
		} else {
			mImageUrl = imageUrl;
			String url = Urls.getUrl(Urls.UPDATE_AVATAR_URL);
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", detailEntity.getUid());
			params.put("url", imageUrl);
			addRequest(url, params, REQUEST_CODE_CHANGE_BG);
		}
	}
	
	/**
	 * An empty list only shows a toast. The upload runs on a new plain thread, so the listener
	 * callbacks below can arrive off the UI thread.
	 */
	private void upLoadImage(final List<ImageItem> list) {
		if (list == null || list.size() < 1) {
			toastMessage("图片路径有误");
			return;
		} else{
			showProgress("提示", "正在提交...", false);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mTask.setOnImageUpLoadListener(TutorDetailFragment.this);
					mTask.setImageItems(list);
					mTask.addItem(mTask.getImageItems().get(0));
					mTask.run();
				}
			}).start();
		}
	}

	/**
	 * No per-image work; only the final callback acts.
	 */
	@Override
	public void onUploadComplete(List<ImageItem> items, int position) {

	}

	@Override
	public void allUploadComplete(List<ImageItem> items) {
		// The loop only logs each path; the first item's path is then sent as the new image URL.
		for (int i = 0; i < items.size(); i++) {
			String path = items.get(i).getPath();
			LogUtil.d(TAG, "imagePath = " + path);
			if (path != null && path.startsWith("http")) {
				
			}
		}
		mTask.quite();
		// currentChangeImage was set when the picker opened: 0 for the avatar, 1 for the
		// background. A failed upload has set it to -1.
		if (currentChangeImage == 0) {
			// 更换的是头像
			changAvatar(items.get(0).getPath());
		} else if (currentChangeImage == 1) {
			// 更换的是背景
			changBg(items.get(0).getPath());
		}
	}

	/**
	 * A compression failure takes the same path as a failed upload.
	 */
	@Override
	public void onCompressError(List<ImageItem> items, int position) {
		onUploadError(items, position);
	}

	/**
	 * allUploadComplete still follows a failed item, so the choice is cleared here and it sends
	 * no local path to the server.
	 */
	@Override
	public void onUploadError(List<ImageItem> items, int position) {
		currentChangeImage = -1;
		// The callback can come from the upload thread, so the dialog and toast are posted to the
		// UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				toastMessage("图片上传失败，请重试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One handler for every clickable view on the page, told apart by id.
		switch (v.getId()) {
		// Opens the notice detail with the notice id and the tutor id; the row is visible only
		// when the notice had an id.
		case R.id.llyAd:
			Intent intent = new Intent(mActivity,
					DriedAfficheDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("affiche_id", detailEntity.getAffiche()
					.getAffiche_id());
			bundle.putString("tutor_id", detailEntity.getUid());
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.ivCloseAd:
			llyAd.setVisibility(View.GONE);
			break;

		case R.id.top_title_back:
			mActivity.finish();
			break;

		// The share data may not have arrived or parsed yet, so a null mShareInfo only shows a
		// toast.
		case R.id.top_title_btn2:
			if(mShareInfo == null){
				toastMessage("分享信息为空");
				break;
			}
			
			ShareUtils.showCustomShare(mActivity, top_title_btn2, mShareInfo);
			break;

		// On the viewer's own page the avatar opens a single-image picker with a square (4:4)
		// crop; for anyone else it opens the large avatar in the image browser.
		case R.id.ivAvatar: {
			if (Utils.isSelf(mActivity, detailEntity.getUid())) {
				currentChangeImage = 0;
				ImageConfig.Builder builder = Utils.getDefaultImageConfigBuilder(mActivity);
				builder.setMutiSelect(false).setCrop(true).setAspectX(4).setAspectY(4).setRequestCode(REQUEST_CODE_SELECT_PIC);
				PhotoUtil.showNewChoosePop(this, top_title_back, builder.build(), "修改头像");
			} else {
				String[] urls = new String[1];
				urls[0] = detailEntity.getAvatar_big();
				Utils.imageBrower(mActivity, 0, urls, false);
			}

		}
			break;
			
		// Both the header image and its button open a 4:3 crop picker, and only on the viewer's
		// own page; for other viewers the tap does nothing.
		case R.id.ivbg:
		case R.id.ivChangeBg:
			if (Utils.isSelf(mActivity, detailEntity.getUid())) {
				currentChangeImage = 1;
				ImageConfig.Builder builder = Utils.getDefaultImageConfigBuilder(mActivity);
				builder.setMutiSelect(false).setCrop(true).setAspectX(4).setAspectY(3).setRequestCode(REQUEST_CODE_SELECT_PIC);
				PhotoUtil.showNewChoosePop(this, top_title_back, builder.build(), "修改背景");
			}
			break;
			
		// Both panels reload the profile right away.
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		// The no-network panel retries only once the device is connected again.
		case R.id.lly_no_network:
			if(NetUtil.isNetworkConnected(mActivity)){
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.llyChangeInfo:
			Intent intent1 = new Intent(mActivity, EditMyInfoAct.class);
			intent1.putExtra("type", "0");
			startActivity(intent1);
			break;
		case R.id.llyClassManager:
			Intent intent2 = new Intent(mActivity, TeacherClassesActivity.class);
			startActivity(intent2);
	
			break;
		// A guest is sent to login; otherwise the publish result is forwarded to the moments
		// fragment in onActivityResult.
		case R.id.llyPublishMoment:
			if (!Utils.isLogined(mActivity)) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
			} else {
				Intent intent3 = new Intent(mActivity, PublishMomentActivity.class);
				startActivityForResult(intent3, PersonalMomentsFragment.REQUEST_CODE_PUBLISH_MOMENT);
			}
			break;
			
		// An existing student only gets a toast; a guest is sent to login before any request.
		case R.id.llyStudent:
			if ("1".equals(detailEntity.getIdentity())) {
				toastMessage("你已经是该导师的学生了");
				break;
			}
			if (!Utils.isLogined(mActivity)) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
			} else {
				followTeacher(detailEntity.getUid());
			}
			break;
			
		case R.id.llyTakeAttention:
			takeAttention(detailEntity.getUid());
			break;
		// Goes through the server check in checkCanEvaluate rather than opening the chat directly.
		case R.id.llyChat:
			checkCanEvaluate();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// On RESULT_OK the picked items arrive under "selected_list"; they are added to the list
		// shared with mTask and then uploaded.
		case REQUEST_CODE_SELECT_PIC:
			if (resultCode == Activity.RESULT_CANCELED) {
				toastMessage("你取消了选择图片");
			} else if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					toastMessage("选择图片出错");
					return;
				}
				List<ImageItem> list = (List<ImageItem>) data.getExtras().getSerializable("selected_list");
				if(list != null){
					selectedList.addAll(list);
					upLoadImage(list);
				}
			}
			break;
		}
		
		// Results with these codes are passed on to the matching child fragment, only when the
		// result is RESULT_OK.
		if(requestCode == 0x111 && resultCode == Activity.RESULT_OK){
			for (int i = 0; i < fragmentList.size(); i++) {
				Fragment f = fragmentList.get(i);
				if (f instanceof TutorIntroduceFragment) {
					f.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		
		if(requestCode == 0x112 && resultCode == Activity.RESULT_OK){
			for (int i = 0; i < fragmentList.size(); i++) {
				Fragment f = fragmentList.get(i);
				if (f instanceof TutorLessonFragment) {
					f.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		
		
		
		// Results for REQUEST_CODE_PUBLISH_MOMENT come from PublishMomentActivity and are forwarded
		// to the moments fragment whatever the result code.
		if(requestCode == PersonalMomentsFragment.REQUEST_CODE_PUBLISH_MOMENT){
			for (int i = 0; i < fragmentList.size(); i++) {
				Fragment f = fragmentList.get(i);
				if (f instanceof PersonalMomentsFragment) {
					f.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		// Both dialog kinds are closed because whichever request failed may have opened either
		// one.
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		// A failed profile load shows the error view only when no cached copy is on screen.
		case REQUEST_CODE_GET_DATA:
			if(!hasCache){
				showErrorView();
			}
			break;
		// The button disabled when the request went out is enabled again.
		case REQUEST_CODE_TAKE_ATTENTION:
			toastMessage("关注失败，请重试");
			llyTakeAttention.setEnabled(true);
			// The label was flipped when the request went out; it goes back to the known state.
			chageTakeAttentionTxt(detailEntity.getIs_follow());
			break;
		case REQUEST_CODE_CHANGE_BG:
			toastMessage("修改失败，请重试");
			break;
		
		// A share failure only keeps the share button hidden; the loaded page stays.
		case REQUEST_CODE_GET_SHARE_DATA:
			top_title_btn2.setVisibility(View.INVISIBLE);
			break;
		case REQUEST_CODE_CHECK_CAN_EVALUATE:
			toastMessage("请求失败，请重试");
			break;

		default:
			break;
		}
		return;
	}

	/**
	 * synchronized keeps cached and network responses from being handled at the same time. The
	 * server's resultCode and msg are read from base-class fields after the super call.
	 */
	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// Whenever the base handling returns true, the error view is shown, except for the share
		// request, whose failure leaves the loaded page in place.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			if (requestCode != REQUEST_CODE_GET_SHARE_DATA) {
				showErrorView();
			}
			return true;
		}

		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			dismissProgress();
			dismissDialog();
			// A refused profile request shows the server's message and closes the page.
			if (resultCode != 0) {
				// 加载数据失败，退出
				toastMessage(msg);
				mActivity.finish();
				return true;
			} else {
				// A parse failure gives null, and resolveMainData turns that into the error view.
				detailEntity = JsonUtils.getObjectData(jsonData,
						TutorDetailEntity.class);
				resolveMainData(detailEntity);
			}
			break;
			
		
		case REQUEST_CODE_GET_SHARE_DATA:
			mShareInfo = JsonUtils.getObjectData(jsonData, SHARE_INFO.class);
			// The share button appears only when the share data parsed.
			if(mShareInfo != null){
				top_title_btn2.setVisibility(View.VISIBLE);
			}
			break;
		case REQUEST_CODE_FOLLOW_TEACHER:
			dismissProgress();
			// Result 3 opens the dialog from PayKBeansFragment and changes nothing else on the
			// page.
			if (resultCode == 3) {
				PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
				break;
			} else if (resultCode == 0 && detailEntity != null) {
				toastMessage(msg);
				detailEntity.setIdentity("1");
				String studentStr = detailEntity.getStudents();
				try {
					int studentInt = Integer.parseInt(studentStr);
					studentInt++;
					detailEntity.setStudents(String.valueOf(studentInt));
				} catch (Exception e) {
					LogUtil.e(TAG, "Exception e:" + e.toString());
				}
				resolveMainData(detailEntity);

				if (currentFragment instanceof TutorIntroduceFragment) {
					((TutorIntroduceFragment) currentFragment)
							.refreshData(detailEntity);
				}
			} else if (resultCode == 5) {
				showAlertDialog("你还不能做他的学生哦~", "需要报名并完成该导师2个课程以上，才能成为他的学生~", "去报他的课", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tutorTab.setCurrentItem(2);
					}
				}, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}
			break;
		case REQUEST_CODE_TAKE_ATTENTION:
			// Enabled again whatever the result. On success the profile is fetched again, so the
			// label and counts come from the server.
			llyTakeAttention.setEnabled(true);
			toastMessage(msg);
			if(resultCode == 0){
				getData(tutorUid, REQUEST_CODE_GET_DATA, false);
				// detailEntity still holds the state from before this toggle; the reload above
				// replaces it later.
				if("0".equals(detailEntity.getIs_follow())){
					// The broadcast follows the state before the toggle: "add.follow" when the
					// viewer was not following, "cancel.follow" when they were.
					Intent intent = new Intent();
					intent.setAction("add.follow");
					mActivity.sendBroadcast(intent);
				}else if("1".equals(detailEntity.getIs_follow())){
					Intent intent = new Intent();
					intent.setAction("cancel.follow");
					mActivity.sendBroadcast(intent);
				} 
			} else {
				chageTakeAttentionTxt(detailEntity.getIs_follow());
			}
			break;
		
		case REQUEST_CODE_CHANGE_BG:
			dismissProgress();
			toastMessage(msg);
			// Avatar and background uploads share one request code, so currentChangeImage decides
			// which view gets mImageUrl. The avatar is also written to local storage. A refused
			// change only shows the server's message.
			if (resultCode == 0 && currentChangeImage == 0) {
				ImageLoader.getInstance().displayImage(mImageUrl, ivAvatar);
				Utils.setLocalAvatar(mActivity, mImageUrl);
			}else if(resultCode == 0 && currentChangeImage == 1){
				ImageLoader.getInstance().displayImage(mImageUrl, ivbg);
			}
			break;
			
		case REQUEST_CODE_CHECK_CAN_EVALUATE:
			dismissProgress();
			dismissDialog();
			// Result 0 opens the chat, 5 shows the server's message with a shortcut to the course
			// tab, and anything else shows the message as a toast.
			if(resultCode == 0){
				// 判断是否能评价成功，可直接跳转到聊天页面
				gotoChat();
			} else if (resultCode == 5) {
				showAlertDialog(null, msg, "去报他的课", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tutorTab.setCurrentItem(2);
					}
				}, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			} else {
				toastMessage(msg);
			}
			break;

		default:
			break;
		}
		return false;
	}
}
