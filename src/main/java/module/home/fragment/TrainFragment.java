/*
 * Shows the training home screen. A header holds a screen-sized banner, a category grid and a
 * title, and sits above a RecyclerView of per-category course rows built by TrainLessonListAdpter.
 * getIndexData first renders any cached index response and then posts a request. Both the cached
 * string and the network reply pass through handleNetWorkData, which, when resultCode is zero,
 * lets indexHomeData refill the shared lists and restart the banner. Pull-to-refresh repeats the
 * request after a delay, and scrolling fades in the title bar background. Category taps, "more"
 * taps and the search button each start another activity.
 */
package module.home.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.ScreenUtils;
import common.views.HomeGridView;
import common.views.viewflow.CircleFlowIndicator;
import common.views.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.abase.adpter.AdapterBanner;
import module.home.adpter.TrainCategoryAdapter;
import module.home.adpter.TrainLessonListAdpter;
import module.home.bean.TrainBean;
import module.home.homeinterface.TrainItemClickListener;
import module.lesson.activity.CourseListActivity;
import module.lesson.entity.CategoryEntity;
import module.search.activity.ComprehensiveSearchActivity;
import module.ws.entity.WsAdInfo;

/**
 * 培训课程fragment
 */
public class TrainFragment extends HwsFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, TrainItemClickListener, View.OnClickListener {

    private final String TAG = "TrainFragment";
    /**
     * Inflated in createView and handed to the list adapter as its header, so the banner, grid and
     * title scroll with the list.
     */
    private View headView;
    private RelativeLayout train_banner_rl;
    private ViewFlow mViewFlow;
    private CircleFlowIndicator viewflowindic;
    private HomeGridView train_classify_gv;
    private TrainCategoryAdapter mTrainCategoryAdapter;
    private TextView train_index_title;

    private RelativeLayout menu_rl;
    private RelativeLayout menu_bg;
    private TextView train_tv;
    private Button train_search_btn;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView train_index_rlv;
    private TrainLessonListAdpter mTrainLessonListAdpter;

    /**
     * TrainCategoryAdapter is given this same list object, so indexHomeData refreshes the grid by
     * clearing and refilling the list in place rather than replacing it.
     */
    private List<CategoryEntity> mCategoryEntityList = new ArrayList<CategoryEntity>();
    private ArrayList<TrainBean.CourseListBean> mCourseListBeanList = new ArrayList<TrainBean.CourseListBean>();
    /**
     * Holds the last successfully parsed response; the click handlers index into it. It stays null
     * until the first parse succeeds.
     */
    private TrainBean trainBean;

    private AdapterBanner adapterBanner;
    /**
     * Set in initHeadView from the display metrics and used to size the header banner.
     */
    private int screenWidth = 0;

