/*
 * Drives the app's home screen. It loads one home payload, first from a cached copy when one
 * exists and then from the network. It parses the payload into a HomeEntiy and fills two banner
 * carousels, two tool lists, a course grid, an article list and a one-line message strip. The
 * message strip is rotated by a Timer whose task posts refreshAdv events on the Otto bus, and
 * needfresh() turns each event back into a redraw. Taps are routed to other activities by type
 * strings in the data. The spread tool first asks the server for its purchase status and then
 * opens either the paid screen or the purchase screen.
 */
package module.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.ScreenUtils;
import common.utils.Utils;
import common.views.HomeGridView;
import common.views.NoScrollListView;
import common.views.viewflow.CircleFlowIndicator;
import common.views.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import module.abase.adpter.AdapterBanner;
import module.addfun.AddFunsActivity;
import module.driedFood.activity.DriedFoodDetailActivity;
import module.driedFood.activity.DriedFoodListActivity;
import module.home.adpter.HomeLessonGridViewAdapter;
import module.home.adpter.HomeMenuAdapter;
import module.home.adpter.HomeSchoolAdapter;
import module.home.entiy.BuyBean;
import module.home.entiy.HomeEntiy;
import module.home.event.NeedRefreshSpread;
import module.home.event.refreshAdv;
import module.hwsotto.BusProvider;
import module.lesson.activity.CourseDetailActivity;
import module.lesson.activity.CourseListActivity;
import module.lottery.activity.LotteryActivity;
import module.moments.activity.MomentsActivity;
import module.product.activity.WsAndProductActivity;
import module.rank.activity.RankActivity;
import module.search.activity.ComprehensiveSearchActivity;
import module.spread.activity.PayedSpreadActivity;
import module.spread.activity.UnPaySpreadActivity;
import module.teamMoments.activity.TeamMomentsActivity;
import module.tutor.activity.TutorListMainActivity;
import module.ws.entity.WsAdInfo;
import module.wsTools.adpter.WsToolsAdapter;
import module.wsTools.entity.WsToolEntity;

/**
 * 首页
 */
public class HomeFragment extends HwsFragment implements View.OnClickListener {

    /**
     * Log tag passed to LogUtil in the lifecycle callbacks.
     */
    private final String TAG = "HomeFragment";

    /**
     * Container for the normal content; showNormalView, showLoadingView and showErrorView each
     * make exactly one of this, loading_view and load_error_view visible.
     */
    private View llyMainView;
    //网络异常界面
    private View load_error_view;
    //加载中界面
    private View loading_view;

    /**
     * Request codes are passed to addRequest and come back to handleNetWorkData or
     * handleErrorResponse to pick the branch; the first load shows a full-screen error on failure,
     * while a refresh only shows a toast.
     */
    private final int REQUEST_INDEX_CODE = 0x101;
    private final int REQUEST_REFRESH_INDEX_CODE = 0x102;
    /**
     * Code for the purchase-status request sent by getIsPayData and parsed by isPayStatus.
     */
    private final int REQUEST_CODE_GET_ISPAY = 22;
    //上下轮播位置
    RelativeLayout train_banner_rl;
    ViewFlow viewflow;
    private AdapterBanner adapterBanner;
    CircleFlowIndicator viewflowindic;
    /**
     * Overwritten with the display width by both inAdvHeight and inMidAdvHeight.
     */
    private int screenWidth = 0;
    /**
     * Last purchase status parsed by isPayStatus; stays "-1" until a status response has been
     * handled.
     */
    private String is_payed = "-1";

    //中间切换View
    RelativeLayout rlMidAdv;
    ViewFlow midVdiewflow;
    private AdapterBanner adapterBannerMid;
    CircleFlowIndicator midiewflowindic;

    //中间切换消息
    private List<HomeEntiy.MessageListBean> messageListBeanList = new ArrayList<>();
    //消息区域
    TextView messageTv;
    View messageMoreTv;

    //微商工具
    private List<WsToolEntity> wsToolEntityList;
    private WsToolsAdapter wsToolsAdapter;

    //微商工具
    NoScrollListView toolsListView;
    //发现工具
    HomeGridView menuGridView;

