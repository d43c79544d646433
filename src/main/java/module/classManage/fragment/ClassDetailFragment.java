/*
 * Shows one class's detail page: header and cover images, name, follower count, intro and a paged
 * list of its courses, plus following, sharing and owner-only image changes. initData sends the
 * first-page request and the share request, and each response comes back through handleNetWorkData
 * or handleErrorResponse keyed by its request code. Changing an image runs in order: pick a
 * picture in onActivityResult, upload it on a worker thread through ImageUploadTask, then
 * allUploadComplete posts the uploaded path with changBg. currentPageIndex is shared by the first
 * load, load-more and refresh events, and it is rolled back when a page fails or comes back empty.
 * The title bar fades in as the header image scrolls under it, and RESULT_CODE tells the calling
 * activity whether the follow state changed.
 */
package module.classManage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.otto.Subscribe;
import com.sylerex.jlibrary.common.JLog;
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
import common.views.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.Share.ShareUtils;
import module.classManage.activity.ClassFansActivity;
import module.classManage.entity.ClassDetailEntity;
import module.home.entiy.SHARE_INFO;
import module.hwsotto.BusProvider;
import module.hwsotto.EventData;
import module.hwsotto.EventEditData;
import module.lesson.activity.CourseDetailActivity;
import module.lesson.adapter.CourseAdapter;
import module.lesson.entity.CourseEntity;
import module.teach.activity.ClassManageActivity;
import module.teach.activity.CreateCourseActivity;
import module.teach.bean.ClassBean;
import module.tutor.customview.PinnedPullToRefreshScrollView;

/**
 * Acts as its own listener for clicks, pull-to-refresh, scrolling and image upload, so every
 * callback below arrives on this one instance and works on the fields it shares.
 */