    /**
     * Tags the index request, so the success and error callbacks can tell its replies apart.
     */
    private final int REQUEST_INDEX_CODE = 0x101;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, because it is attached later as the adapter header rather
        // than to this fragment's layout.
        headView = inflater.inflate(R.layout.train_head_layout, null);
        return inflater.inflate(R.layout.train_fragment, container, false);
    }

    @Override
    public void initView(View view) {
        // initData later hands headView to the adapter; both steps depend on headView having been
        // inflated in createView.
        initHeadView();
        train_index_rlv = (RecyclerView) view.findViewById(R.id.train_index_rlv);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.train_swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initHeadView() {
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        train_banner_rl = (RelativeLayout) headView.findViewById(R.id.train_banner_rl);
        mViewFlow = (ViewFlow) headView
                .findViewById(R.id.viewflow);
        viewflowindic = (CircleFlowIndicator) headView
                .findViewById(R.id.viewflowindic);
        train_classify_gv = (HomeGridView) headView.findViewById(R.id.train_classify_gv);

        train_index_title = (TextView) headView.findViewById(R.id.train_index_title);

        // The banner is as wide as the screen and half as tall, for example 1080 x 540 px on a
        // 1080 px wide display.
        int height = screenWidth / 2;
        ViewGroup.LayoutParams params = train_banner_rl.getLayoutParams();
        params.width = screenWidth;
        params.height = height;
        LogUtil.d(TAG, "screenWidth=" + screenWidth + ";height=" + height);
        train_banner_rl.setLayoutParams(params);

        // The grid starts empty and fills when indexHomeData refills mCategoryEntityList.
        mTrainCategoryAdapter = new TrainCategoryAdapter(mActivity, mCategoryEntityList);
        train_classify_gv.setAdapter(mTrainCategoryAdapter);
        train_classify_gv.setOnItemClickListener(this);
    }

    @Override
    public void initTitleBar(View view) {

        menu_rl = (RelativeLayout) view.findViewById(R.id.menu_rl);
        menu_bg = (RelativeLayout) view.findViewById(R.id.menu_bg);
        train_tv = (TextView) view.findViewById(R.id.train_tv);
        train_search_btn = (Button) view.findViewById(R.id.train_search_btn);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams bglayoutParams;
        // From API 19, the title bar is pushed down by the status bar height, and its background
        // is that height plus 48 dp, so the background spans both. Earlier versions use a plain 48
        // dp background with no margin.
        if (Build.VERSION.SDK_INT >= 19) {//4.4及以上留出状态栏高度
            layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(mActivity), 0, 0);
            bglayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(mActivity) + DisplayUtil.dip2px(mActivity, 48));
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
            bglayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mActivity, 48));
        }
        menu_rl.setLayoutParams(layoutParams);
        menu_bg.setLayoutParams(bglayoutParams);

        // The bar starts transparent with its title hidden; the scroll listener set in initData
        // raises the alpha and shows the title.
        train_tv.setVisibility(View.GONE);
        menu_bg.getBackground().setAlpha(0);

        train_search_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTrainLessonListAdpter = new TrainLessonListAdpter(mActivity);
        mTrainLessonListAdpter.setHeaderView(headView);
        // The list is still empty here; rows arrive after indexHomeData refills it.
        mTrainLessonListAdpter.addDatas(mCourseListBeanList);
        mTrainLessonListAdpter.onSetTrainItemClickLister(this);

        final LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        train_index_rlv.setLayoutManager(manager);
        train_index_rlv.setAdapter(mTrainLessonListAdpter);

        // Called after the adapter is attached, so a cached response can be rendered into it at
        // once.
        getIndexData(REQUEST_INDEX_CODE);
        train_index_rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.d("test", "StateChanged = " + newState);
                // Image loading pauses while the list is dragged or settling and resumes once it
                // is idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.getInstance().pause();
                } else {
                    ImageLoader.getInstance().resume();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int fistVisibleItem = manager.findFirstVisibleItemPosition();
                // The bar fades with scrolling only while item 0 is the first visible item; child
                // 0 is then that item, and its top offset drives the alpha.
                if (fistVisibleItem == 0) {
                    View firstVisibleView = recyclerView.getChildAt(0);
                    int y = Math.abs(firstVisibleView.getTop());
                    LogUtil.d(TAG, "y=" + y);
                    // The alpha is 0.9 times the scrolled distance, capped at 250, and the title
                    // shows once the alpha passes 100. For example, 200 px gives 180 with the
                    // title shown, 100 px gives 90 with it hidden, and 300 px gives 270, which is
                    // capped to 250.
                    int color = (int) (((double) y) * 0.9);
                    if (color > 250) {
                        color = 250;
                    }
                    if (color > 100) {
                        train_tv.setVisibility(View.VISIBLE);
                    } else if (color <= 100) {
                        train_tv.setVisibility(View.GONE);
                    }

                    menu_bg.getBackground().setAlpha(color);
                } else {
                    // Once item 0 has scrolled off, the bar is shown at the full cap of 250 with
                    // its title.
                    train_tv.setVisibility(View.VISIBLE);
                    menu_bg.getBackground().setAlpha(250);
                }
            }
        });
    }

    private void getIndexData(final int requestCode) {
        String url = Urls.getUrl(Urls.COURSE_INDEX_URL);
        Map<String, String> params = new HashMap<>();
        // Always asks for page 1; the same url and params also key the cache lookup.
        params.put("p", "1");
        String cache = getCache(url, params);
        // A non-empty cache is rendered at once through handleNetWorkData. The request below is
        // sent either way, so the reply replaces the cached view when it arrives.
        if (cache != null && !cache.equals("")) {
            hasCache = true;
            handleNetWorkData(cache, requestCode);
        } else {
            hasCache = false;
        }
        //加入请求队列
        addRequest(url, params, Request.Method.POST, requestCode);
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        switch (requestCode) {
            case REQUEST_INDEX_CODE:
                // Stops the refresh spinner and makes sure the title bar is visible before telling
                // the user the request failed.
                swipeRefreshLayout.setRefreshing(false);
                menu_bg.setVisibility(View.VISIBLE);
                menu_rl.setVisibility(View.VISIBLE);
                showToast("网络异常，稍后重试");
                break;
        }
    }

    /**
     * Synchronized on the fragment, because both the cached string and the network reply pass
     * through here.
     */
    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the base class returns true, it has taken the reply and nothing below runs.
        if (super.handleNetWorkData(jsonData, requestCode))
            return true;
        switch (requestCode) {
            case REQUEST_INDEX_CODE:
                // This also runs for cached data, so a refresh with a cache stops the spinner
                // before the network reply arrives.
                swipeRefreshLayout.setRefreshing(false);
                // resultCode is inherited; only a value of 0 leads to parsing, and any other value
                // leaves the screen as it was.
                if (resultCode == 0) {
                    indexHomeData(jsonData);
                }
                break;
        }
        return false;
    }

    private void indexHomeData(String jsonData) {
        TrainBean parsed = JsonUtils.getObjectData(jsonData, TrainBean.class);
        // A failed parse keeps the previous trainBean and lists and only shows a toast.
        if (parsed == null) {
            showToast("数据异常");
        } else {
            trainBean = parsed;
            train_index_title.setText(trainBean.getTitle());
            // top_adv must be non-null here, since initBannerView calls size on it.
            initBannerView(trainBean.getTop_adv());

            mCategoryEntityList.clear();
            mCategoryEntityList.addAll(trainBean.getCategories());
            mTrainCategoryAdapter.notifyDataSetChanged();

            mCourseListBeanList.clear();
            mCourseListBeanList.addAll(trainBean.getCourseList());
            // The refilled list is handed to the adapter again, and then the whole list is
            // redrawn.
            mTrainLessonListAdpter.addDatas(mCourseListBeanList);
            mTrainLessonListAdpter.notifyDataSetChanged();
        }
    }

    private void initBannerView(List<WsAdInfo> ads) {
        adapterBanner = new AdapterBanner(mActivity, ads);
        // The side buffer equals the ad count, and setAdapter gets count * 1000, for example 4000
        // for four ads. Unlike the row banners, this indicator is always attached, even for a
        // single ad.
        int count = ads.size();
        mViewFlow.setSideBuffer(count);
        mViewFlow.setViewGroup(train_banner_rl);
        mViewFlow.setAdapter(adapterBanner, count * 1000);
        mViewFlow.setFlowIndicator(viewflowindic);
        mViewFlow.setTimeSpan(5000);
        mViewFlow.startAutoFlowTimer();
    }

    @Override
    public void onRefresh() {

        // The Handler is created on the thread that calls onRefresh, and the request is sent 1000
        // ms later. The success or error callback stops the spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getIndexData(REQUEST_INDEX_CODE);
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, CourseListActivity.class);
        Bundle bundle = new Bundle();
        // Grid positions line up with trainBean's category list, because mCategoryEntityList was
        // filled from it. The grid stays empty until trainBean is set, so trainBean is non-null
        // whenever a tap arrives.
        bundle.putSerializable("category", trainBean.getCategories().get(position));
        intent.putExtras(bundle);//得到bundle，设置数据
        startActivity(intent);
    }

    @Override
    public void MoreItemClick(View view, int postion) {
        Intent intent = new Intent(mActivity, CourseListActivity.class);
        Bundle bundle = new Bundle();
        // postion is the realPosition the adapter put in the row's tag, used here to index the
        // current trainBean's course list.
        bundle.putSerializable("category", trainBean.getCourseList().get(postion).getCategory());
        intent.putExtras(bundle);//得到bundle，设置数据
        startActivity(intent);
    }

    @Override
    public void toCourseItemClick(View view, int postion) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.train_search_btn://跳转到搜索页
                Intent intent = new Intent(mActivity, ComprehensiveSearchActivity.class);
                Bundle bundle = new Bundle();
                // Passes a "search_tab" extra set to "course" to ComprehensiveSearchActivity.
                bundle.putString("search_tab", "course");
                intent.putExtras(bundle);//得到bundle，设置数据
                startActivity(intent);
                break;
        }

    }
}