    //滚动消息区域
    RelativeLayout llyHomeAdvMid;
    //微商商学院
    NoScrollListView wsSchoolListView;
    //最新课程  --- gridview展示
    TextView trainTv;
    HomeGridView train_lesson_gv;
    View lessonMoreTv;

    MaterialRefreshLayout materialRefreshLayout;

    //特殊工具发现
    private HomeMenuAdapter homeMenuAdapter;
    private List<HomeEntiy.FindToolBean> findToolBeanList;

    private HomeEntiy homeEntiy;

    //学院
    private List<HomeEntiy.WsHeadlineBean.ArticleBean> articleBeanList;
    private HomeSchoolAdapter homeSchoolAdapter;

    //课程列表
    private List<HomeEntiy.NewestCourseBean.CourseBean> courseList;
    private HomeLessonGridViewAdapter trainLessonAdapter;

    /**
     * Loaded once in initView and reused by addADVView for each message item after the first.
     */
    private Animation inAnim;
    private Animation outAnim;

    /**
     * Timer and task that advance cunrrent every six seconds; startScrollMessage replaces both
     * each time, and onDestroy or an empty message list cancels them.
     */
    TimerTask task;
    Timer timer;

    /**
     * Index of the message currently shown; it wraps back to 0 after the last entry and is reset
     * to 0 by startScrollMessage and onDestroy.
     */
    int cunrrent = 0;

    /**
     * Inflates with a null parent, so the layout root's own layout parameters are not resolved
     * against a container here.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    /**
     * Mirrors setUserVisibleHint; addADVView only swaps the visible message item while this is
     * true.
     */
    private boolean isVisable = false;

    /**
     * Records visibility before passing it on to the base class, so the rotating message strip
     * stops replacing views while the fragment is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisable = true;
        } else {
            isVisable = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Each resume issues a refresh request; getHomeData renders any cached payload at once and
     * then still asks the network.
     */
    @Override
    public void onResume() {
        super.onResume();
        getHomeData(REQUEST_REFRESH_INDEX_CODE);
    }

    /**
     * Bus event that asks for the spread purchase status; the response then opens the matching
     * spread screen through isPayStatus.
     */
    @Subscribe
    public void needRfreshSpread(NeedRefreshSpread needRreshSpread) {
        getIsPayData();
    }

    /**
     * Posted by the rotation task after it advances cunrrent, so each event redraws the strip with
     * the next message.
     */
    @Subscribe
    public void needfresh(refreshAdv refreshAdv) {
        addADVView();
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroy; the @Subscribe methods receive events
        // only between those two calls.
        BusProvider.getInstance().register(this);
        //小工具
        toolsListView = (NoScrollListView) view.findViewById(R.id.toolsListView);
        toolsListView.setOnItemClickListener(new ToolsOnItemClick());
        //发现工具
        menuGridView = (HomeGridView) view.findViewById(R.id.menuGridView);
        menuGridView.setOnItemClickListener(new FindToolsOnItemClick());

        //轮播
        train_banner_rl = (RelativeLayout) view.findViewById(R.id.train_banner_rl);
        viewflow = (ViewFlow) view.findViewById(R.id.viewflow);
        viewflowindic = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);

        rlMidAdv = (RelativeLayout) view.findViewById(R.id.rlMidAdv);
        midVdiewflow = (ViewFlow) view.findViewById(R.id.midViewFlow);
        midiewflowindic = (CircleFlowIndicator) view.findViewById(R.id.midiewflowindic);

        llyHomeAdvMid = (RelativeLayout) view.findViewById(R.id.llyHomeAdvMid);

        llyMainView = view.findViewById(R.id.llyMainView);
        loading_view = view.findViewById(R.id.loadingView);
        load_error_view = view.findViewById(R.id.loadErrorView);

        // Both resizing calls read layout params of views looked up just above, so they must run
        // after those findViewById calls.
        inAdvHeight();
        inMidAdvHeight();
        //课程列表
        trainTv = (TextView) view.findViewById(R.id.trainTv);
        lessonMoreTv = view.findViewById(R.id.lessonMoreTv);
        lessonMoreTv.setOnClickListener(this);
        //消息
        messageTv = (TextView) view.findViewById(R.id.messageTv);
        messageMoreTv = view.findViewById(R.id.messageMoreTv);
        messageMoreTv.setOnClickListener(this);