public class ClassDetailFragment extends HwsFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>, PinnedPullToRefreshScrollView.OnScrollListener,
        ImageUploadTask.OnImageUpLoadListener {

    private final String TAG = ClassDetailFragment.class.getSimpleName();
    /**
     * The picker uses this code for both the background and the cover; changeImageFlag records
     * which of the two the picked image is for.
     */
    private final int REQUEST_CODE_SELECT_PIC = 8;
    /**
     * The request codes are passed to addRequest and come back with each response, where the
     * switches in handleNetWorkData and handleErrorResponse use them to route it, so every code
     * must be distinct.
     */
    private final int REQUEST_CODE_GET_DATA = 9;// 获取首页信息

    private final int REQUEST_CODE_ADD_LIST = 16;// 上拉加载更多
    private final int REQUEST_CODE_CHANGE_BG = 17;// 修改班级背景或封面

    private final int REQUEST_CODE_TAKE_ATTENTION = 18;// 关注或取消关注班级

    private final int REQUEST_CODE_GET_SHARE_DATA = 19;


    /**
     * Codes for startActivityForResult; a RESULT_OK from either screen reloads page 1 in
     * onActivityResult.
     */
    private final int INTENT_REQUEST_CODE_EDIT_CLASS = 34;//进入修改班级
    private final int INTENT_REQUEST_CODE_ADD_NEW_COURSE = 35;//进入创建课程


    /**
     * A 1-based page number sent as the "p" parameter; addData increments it before it sends a
     * request.
     */
    private int currentPageIndex = 1;

    // 下拉刷新控件
    private PinnedPullToRefreshScrollView normalView;
    // 没有数据时显示框和进度条
    private View additionalView;

    private RelativeLayout top_title;//标题层
    private RelativeLayout titleBar;//标题层
    // 标题栏按钮
    private Button top_title_back, top_title_btn2;
    // 标题栏文本
    private TextView top_title_name;

    private View systemBar;
    private View vradientView;
    private View divider;

    //返回给上一个页面的结果码
    private int RESULT_CODE = Activity.RESULT_CANCELED;

    private ImageView ivbg, ivClassImage;
    private TextView tvClassName, tvFansCount, tvClassManager, tvBuildClass, tvClassDes, tvTakeAttention, tvNoCourse;

    private NoScrollListView mListView;

    private CourseAdapter adapter;

    private List<CourseEntity> lessonList;

    /**
     * Holds the last picked images; a successful background change shows element 0 of this list
     * locally.
     */
    private List<ImageItem> selectedList;

    /**
     * Set only by the page-1 response. The image clicks, the manage click and the follow toggle
     * all read it, so they need that response to have arrived first.
     */
    private ClassDetailEntity classDetailEntity;

    /**
     * Created on the first upload and reused afterwards; upLoadImage sets fresh items on it for
     * each upload.
     */
    private ImageUploadTask mTask;

    /**
     * 换背景时，1表示换主背景，0是表示换封面
     */
    private int changeImageFlag = 0;

    /**
     * Read from the activity's "classId" extra in onCreate and sent with every request this
     * fragment makes.
     */
    private String classId;

    /**
     * Set by the share response; the share button stays hidden until this holds a value.
     */
    private SHARE_INFO mShareInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestTag = ClassDetailFragment.class.getSimpleName();
        if (mActivity != null && mActivity.getIntent() != null
                && mActivity.getIntent().getExtras() != null) {
            classId = mActivity.getIntent().getExtras().getString("classId");
        }
        LogUtil.d(TAG, "onCreate, classId:" + classId);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.class_detail_fragment, container, false);
    }

    @Override
    public void initView(View view) {
        // Registers on the event bus for the two subscribeEvent methods; onDestroy unregisters the
        // fragment.
        BusProvider.getInstance().register(this);
        // 下拉刷新控件
        normalView = (PinnedPullToRefreshScrollView) view.findViewById(R.id.normalView);
        // 没有数据时显示框和进度条
        additionalView = view.findViewById(R.id.additionalView);

        ivbg = (ImageView) view.findViewById(R.id.ivbg);
        ivClassImage = (ImageView) view.findViewById(R.id.ivClassImage);
        tvClassName = (TextView) view.findViewById(R.id.tvClassName);
        tvFansCount = (TextView) view.findViewById(R.id.tvFansCount);
        tvClassManager = (TextView) view.findViewById(R.id.tvClassManager);
        tvBuildClass = (TextView) view.findViewById(R.id.tvBuildClass);
        tvClassDes = (TextView) view.findViewById(R.id.tvClassDes);
        tvTakeAttention = (TextView) view.findViewById(R.id.tvTakeAttention);
        tvNoCourse = (TextView) view.findViewById(R.id.tvNoCourse);

        mListView = (NoScrollListView) view.findViewById(R.id.listView);


        // The scroll view gets the header image and reports scroll events to changeTitleBar and
        // pull-up events to addData.
        normalView.setImageView(ivbg);
        normalView.setOnScrollListener(this);
        normalView.setOnRefreshListener(this);
        ivbg.setOnClickListener(this);
        ivClassImage.setOnClickListener(this);
        tvClassName.setOnClickListener(this);
        tvFansCount.setOnClickListener(this);
        tvClassManager.setOnClickListener(this);
        tvBuildClass.setOnClickListener(this);
        tvTakeAttention.setOnClickListener(this);

        initBgParams();
    }

    /**
     * Sizes the header image to the full screen width at a 3:2 ratio; for example, a 1080 px wide
     * screen gives a 720 px high image.
     */
    private void initBgParams() {
        if (ivbg != null) {
            RelativeLayout.LayoutParams ivBgParams = (RelativeLayout.LayoutParams) ivbg.getLayoutParams();
            if (ivBgParams == null) {
                ivBgParams = new RelativeLayout.LayoutParams(0, 0);
            }
            // Writes the screen size into the shared HwsConstants fields as a side effect, for
            // other code that reads them.
            HwsConstants.SCREEN_WIDTH = DisplayUtil.getScreenWidth(mActivity);
            HwsConstants.SCREEN_HEIGHT = DisplayUtil.getScreenHeight(mActivity);

            ivBgParams.width = DisplayUtil.getScreenWidth(mActivity);
            ivBgParams.height = ivBgParams.width * 2 / 3;
            ivbg.setLayoutParams(ivBgParams);
        }
    }

    @Override
    public void initTitleBar(View view) {
        // 标题栏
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

        RelativeLayout.LayoutParams systemBarParams = (RelativeLayout.LayoutParams) systemBar
                .getLayoutParams();
        if (systemBarParams == null) {
            systemBarParams = new RelativeLayout.LayoutParams(0, 0);
        }
        systemBarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        systemBarParams.height = ScreenUtils.getStatusBarHeight(mActivity);
        systemBar.setLayoutParams(systemBarParams);

        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);

        // Hidden until the share response returns usable data.
        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_btn2.setBackgroundResource(R.drawable.ic_share_w);
        top_title_back.setBackgroundResource(R.drawable.ic_actionbar_whitereturn);
        top_title_name.setText("班级详情");
        top_title_name.setTextColor(getColorById(R.color.white));

        systemBar.setBackgroundColor(getColorById(R.color.txt_color_main));
        vradientView.setBackgroundColor(getColorById(R.color.txt_color_main));

        systemBar.setAlpha(0);
        vradientView.setAlpha(0);


        // From KitKat on, the status-bar strip is shown; on older versions it is hidden, and
        // changeTitleBar subtracts the status bar height instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        } else {
            systemBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        if (Utils.isEmpty(classId)) {
            toastMessage("班级ID有误，请重试");
        } else {
            lessonList = new ArrayList<>();
            adapter = new CourseAdapter(mActivity, lessonList);
            adapter.setNeedShowStudentCount(false);
            adapter.setUseSmallPic(true);
            mListView.setAdapter(adapter);

            selectedList = new ArrayList<>();

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Subtracts the header count so that list positions map into lessonList; for
                    // example, with one header, position 3 is index 2, and a negative result is a
                    // header row, which is ignored.
                    int headerCount = mListView.getHeaderViewsCount();
                    LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
                    if ((position - headerCount) >= 0) {
                        String cid = lessonList.get(position - headerCount).getId();
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", cid);
                        Intent intent = new Intent(mActivity, CourseDetailActivity.class);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                }
            });

            // The loading overlay stays up until resolveMainData calls showNormalView or an error
            // view replaces it.
            showLoadingView();

            currentPageIndex = 1;
            // Passes false for needLoadCacheFirst, so no cache is read and hasCache is not set
            // here.
            getData(currentPageIndex, REQUEST_CODE_GET_DATA, false);

            // Runs alongside the main request; if it fails, only the share button stays hidden.
            getShareData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void subscribeEvent(EventEditData data) {
        // A page-1 reload without the loading overlay; the REQUEST_CODE_GET_DATA response clears
        // the list, so the old rows are replaced, not duplicated.
        if (data.isHaveUpdate()) {//需要更新数据，就刷新
            currentPageIndex = 1;
            getData(currentPageIndex, REQUEST_CODE_GET_DATA, false);
        }
    }

    @Subscribe
    public void subscribeEvent(EventData data) {
        if (data.isHaveUpdate()) {//需要更新数据，就刷新
            currentPageIndex = 1;
            getData(currentPageIndex, REQUEST_CODE_GET_DATA, false);
        }
    }


    private void takeAttention() {
        // Disables the button and shows a dialog until the response arrives. The same request is
        // sent for following and unfollowing, and on success handleNetWorkData flips is_follow
        // locally.
        tvTakeAttention.setEnabled(false);
        showDialog(null, false);
        String url = Urls.getUrl(Urls.CLASS_FOLLOW);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("cid", classId);

        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_TAKE_ATTENTION);
    }

    private void refreshTakeAttentionTvStatus() {
        // Only the exact string "1" selects the gray unchecked style; any other value, null
        // included, gets the white normal style.
        if ("1".equals(classDetailEntity.getIs_follow())) {
            tvTakeAttention.setText(getStringById(R.string.take_attention_class));
            tvTakeAttention.setBackgroundResource(R.drawable.class_detail_tv_uncheck_selector);
            tvTakeAttention.setTextColor(getColorById(R.color.gray));
        } else {
            tvTakeAttention.setText(getStringById(R.string.untake_attention_class));
            tvTakeAttention.setBackgroundResource(R.drawable.class_detail_tv_normal_selector);
            tvTakeAttention.setTextColor(getColorById(R.color.white));
        }
    }

    /**
     * Applies a +1 or -1 change to the count: "12" with +1 becomes "13", and a count that fails to
     * parse is treated as 0. The new value is written back into the entity so the next toggle
     * starts from it.
     */
    private void refreshTakeAttentionCount(int increase) {
        String fansCountStr = classDetailEntity.getFollows();
        int fansCount = 0;
        try {
            fansCount = Integer.parseInt(fansCountStr);
        } catch (Exception e) {
        }
        fansCount = fansCount + increase;

        classDetailEntity.setFollows(String.valueOf(fansCount));

        tvFansCount.setText(String.valueOf(fansCount) + "人已关注");
    }

    /**
     * Used by the retry buttons: shows the loading overlay again and requests page 1.
     */
    private void reloadData() {
        showLoadingView();

        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_DATA, false);
    }

    private void getData(int pageIndex, int requestCode, boolean needLoadCacheFirst) {
        LogUtil.d(TAG, "getData, requestCode:" + requestCode + ", needLoadCacheFirst:" + needLoadCacheFirst);
        // Posts the local uid, the class id, gettype "list" and the page number to the
        // class-detail endpoint.
        String url = Urls.getUrl(Urls.CLASS_DETAIL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("classid", classId);
        params.put("gettype", "list");
        params.put("p", String.valueOf(pageIndex));

        // When set, a cached response for the same URL and parameters is handed to
        // handleNetWorkData first, and hasCache records whether one was found; the network request
        // is sent either way.
        if (needLoadCacheFirst) {
            // 首先检测缓存
            String cache = getCache(url, params);
            // 有缓存数据
            if (cache != null && !cache.equals("")) {
                hasCache = true;
                handleNetWorkData(cache, requestCode);// 直接交给处理完成数据方法处理
            } else {
                hasCache = false;
            }
        }
        addRequest(url, params, Request.Method.POST, requestCode);
    }


    /**
     * Requests share data for type "class" and this class id; the response fills mShareInfo.
     */
    private void getShareData() {
        String url = Urls.getUrl(Urls.Share_URL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "class");
        params.put("id", classId);

        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_GET_SHARE_DATA);
    }


    private void upLoadImage(final List<ImageItem> list) {
        LogUtil.d(TAG, "upLoadImage, list:" + list);
        // An empty or null list returns before any progress dialog appears, so nothing is left to
        // dismiss.
        if (list == null || list.size() == 0) {
            return;
        }
        if (mTask == null) {
            mTask = new ImageUploadTask(mActivity, list);
        }
        showProgress("提示", "正在提交...", false);
        // mTask.run() executes on this new thread, not on the UI thread, which is why
        // onImageUploadFailed posts its UI work back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTask.setOnImageUpLoadListener(ClassDetailFragment.this);
                mTask.setImageItems(list);
                mTask.addItem(mTask.getImageItems().get(0));
                mTask.run();
            }
        }).start();
    }

    /**
     * Increments the page before the request. The failure and empty-page paths decrement it again,
     * so after an empty page 2 the index returns to 1 and the next pull asks for page 2 once more.
     */
    private void addData() {
        currentPageIndex++;
        getData(currentPageIndex, REQUEST_CODE_ADD_LIST, false);
    }

    /**
     * A null entity shows the error view. Otherwise the list is cleared when needClearList is set,
     * refilled, and the page is switched from the overlay to normal.
     */
    private void resolveMainData(ClassDetailEntity classDetailEntity, boolean needClearList) {
        if (classDetailEntity == null) {
            // 显示错误页面
            showErrorView();
        } else {
            List<CourseEntity> list = classDetailEntity.getList();

            if (needClearList) {
                lessonList.clear();
            }

            if (list != null) {
                lessonList.addAll(list);
            }

            // With no courses, the empty label replaces the list and pulling is turned off. With
            // courses, only pull-from-end is allowed, so pulling triggers load-more and never a
            // refresh.
            if (lessonList.size() == 0) {
                tvNoCourse.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);

                normalView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                tvNoCourse.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                normalView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }

            String des = classDetailEntity.getClassintro();
            tvClassDes.setText(des);

            // The loading, empty-URL and failure cases all show the default class image; RGB_565
            // uses 2 bytes per pixel instead of ARGB_8888's 4.
            DisplayImageOptions option = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.class_detail_default_img)
                    .showImageForEmptyUri(R.drawable.class_detail_default_img)
                    .showImageOnFail(R.drawable.class_detail_default_img)
                    .build();
            ImageLoader.getInstance().displayImage(classDetailEntity.getBgimg(), ivbg, option);
            ImageLoader.getInstance().displayImage(classDetailEntity.getImg(), ivClassImage, DisplayImageOptionsUtils.getDisplayImageOptionsForGridViewImg());
            tvClassName.setText(classDetailEntity.getName());
            tvFansCount.setText(classDetailEntity.getFollows() + "人已关注");

            // The owner sees the create-course and manage entries, and anyone else sees the follow
            // button.
            if (Utils.isSelf(mActivity, classDetailEntity.getUid())) {
                tvBuildClass.setVisibility(View.VISIBLE);
                tvClassManager.setVisibility(View.VISIBLE);

                tvTakeAttention.setVisibility(View.GONE);
            } else {
                tvBuildClass.setVisibility(View.GONE);
                tvClassManager.setVisibility(View.GONE);

                tvTakeAttention.setVisibility(View.VISIBLE);
            }

            // Runs for owners too, so the hidden follow button still matches is_follow.
            refreshTakeAttentionTvStatus();

            adapter.notifyDataSetChanged();

            showNormalView();
        }
    }

    /**
     * Appends one extra page. An empty page or a missing list rolls currentPageIndex back and
     * shows a toast instead of adding rows.
     */
    private void addMoreCourse(ClassDetailEntity classDetailEntity) {

        if (classDetailEntity != null && classDetailEntity.getList() != null) {
            List<CourseEntity> courseEntities = classDetailEntity.getList();
            if (courseEntities.size() == 0) {
                currentPageIndex--;
                toastMessage("没有更多了");
            } else {
                lessonList.addAll(courseEntities);
                adapter.notifyDataSetChanged();
            }
        } else {
            currentPageIndex--;
            toastMessage("加载出错");
        }
    }

    /**
     * 显示加载数据时的页面
     */
    @Override
    public void showLoadingView() {
        // additionalView holds the loading, no-data, no-network and data-error panels; each show
        // method below sets which panel is visible.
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
    }

    /**
     * 显示正常页面
     */
    @Override
    public void showNormalView() {
        additionalView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        additionalView.setVisibility(View.VISIBLE);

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

        // Chooses the panel from the current connectivity: the no-network panel when offline,
        // otherwise the data-error panel, each with a retry button handled in onClick.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            llyNoNetwork.setVisibility(View.VISIBLE);

            llyNoNetwork.setOnClickListener(this);
            llyNoNetwork.findViewById(R.id.ibtNoNetwork).setOnClickListener(this);
        } else {
            llyDataError.setVisibility(View.VISIBLE);

            llyDataError.setOnClickListener(this);
            llyDataError.findViewById(R.id.ibtDataError).setOnClickListener(this);
        }
    }

    /**
     * This holds the vertical distance of the header image from the previous scroll callback.
     */
    int lastY = 0;

    @Override
    public void onScroll() {
        changeTitleBar();
    }

    @Override
    public void onScroll(View phoneScrollView, int dx, int dy, int oldScrollX, int oldScrollY) {
    }

    /**
     * 改变标题栏
     */
    private void changeTitleBar() {
        // Sets the title bar's opacity from the header image's top edge on screen, at
        // distance/300; for example, 150 px gives 0.5 and 450 px gives 1 while scrolling up.
        int[] imageXY = new int[2];
        ivbg.getLocationOnScreen(imageXY);
        int verticalDistance;//图片头部到标题栏底部的垂直距离
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            verticalDistance = imageXY[1];
        } else {
            // Screen coordinates include the status bar, so on versions without the status-bar
            // strip its height is taken off to measure from the bar's bottom.
            verticalDistance = imageXY[1] - ScreenUtils.getStatusBarHeight(mActivity);
        }

        boolean isScrollToUp = false;
        // lastY minus the current position is positive when the image moved up since the previous
        // callback.
        if ((lastY - verticalDistance) > 0) {//向上滚动
            isScrollToUp = true;
        } else {//向下滚动
            isScrollToUp = false;
        }
        lastY = verticalDistance;

        int maxDis = 300;//完全变色的距离
        int criticalValue = 10;//临界值，小于该距离时标题栏透明

        // Taking the absolute value makes a header pulled below its rest position also count as
        // distance.
        verticalDistance = Math.abs(verticalDistance);

        JLog.d(TAG, "verticalDistance:" + verticalDistance
                + ", imageXY[1]:" + imageXY[1]
                + ", StatusBarHeight" + ScreenUtils.getStatusBarHeight(mActivity)
                + ", isScrollToUp:" + isScrollToUp);

        // Only the upward branch clamps alpha to 1.
        if (isScrollToUp) {//向上滚动
            float alpha = verticalDistance / (float) maxDis;
            if (alpha > 1) {
                alpha = 1;
            }

            vradientView.setAlpha(alpha);
            systemBar.setAlpha(alpha);
        } else {//向下滚动
            float alpha = verticalDistance / (float) maxDis;
            vradientView.setAlpha(alpha);
            systemBar.setAlpha(alpha);
        }

        // Within 10 px of the rest position the bar is made fully transparent whatever the
        // direction; 8 px, for example, gives 0.
        if (verticalDistance < criticalValue) {
            vradientView.setAlpha(0f);
            systemBar.setAlpha(0f);
        }
    }

    /**
     * Posts the uploaded image's address to the edit endpoint as "img" when the flag is 0 (cover)
     * or as "bgimg" otherwise (background). An empty address ends the progress dialog here,
     * because no response will arrive to end it.
     */
    private void changBg(String imageUrl) {
        LogUtil.d(TAG, "getData, url:" + imageUrl);
        if (Utils.isEmpty(imageUrl)) {
            toastMessage("无效的图片地址");
            dismissProgress();
        } else {
            String url = Urls.getUrl(Urls.EDIT_CLASS_URL);
            Map<String, String> params = new HashMap<String, String>();
            params.put("classid", classId);
            if (changeImageFlag == 0) {// 修改班级封面时
                params.put("img", imageUrl);
            } else { // 修改班级背景时
                params.put("bgimg", imageUrl);
            }

            addRequest(url, params, REQUEST_CODE_CHANGE_BG);
        }
    }

    private void onSelectImageBack(List<ImageItem> list) {
        // Called with selectedList, which initData creates.
        if (list.size() != 0) {
            upLoadImage(list);
        }
    }

    public void onBackKeyClicked() {
        // 把结果码返回给上一个页面
        mActivity.setResult(RESULT_CODE);
        mActivity.finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        LogUtil.d(TAG, "Add data...");
        addData();
    }

    @Override
    public void onClick(View v) {
        // The ivbg, ivClassImage and tvClassManager cases read classDetailEntity, which exists
        // only after the first page has loaded.
        switch (v.getId()) {
            case R.id.top_title_back:
                onBackKeyClicked();
                break;
            case R.id.top_title_btn2:
                if (mShareInfo == null) {
                    toastMessage("分享信息为空");
                    return;
                }
                ShareUtils.showCustomShare(mActivity, top_title_btn2, mShareInfo);
                break;

            // 重新加载数据
            case R.id.ibtNoData:
            // Both retry buttons reload directly; the no-network button first checks that a
            // connection is present.
            case R.id.ibtDataError:
                reloadData();
                break;
            case R.id.ibtNoNetwork:// 重新连接网络
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
            // Only the owner can change images. The background is picked without cropping and the
            // cover with cropping, and both set changeImageFlag before the picker opens.
            case R.id.ivbg:
                if (Utils.isSelf(mActivity, classDetailEntity.getUid())) {
                    changeImageFlag = 1;
                    ImageConfig.Builder builder = Utils.getDefaultImageConfigBuilder(mActivity);
                    builder.setMutiSelect(false);
                    builder.setCrop(false);
                    builder.setRequestCode(REQUEST_CODE_SELECT_PIC);
                    PhotoUtil.showNewChoosePop(this, ivbg, builder.build(), "修改班级背景");
                }
                break;
            case R.id.ivClassImage:
                if (Utils.isSelf(mActivity, classDetailEntity.getUid())) {
                    changeImageFlag = 0;
                    ImageConfig.Builder builder2 = Utils.getDefaultImageConfigBuilder(mActivity);
                    builder2.setMutiSelect(false);
                    builder2.setCrop(true);
                    builder2.setRequestCode(REQUEST_CODE_SELECT_PIC);
                    PhotoUtil.showNewChoosePop(this, ivbg, builder2.build(), "修改班级封面");
                }
                break;
            case R.id.tvFansCount:

                // The fans list opens for any viewer, whether owner or not.
                Intent intent = new Intent(mActivity, ClassFansActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("classId", classId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tvClassManager:
                // Builds the edit screen's input from the loaded details; a RESULT_OK back from
                // that screen reloads page 1.
                ClassBean classBean = new ClassBean();
                classBean.setClassid(classId);
                classBean.setName(classDetailEntity.getName());
                classBean.setImg(classDetailEntity.getImg());
                classBean.setClassintro(classDetailEntity.getClassintro());
                classBean.setstudent(classDetailEntity.getStudent());

                intent = new Intent(mActivity, ClassManageActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("classBean", classBean);
                intent.putExtras(bundle);
                startActivityForResult(intent, INTENT_REQUEST_CODE_EDIT_CLASS);
                break;
            case R.id.tvBuildClass:
                intent = new Intent(mActivity, CreateCourseActivity.class);
                bundle = new Bundle();
                bundle.putString("classId", classId);
                intent.putExtras(bundle);
                startActivityForResult(intent, INTENT_REQUEST_CODE_ADD_NEW_COURSE);
                break;
            case R.id.tvTakeAttention:
                takeAttention();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling only shows a toast. On OK, a result with no "selected_list" extra leaves the
        // previous selection in place, and the upload still runs with it.
        if (requestCode == REQUEST_CODE_SELECT_PIC) {
            if (resultCode == Activity.RESULT_CANCELED) {
                toastMessage("你取消了选择图片");
            } else if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    toastMessage("选择图片出错");
                    return;
                } else {
                    List<ImageItem> list = (List<ImageItem>) data.getExtras().getSerializable("selected_list");
                    if (list != null) {
                        selectedList.clear();
                        selectedList.addAll(list);
                    }
                }
                // selectedList is kept after this call, because the background-change response
                // shows its first path.
                onSelectImageBack(selectedList);
            }
        }

        if (requestCode == INTENT_REQUEST_CODE_EDIT_CLASS && resultCode == Activity.RESULT_OK) {
            //刷新数据
            currentPageIndex = 1;
            getData(currentPageIndex, REQUEST_CODE_GET_DATA, false);
        } else if (requestCode == INTENT_REQUEST_CODE_ADD_NEW_COURSE && resultCode == Activity.RESULT_OK) {
            currentPageIndex = 1;
            getData(currentPageIndex, REQUEST_CODE_GET_DATA, false);
        }
        // Called last for every request code, so the base class still sees results this fragment
        // has already handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUploadComplete(List<ImageItem> imageItems, int count) {

    }

    @Override
    public void allUploadComplete(List<ImageItem> imageItems) {
        for (int i = 0; i < imageItems.size(); i++) {
            String imagePath = imageItems.get(i).getPath();
            LogUtil.d(TAG, "imagePath = " + imagePath);
            if (imagePath != null && imagePath.startsWith("http")) {
            }
        }
        mTask.quite();
        // 提交图片地址到服务器
        changBg(imageItems.get(0).getPath());
    }

    @Override
    public void onCompressError(List<ImageItem> imageItems, int count) {
        onImageUploadFailed();
    }

    @Override
    public void onUploadError(List<ImageItem> imageItems, int count) {
        onImageUploadFailed();
    }

    /**
     * Posts to the UI thread, since upload callbacks can arrive from the worker thread started in
     * upLoadImage.
     */
    private void onImageUploadFailed() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                toastMessage("图片上传失败，请重试");
            }
        });
    }

    @Override
    public void handleErrorResponse(String jsonData, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + jsonData);
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:// 首页数据获取错误
                // 加载数据失败时，显示加载错误
                // 判断本地是否有数据了
                if (!hasCache) {
                    showErrorView();
                }
                break;
            case REQUEST_CODE_CHANGE_BG:
                toastMessage("修改失败，请重试");
                break;
            case REQUEST_CODE_ADD_LIST:
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                normalView.onRefreshComplete();
                break;
            case REQUEST_CODE_TAKE_ATTENTION:
                toastMessage("请求失败");
                tvTakeAttention.setEnabled(true);
                break;
            case REQUEST_CODE_GET_SHARE_DATA:// 分享
                top_title_btn2.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (requestCode == REQUEST_CODE_ADD_LIST) {
            normalView.onRefreshComplete();
        }


        // The base class returns true when it has already handled this response as an error. The
        // error overlay then replaces the page only for the main data request; a failed share,
        // follow, background change or load-more leaves the loaded page in place.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissDialog();
            dismissProgress();
            if (requestCode == REQUEST_CODE_GET_DATA) {
                showErrorView();
            } else if (requestCode == REQUEST_CODE_ADD_LIST) {
                currentPageIndex--;
            }
            return true;
        } else {
            // resultCode and msg are inherited fields, read here only after the super call has
            // handled the response.
            switch (requestCode) {
                case REQUEST_CODE_GET_DATA:
                    dismissProgress();
                    dismissDialog();
                    // A nonzero result on the main request shows the server message and closes the
                    // screen.
                    if (resultCode != 0) { // 返回错误结果
                        toastMessage(msg);
                        mActivity.finish();
                        return true;
                    }
                    // Only the page-1 response replaces classDetailEntity; load-more responses
                    // contribute only their course list.
                    classDetailEntity = JsonUtils.getObjectData(jsonData, ClassDetailEntity.class);
                    resolveMainData(classDetailEntity, true);

                    break;
                case REQUEST_CODE_ADD_LIST:
                    addMoreCourse(JsonUtils.getObjectData(jsonData, ClassDetailEntity.class));
                    break;
                case REQUEST_CODE_CHANGE_BG:
                    dismissProgress();
                    toastMessage(msg);
                    if (resultCode == 0) {
                        // Shows the locally picked image, not the server copy, in whichever view
                        // changeImageFlag selects.
                        String path = selectedList.get(0).getPath();
                        if (changeImageFlag == 0) {// 替换的是封面
                            ImageLoader.getInstance().displayImage(path, ivClassImage);
                        } else if (changeImageFlag == 1) {// 替换的背景
                            ImageLoader.getInstance().displayImage(path, ivbg);
                        }
                    }
                    break;
                case REQUEST_CODE_TAKE_ATTENTION:

                    tvTakeAttention.setEnabled(true);
                    dismissDialog();
                    dismissProgress();
                    toastMessage(msg);

                    // On success, is_follow "0" becomes "1" with the count +1, and any other value
                    // becomes "0" with -1; for example, "0" with 5 followers becomes "1" with 6.
                    if (resultCode == 0) {
                        //切换关注状态
                        if ("0".equals(classDetailEntity.getIs_follow())) {
                            classDetailEntity.setIs_follow("1");

                            refreshTakeAttentionCount(1);
                            refreshTakeAttentionTvStatus();
                        } else {
                            classDetailEntity.setIs_follow("0");

                            refreshTakeAttentionCount(-1);
                            refreshTakeAttentionTvStatus();
                        }

                        // Makes onBackKeyClicked report the change to the previous screen.
                        RESULT_CODE = Activity.RESULT_OK;
                    }

                    break;
                case REQUEST_CODE_GET_SHARE_DATA:// 分享
                    mShareInfo = JsonUtils.getObjectData(jsonData, SHARE_INFO.class);
                    // The share button appears only when the share data parses into an object.
                    if (mShareInfo != null) {
                        top_title_btn2.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

        // Responses handled by the switch return false; only the super-error path and the early
        // finish on a nonzero main result return true.
        return false;
    }
}