        //最新课程列表
        train_lesson_gv = (HomeGridView) view.findViewById(R.id.train_lesson_gv);
        // Opens the course detail for the tapped cell; the "cid" extra comes from courseList,
        // which indexHomeData keeps in the same order as the grid adapter.
        train_lesson_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, CourseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cid", courseList.get(position).getCourse_id());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });

        //商学院
        wsSchoolListView = (NoScrollListView) view.findViewById(R.id.wsSchoolListView);
        wsSchoolListView.setOnItemClickListener(new SchoolOnItemClick());

        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);

        // A pull-down waits 1000 ms before sending the refresh request; the spinner is stopped by
        // finishRefresh in handleNetWorkData or handleErrorResponse.
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHomeData(REQUEST_REFRESH_INDEX_CODE);
                    }
                }, 1000);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            }
        });
        // Both animations are created once from anim resources and shared by every message item
        // built later.
        inAnim = AnimationUtils.loadAnimation(mActivity, R.anim.homeadv_in);
        outAnim = AnimationUtils.loadAnimation(mActivity, R.anim.homeadv_out);
    }

    @Override
    public void onAttach(Activity activity) {
        LogUtil.d(TAG, " onAttach");
        super.onAttach(activity);
    }

    /**
     * Sizes the top banner to full screen width and one third of that in height, e.g. a 1080 px
     * wide screen gives a 1080 x 360 banner.
     */
    private void inAdvHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        int height = screenWidth / 3;// 首页banner 图片高宽比例
        ViewGroup.LayoutParams params = train_banner_rl.getLayoutParams();
        params.width = screenWidth;
        params.height = height;
        train_banner_rl.setLayoutParams(params);
    }

    /**
     * Sizes the middle banner to full width and one fifth of that in height, e.g. 1080 px wide
     * gives 216 px tall.
     */
    private void inMidAdvHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;

        int height = screenWidth / 5;// 首页滚动消息 图片高宽比例
        ViewGroup.LayoutParams params = rlMidAdv.getLayoutParams();
        params.width = screenWidth;
        params.height = height;
        rlMidAdv.setLayoutParams(params);
    }

    @Override
    public void initTitleBar(View view) {
        // The home tab has no back action, so the back button is hidden and the second title
        // button becomes the search entry handled in onClick.
        view.findViewById(R.id.top_title_back).setVisibility(View.INVISIBLE);
        Button top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setBackgroundResource(R.drawable.ic_actionbar_blue_search);
        top_title_btn2.setOnClickListener(this);

        TextView top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        View systemBar = view.findViewById(R.id.systemBar);
        top_title_name.setText("首页");
        LinearLayout.LayoutParams systemBarParams = (LinearLayout.LayoutParams) systemBar.getLayoutParams();
        // Falls back to new params when the bar has none, so width and height can still be set.
        if (systemBarParams == null) systemBarParams = new LinearLayout.LayoutParams(0, 0);
        systemBarParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The spacer takes the status bar height, and it is shown only on API 19 (KitKat) and
        // above.
        systemBarParams.height = ScreenUtils.getStatusBarHeight(mActivity);
        systemBar.setLayoutParams(systemBarParams);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        } else {
            systemBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Each adapter is bound to a list created here; indexHomeData later clears and refills
        // these same list objects and calls notifyDataSetChanged, so the lists must not be
        // replaced.
        wsToolEntityList = new ArrayList<>();

        wsToolsAdapter = new WsToolsAdapter(mActivity, wsToolEntityList);
        toolsListView.setAdapter(wsToolsAdapter);

        findToolBeanList = new ArrayList<>();
        homeMenuAdapter = new HomeMenuAdapter(mActivity, findToolBeanList);
        menuGridView.setAdapter(homeMenuAdapter);

        courseList = new ArrayList<>();
        trainLessonAdapter = new HomeLessonGridViewAdapter(mActivity, courseList);
        train_lesson_gv.setAdapter(trainLessonAdapter);

        articleBeanList = new ArrayList<>();
        homeSchoolAdapter = new HomeSchoolAdapter(mActivity, articleBeanList);
        wsSchoolListView.setAdapter(homeSchoolAdapter);

        // The first load shows the loading screen and uses REQUEST_INDEX_CODE, so a failure with
        // no cache ends on the full error view.
        showLoadingView();
        getHomeData(REQUEST_INDEX_CODE);
    }

    private void getHomeData(int requestCode) {
        String url = Urls.getUrl(Urls.HOME_INDEX_URL);
        Map<String, String> params = new HashMap<String, String>();

        // A non-empty cached response for this url and params is handled at once with the same
        // request code, so the screen can render twice, from the cache and then from the network;
        // hasCache tells handleErrorResponse whether anything was shown.
        String cache = getCache(url, params);
        if (cache != null && !cache.equals("")) {
            hasCache = true;
            handleNetWorkData(cache, requestCode);
        } else {
            hasCache = false;
        }
        // The POST is always sent, even when cached data was just rendered.
        addRequest(url, params, Request.Method.POST, requestCode);
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            switch (requestCode) {
                case REQUEST_INDEX_CODE:
                    materialRefreshLayout.finishRefresh();
                    // On a first load, a non-zero result code replaces the screen with the error
                    // view; on a refresh (next case), it only shows the server message and keeps
                    // the current content.
                    if (resultCode == 0) {
                        indexHomeData(jsonData);
                    } else {
                        showErrorView();
                    }
                    break;
                case REQUEST_REFRESH_INDEX_CODE:
                    materialRefreshLayout.finishRefresh();
                    if (resultCode == 0) {
                        indexHomeData(jsonData);
                    } else {
                        showToast(msg);
                    }
                    break;
                case REQUEST_CODE_GET_ISPAY:
                    // The loading dialog opened by getIsPayData is closed whether the lookup
                    // succeeded or not.
                    dismissDialog();
                    if (resultCode == 0) {
                        isPayStatus(jsonData);
                    } else {
                        showToast(msg);
                    }
                    break;
                default:
                    break;

            }
            return false;
        }
        return true;
    }

    private void indexHomeData(String jsonData) {
        // A payload that does not parse gives null, which shows the error view with a toast;
        // otherwise each section is filled from the parsed entity in turn.
        homeEntiy = JsonUtils.getObjectData(jsonData, HomeEntiy.class);
        if (homeEntiy == null) {
            showErrorView();
            showToast("数据异常");
        } else {
            showNormalView();
            // The course grid's heading text comes from the newest_course category in the same
            // payload.
            trainTv.setText(homeEntiy.getNewest_course().getCategory().getCategory());
            wsToolEntityList.clear();
            wsToolEntityList.addAll(homeEntiy.getWs_tool());
            wsToolsAdapter.notifyDataSetChanged();

            //广告栏
            List<WsAdInfo> top_adv = homeEntiy.getTop_adv();
            // Both banner builders create a new adapter on every successful response, including
            // cached ones.
            initBannerView(top_adv);

            List<WsAdInfo> midAdv = homeEntiy.getAdv();
            initBannerViewMid(midAdv);

            findToolBeanList.clear();
            findToolBeanList.addAll(homeEntiy.getFind_tool());
            homeMenuAdapter.notifyDataSetChanged();

            // 设置最新课程
            courseList.clear();
            courseList.addAll(homeEntiy.getNewest_course().getCourse());
            trainLessonAdapter.notifyDataSetChanged();

            articleBeanList.clear();
            articleBeanList.addAll(homeEntiy.getWs_headline().getArticle());
            homeSchoolAdapter.notifyDataSetChanged();

            messageTv.setText(homeEntiy.getWs_headline().getCategory().getCategory());
            // Cleared here and refilled by rrefreshMessageList, which also decides whether the
            // strip is shown.
            messageListBeanList.clear();
            rrefreshMessageList();
        }
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        LogUtil.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.d(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Resetting the index and cancelling the task and timer stop any further refreshAdv posts
        // after the fragment is gone.
        cunrrent = 0;
        if (task != null) {
            task.cancel();
        }
        if(timer!=null) {
            timer.cancel();
        }
    }

    private void rrefreshMessageList() {
        // A null or empty message list hides the strip and stops rotation; otherwise the list is
        // copied and rotation restarts from the first message.
        List<HomeEntiy.MessageListBean> messageListBeenTemp = homeEntiy.getMessage_list();

        if (messageListBeenTemp == null || messageListBeenTemp.size() < 1) {
            llyHomeAdvMid.setVisibility(View.GONE);
            if (task != null) {
                task.cancel();
            }
            if(timer!=null) {
                timer.cancel();
            }

        } else {
            llyHomeAdvMid.setVisibility(View.VISIBLE);
            messageListBeanList.clear();
            messageListBeanList.addAll(homeEntiy.getMessage_list());
            startScrollMessage();
        }
    }

    public void startScrollMessage() {
        // With no messages there is nothing to index, so no item is drawn and no timer is started.
        if (messageListBeanList == null || messageListBeanList.size() < 1) {
            return;
        }
        // Rotation restarts from the first message, which is drawn right away by addADVView before
        // the previous timer is cancelled and a new one is made.
        cunrrent = 0;
        addADVView();
        if (task != null) {
            task.cancel();
        }
        if(timer!=null) {
            timer.cancel();
        }

        task = new TimerTask() {
            @Override
            public void run() {
                if (mActivity != null) {
                    // The timer thread only schedules work; cunrrent is changed and the event is
                    // posted on the UI thread, the same thread on which addADVView reads the
                    // index. With 3 messages the index goes 0, 1, 2, 0, and so on.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cunrrent <(messageListBeanList.size()-1)) {
                                cunrrent++;
                            } else {
                                cunrrent = 0;
                            }
                            BusProvider.getInstance().post(new refreshAdv());
                        }
                    });
                }
            }
        };
        timer = new Timer();
        // The first advance comes 6000 ms after scheduling and repeats every 6000 ms, matching the
        // middle banner's 6000 ms time span.
        timer.schedule(task, 6000, 6000);
    }

    private void addADVView() {
            // Inflated against llyHomeAdvMid for its layout params but not attached; it is only
            // added below when the fragment is visible.
            View viewAskExpand = LayoutInflater.from(mActivity).inflate(R.layout.home_message_item, llyHomeAdvMid, false);
            TextView home_message_title = (TextView) viewAskExpand.findViewById(R.id.home_message_title);
            ImageView home_message_avtar = (ImageView) viewAskExpand.findViewById(R.id.home_message_avtar);
            TextView home_message_time = (TextView) viewAskExpand.findViewById(R.id.home_message_time);
            home_message_title.setText(messageListBeanList.get(cunrrent).getTxt());
            home_message_time.setText(messageListBeanList.get(cunrrent).getTime());
            ImageLoader.getInstance().displayImage(messageListBeanList.get(cunrrent).getAvatar(), home_message_avtar);
            // The listener reads cunrrent when clicked rather than when built, so it acts on the
            // message index current at tap time.
            home_message_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For the "tuiguangshenqi" type the purchase status is fetched; any other type
                    // is handed to Utils.onWebViewClicked with its type and id.
                    if (messageListBeanList.get(cunrrent).getType().equals("tuiguangshenqi")) {
                        getIsPayData();
                    } else {
                        Utils.onWebViewClicked(mActivity, messageListBeanList.get(cunrrent).getType(), messageListBeanList.get(cunrrent).getId());
                    }
                }
            });

            // While hidden, the new item is discarded and the strip keeps its previous child.
            if (isVisable) {
                if (llyHomeAdvMid.getChildCount() != 0) {
                    llyHomeAdvMid.removeAllViews();
                }
                // Index 0 is added without the in-animation, both on the first draw and when the
                // rotation wraps from the last message back to the first.
                if (cunrrent != 0) {
                    viewAskExpand.startAnimation(inAnim);
                }
                LogUtil.d(HomeFragment.class.getSimpleName(), "id=" + llyHomeAdvMid.getId());
                llyHomeAdvMid.addView(viewAskExpand);
                LogUtil.d(HomeFragment.class.getSimpleName(), "添加控件完成");
            }
    }


    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // Called for failed requests; a failed first load shows the error view only when no cached
        // payload was rendered, a failed refresh only shows a toast, and a failed status lookup
        // closes its dialog.
        switch (requestCode) {
            case REQUEST_INDEX_CODE:
                materialRefreshLayout.finishRefresh();
                if (!hasCache) {
                    showErrorView();
                }
                break;
            case REQUEST_REFRESH_INDEX_CODE:
                materialRefreshLayout.finishRefresh();
                showToast("刷新失败，请稍后重试");
                dismissDialog();
                break;
            case REQUEST_CODE_GET_ISPAY:
                dismissDialog();
                showToast("请求失败，请重试");
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the search button, the two "more" links and the retry panels of the error
        // view; other ids fall through without action.
        switch (v.getId()) {
            case R.id.top_title_btn2:
                Intent intent = new Intent(mActivity, ComprehensiveSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("search_tab", "main");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.lessonMoreTv:
                Intent lessonintent = new Intent(mActivity, CourseListActivity.class);
                startActivity(lessonintent);
                break;
            case R.id.messageMoreTv:
                Intent intent2 = new Intent(mActivity, DriedFoodListActivity.class);
                startActivity(intent2);
                break;
            // Retry from the data-error panels shows the loading screen and repeats the first-load
            // request.
            case R.id.lly_no_data:
            case R.id.lly_data_anomalies:
                showLoadingView();
                getHomeData(REQUEST_INDEX_CODE);
                break;
            case R.id.lly_no_network:
                // Retry from the no-network panel only requests again once a connection is
                // present; otherwise it shows a toast.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    showLoadingView();
                    getHomeData(REQUEST_INDEX_CODE);
                } else {
                    toastMessage("请先链接网络");
                }
                break;
        }
    }

    @Override
    public void showErrorView() {
        // 显示网络异常情况
        llyMainView.setVisibility(View.GONE);
        load_error_view.setVisibility(View.VISIBLE);
        loading_view.setVisibility(View.GONE);

        // The panel is chosen by current connectivity: no connection shows lly_no_network,
        // otherwise lly_data_anomalies; lly_no_data is always hidden by this method.
        View lly_no_data = load_error_view.findViewById(R.id.lly_no_data);
        View lly_no_network = load_error_view.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = load_error_view.findViewById(R.id.lly_data_anomalies);
        if (!NetUtil.isNetworkConnected(mActivity)) {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        } else {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on each call; onClick handles both ids as retries.
        lly_no_network.setOnClickListener(this);
        lly_data_anomalies.setOnClickListener(this);
    }

    @Override
    public void showLoadingView() {
        // 显示正在加载情况
        llyMainView.setVisibility(View.GONE);
        load_error_view.setVisibility(View.GONE);
        loading_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalView() {
        // 显示正常情况
        llyMainView.setVisibility(View.VISIBLE);
        load_error_view.setVisibility(View.GONE);
        loading_view.setVisibility(View.GONE);
    }

    private void initBannerView(List<WsAdInfo> adInfoList) {

        // The side buffer equals the ad count, and setAdapter receives size * 1000, e.g. 4 ads
        // give 4000. The carousel auto-advances every 5000 ms.
        adapterBanner = new AdapterBanner(mActivity, adInfoList);
        int size = adInfoList.size();
        viewflow.setSideBuffer(size);
        viewflow.setViewGroup(train_banner_rl);
        viewflow.setAdapter(adapterBanner, size * 1000);
        viewflow.setFlowIndicator(viewflowindic);
        viewflow.setTimeSpan(5000);
        viewflow.startAutoFlowTimer();
    }

    private void initBannerViewMid(List<WsAdInfo> adInfoList) {

        // Same setup as the top banner on the middle carousel, but with a 6000 ms time span.
        adapterBannerMid = new AdapterBanner(mActivity, adInfoList);
        int size = adInfoList.size();
        midVdiewflow.setSideBuffer(size);
        midVdiewflow.setViewGroup(rlMidAdv);
        midVdiewflow.setAdapter(adapterBannerMid, size * 1000);
        midVdiewflow.setFlowIndicator(midiewflowindic);
        midVdiewflow.setTimeSpan(6000);
        midVdiewflow.startAutoFlowTimer();
    }

    /**
     * 获取推广神器的购买状态
     */
    private void getIsPayData() {
        // Shows a loading dialog that cannot be cancelled; handleNetWorkData or
        // handleErrorResponse closes it when REQUEST_CODE_GET_ISPAY returns.
        showDialog("加载中", false);
        String url = Urls.getUrl(Urls.SPREAD_ISPAY_URL);
        Map<String, String> params = new HashMap<>();
        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_GET_ISPAY);
    }

    /**
     * 解析购买状态并跳转到对应界面
     */
    private void isPayStatus(String json) {
        // "Y" opens the paid screen with start and end times. "N" or "E" opens the purchase screen
        // with group, discount, price, status and order type. Any other status, or a null parse,
        // opens nothing.
        BuyBean isPay = JsonUtils.getObjectData(json, BuyBean.class);
        if (isPay != null) {
            is_payed = isPay.getIs_payed();
            if (is_payed.equals("Y")) {  //已经购买过了，展示开始时间和过期时间
                Intent mIntent = new Intent(mActivity, PayedSpreadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("starttime", isPay.getStarttime());
                bundle.putString("endtime", isPay.getEndtime());
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            } else if (is_payed.equals("N") || is_payed.equals("E")) { //没购买或者过期了，去购买界面
                Intent mIntent = new Intent(mActivity, UnPaySpreadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("vip_group", isPay.getVip_group());
                bundle.putString("discount", isPay.getDiscount());
                bundle.putString("price", isPay.getPrice());
                bundle.putString("is_payed", is_payed);
                bundle.putString("orderType", isPay.getType());
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        }
    }

    /**
     * 工具列表点击事件
     */
    private class ToolsOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the list are ignored before indexing.
            if (position < 0 || position >= wsToolEntityList.size()) {
                return;
            }

            WsToolEntity entity = wsToolEntityList.get(position);
            if (entity != null) {
                Bundle bundle = new Bundle();
                // The "other" extra is put into the bundle first, but the bundle is attached to an
                // intent only in the purchase-screen branch below.
                if (!Utils.isEmpty(entity.getOther())) {
                    bundle.putString("other", entity.getOther());
                }
                if ("jiafenshenqi".equals(entity.getType())) {
                    Intent intent = new Intent(mActivity, AddFunsActivity.class);
                    startActivity(intent);
                } else if ("tuanduisucai".equals(entity.getType())) {
                    Intent intent = new Intent(mActivity, TeamMomentsActivity.class);
                    startActivity(intent);
                } else if ("tuiguangshenqi".equals(entity.getType())) {
                    // With an empty local sid, the purchase screen opens at once with fixed values
                    // and no server lookup; with a sid, the status is fetched and isPayStatus
                    // chooses the screen.
                    if (Utils.getLocalSid(mActivity).equals("")) {
                        Intent intent = new Intent(mActivity, UnPaySpreadActivity.class);
                        bundle.putString("vip_group", "0");
                        bundle.putString("discount", "7");
                        bundle.putString("price", "100");
                        bundle.putString("is_payed", "0");
                        bundle.putString("orderType", "artifact");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        getIsPayData();
                    }
                }
            }
        }
    }

    /**
     * 发现工具点击事件
     */
    private class FindToolsOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the list are ignored; the type string then picks the target
            // activity, and types not listed open nothing.
            if (position < 0 || position >= findToolBeanList.size()) {
                return;
            }

            HomeEntiy.FindToolBean entity = findToolBeanList.get(position);
            if (entity != null) {
                if ("faquanshenqi".equals(entity.getType())) {
                    Intent intent = new Intent(mActivity, MomentsActivity.class);
                    startActivity(intent);
                } else if ("fengyunbangdan".equals(entity.getType())) {
                    Intent intent = new Intent(mActivity, RankActivity.class);
                    startActivity(intent);
                } else if ("xinyunzhuanpan".equals(entity.getType())) {
                    Intent intent = new Intent(mActivity, LotteryActivity.class);
                    startActivity(intent);
                } else if ("chuangyedaoshi".equals(entity.getType())) {
                    Intent intent = new Intent(mActivity, TutorListMainActivity.class);
                    startActivity(intent);
                } else if ("renzhengweishang".equals(entity.getType())) {

                    Intent intent = new Intent(mActivity, WsAndProductActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 商学院文章点击事件
     */
    private class SchoolOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the list are ignored; otherwise the article detail screen opens
            // with the article id as the "id" extra.
            if (position < 0 || position >= articleBeanList.size()) {
                return;
            }
            HomeEntiy.WsHeadlineBean.ArticleBean beanArticleBean = articleBeanList.get(position);

            if (beanArticleBean != null) {
                Intent intent = new Intent(mActivity, DriedFoodDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("id", beanArticleBean.getId());
                intent.putExtras(b);
                mActivity.startActivity(intent);
            }
        }
    }


}
