/*
 * Shows a paged, filterable course list with a category filter and a sort filter, and opens the
 * search page or a course's detail page on tap. Loading is chained: filter options are fetched
 * first, and parsing them starts the first-page course request. Every reply, from cache or
 * network, comes back through handleNetWorkData with a request code that decides how it is
 * handled. The filter bar exists twice, once as a list header and once as a pinned copy; both
 * copies are kept in sync and a scroll check shows one or the other. currentPageIndex is shared by
 * refresh, load-more and filter changes.
 */
package module.lesson.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.ScreenUtils;
import common.utils.Utils;
import common.views.XPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.lesson.activity.CourseDetailActivity;
import module.lesson.adapter.CourseAdapter;
import module.lesson.adapter.CourseCategoryAdapter;
import module.lesson.adapter.CourseSortAdapter;
import module.lesson.entity.CategoryEntity;
import module.lesson.entity.CourseEntity;
import module.lesson.entity.CourseFilterEntity;
import module.lesson.entity.SortEntity;
import module.search.activity.ComprehensiveSearchActivity;

/**
 * 课程列表页
 */
public class CourseListFragment extends HwsFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Used as the log tag and also assigned to the inherited requestTag in createView.
     */
    private static final String TAG = "LessonListFragment";

    // ======>网络请求RequestCode
    private final int REQUEST_CODE_GET_LIST = 8;
    /**
     * The four codes route replies: GET_LIST is a first page after filter parsing or a filter
     * change, REFRESH_LIST is pull-down, ADD_LIST is pull-up append, and GET_FILTER is the filter
     * options.
     */
    private final int REQUEST_CODE_REFRESH_LIST = 9;
    private final int REQUEST_CODE_ADD_LIST = 16;
    private final int REQUEST_CODE_GET_FILTER = 17;

    // 标题栏
    private RelativeLayout top_title;
    private Button top_title_back;
    private Button top_title_btn2;
    private TextView top_title_name;
    private View systemBar;

    // 悬浮的和head中的课程筛选栏
    private View headView;
    /**
     * Copy of the filter bar that sits outside the list; the fields prefixed with p belong to it,
     * and their unprefixed twins belong to headView.
     */
    private View pinnedView;
    private View llyCategoryFilter;
    private TextView tvCategoryFilter;
    private ImageView ivCategoryFilter;
    private View pllyCategoryFilter;
    private TextView ptvCategoryFilter;
    private ImageView pivCategoryFilter;

    private View llySort;
    private TextView tvSort;
    private ImageView ivSort;
    private View pllySort;
    private TextView ptvSort;
    private ImageView pivSort;

    // 附加布局
    private View additionalView;

    // 课程列表
    private XPullToRefreshListView mListView;

    // 适配器
    private CourseAdapter mAdapter;

    // 当前分类
    private CategoryEntity currentCategoryEntity;

    // 当前排序
    private SortEntity currentSortEntity;

    // 分类集合
    private List<CategoryEntity> categoryList;

    // 排序集合
    private List<SortEntity> sortList;

    // 列表数据
    private List<CourseEntity> mList;

    /**
     * Created in initData before the scroll listener is registered, so refreshFilterLayoutStatus
     * never runs with a null handler.
     */
    private Handler mHandler;
    // 当前页码
    private int currentPageIndex = 1;
    // 课程筛选Pinned Layout在屏幕上的位置（分类）
    private int[] pinnedFilterLayoutXY = new int[2];
    // 课程筛选Head Layout在屏幕上的位置（分类）
    private int[] filterLayoutXY = new int[2];

    /**
     * 是否展示标题栏的返回按钮
     */
    private boolean showBackBtn = false;

    /**
     * Reads the starting category and back-button flag from the host activity's extras, then
     * inflates the page and the list header.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // Without extras both values keep their defaults: no preset category and no back button.
        if (mActivity != null && mActivity.getIntent() != null
                && mActivity.getIntent().getExtras() != null) {
            currentCategoryEntity = (CategoryEntity) mActivity.getIntent().getExtras()
                    .getSerializable("category");
            showBackBtn = mActivity.getIntent().getExtras()
                    .getBoolean("showbackbtn", false);
        }
        requestTag = TAG;
        // Inflated with no parent because initView attaches it to the list as a header view.
        headView = inflater.inflate(R.layout.course_filter_head, null);
        return inflater.inflate(R.layout.course_list_fragment, container, false);
    }

    /**
     * Wires the title bar and sizes the status-bar placeholder to the device's status bar height.
     */
    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        View divider = top_title.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
        systemBar = view.findViewById(R.id.systemBar);
        if (showBackBtn) {
            top_title_back.setVisibility(View.VISIBLE);
        } else {
            top_title_back.setVisibility(View.INVISIBLE);
        }
        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2
                .setBackgroundResource(R.drawable.ic_actionbar_blue_search);
        top_title_name.setText("课程");
        // A view with no layout params yet gets fresh ones, so the width and height below always
        // have an object to land on.
        RelativeLayout.LayoutParams systemBarParams = (RelativeLayout.LayoutParams) systemBar.getLayoutParams();
        if (systemBarParams == null) {
            systemBarParams = new RelativeLayout.LayoutParams(0, 0);
        }
        systemBarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        systemBarParams.height = ScreenUtils.getStatusBarHeight(mActivity);
        systemBar.setLayoutParams(systemBarParams);
        // 状态栏占位只在API 19及以上显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        } else {
            systemBar.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the same filter ids once under pinnedView and once under headView, so each id gives
     * one view per copy.
     */
    @Override
    public void initView(View view) {
        // 悬浮布局
        pinnedView = view.findViewById(R.id.pinnedView);
        pllyCategoryFilter = pinnedView.findViewById(R.id.llyCategoryFilter);
        ptvCategoryFilter = (TextView) pinnedView
                .findViewById(R.id.tvCategoryFilter);
        pivCategoryFilter = (ImageView) pinnedView
                .findViewById(R.id.ivCategoryFilter);

        pllySort = pinnedView.findViewById(R.id.llySort);
        ptvSort = (TextView) pinnedView.findViewById(R.id.tvSort);
        pivSort = (ImageView) pinnedView.findViewById(R.id.ivSort);

        // Head布局
        llyCategoryFilter = headView.findViewById(R.id.llyCategoryFilter);
        tvCategoryFilter = (TextView) headView.findViewById(R.id.tvCategoryFilter);
        ivCategoryFilter = (ImageView) headView.findViewById(R.id.ivCategoryFilter);

        llySort = headView.findViewById(R.id.llySort);
        tvSort = (TextView) headView.findViewById(R.id.tvSort);
        ivSort = (ImageView) headView.findViewById(R.id.ivSort);

        // 显示分割线
        View diverView = headView.findViewById(R.id.diverView);
        diverView.setVisibility(View.VISIBLE);

        // 列表视图
        mListView = (XPullToRefreshListView) view.findViewById(R.id.listView);

        // 附加视图，记录了LoadingView、NoDataView、NoNetWorkView和DataErrorView
        additionalView = view.findViewById(R.id.additionalView);

        // Adding the bar as a header shifts every list position by the header count, which
        // onItemClick corrects for.
        mListView.getRefreshableView().addHeaderView(headView);

        // 给列表View设置事件监听
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        // Both the containers and their text views get listeners; since the two copies share ids,
        // one switch case in onClick serves either copy.
        llyCategoryFilter.setOnClickListener(this);
        pllyCategoryFilter.setOnClickListener(this);
        llySort.setOnClickListener(this);
        pllySort.setOnClickListener(this);
        tvSort.setOnClickListener(this);
        ptvSort.setOnClickListener(this);
        tvCategoryFilter.setOnClickListener(this);
        ptvCategoryFilter.setOnClickListener(this);
    }

    /**
     * Sets labels for any preset filters, binds the adapter to mList, starts the scroll-driven
     * pinning check and begins loading the filters.
     */
    @Override
    public void initData() {
        // 类别筛选、排序筛选
        if (currentCategoryEntity != null) {
            ptvCategoryFilter.setText(currentCategoryEntity.getCategory());
            tvCategoryFilter.setText(currentCategoryEntity.getCategory());
        }
        if (currentSortEntity != null) {
            ptvSort.setText(currentSortEntity.getTxt());
            tvSort.setText(currentSortEntity.getTxt());
        }

        // Must exist before the scroll listener below can fire, since every scroll callback posts
        // through it.
        mHandler = new Handler();
        mList = new ArrayList<CourseEntity>();
        mAdapter = new CourseAdapter(mActivity, mList);
        mListView.setAdapter(mAdapter);
        // 课程筛选Head Layout在屏幕上的位置（分类）
        headView.getLocationOnScreen(filterLayoutXY);
        // 课程筛选Pinned Layout在屏幕上的位置（分类）
        pinnedView.getLocationOnScreen(pinnedFilterLayoutXY);

        // Every scroll event reruns the pinning check, so the visible copy of the filter bar
        // follows the header as it moves.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // A zero delay still posts the check to the message queue, so it runs after this
                // callback returns.
                refreshFilterLayoutStatus(0);
            }
        });

        // 加载时显示
        showLoadingView();
        // 获取筛选分类条件
        getFilterData(true);
    }

    /**
     * 获取筛选分类条件，第一次加载时先显示缓存（如果有的话）
     *
     * @param needLoadCacheFirst
     *            是否需要下第一次加载时先显示缓存
     */
    private void getFilterData(boolean needLoadCacheFirst) {

        // Filter options take no parameters, so the cache key is the URL with an empty map.
        final String url = Urls.getUrl(Urls.COURSE_FILTER_LIST);
        Map<String, String> params = new HashMap<String, String>();
        // 重置hasCache字段
        hasCache = false;
        // 获取缓存
        if (needLoadCacheFirst) {
            // Cached filters are parsed at once, and parsing starts the course request, so the
            // page can show data before the network answers.
            String cache = getCache(url, params);
            if (cache != null && !cache.equals("")) {
                // 标记已有缓存
                hasCache = true;
                handleNetWorkData(cache, REQUEST_CODE_GET_FILTER);
            }
        }

        // The network request is sent whether or not a cache hit was shown; its reply is handled
        // the same way again.
        addRequest(url, params, Request.Method.POST, REQUEST_CODE_GET_FILTER);
    }

    /**
     * 获取课程列表
     *
     * @param pageIndex
     * @param requestCode
     * @param needLoadCacheFirst
     */
    private void getData(int pageIndex, int requestCode,
                         final boolean needLoadCacheFirst) {
        // With no category or sort chosen the server gets empty strings for those parameters.
        String categoryId = "";
        String sortId = "";
        if (currentCategoryEntity != null) {
            categoryId = currentCategoryEntity.getCategory_id();
        }
        if (currentSortEntity != null) {
            sortId = currentSortEntity.getValue();
        }
        LogUtil.d(TAG, "pageIndex:" + pageIndex + ", categoryId:" + categoryId
                + ", sortId:" + sortId);

        String url = Urls.getUrl(Urls.COURSE_LIST_URL);
        Map<String, String> params = new HashMap<String, String>();
        // The page number p starts at 1; addData raises it and failures lower it again.
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("category_id", categoryId);
        params.put("order_type", sortId);
        params.put("p", String.valueOf(pageIndex));

        // 重置hasCache字段
        hasCache = false;
        // 获取缓存
        if (needLoadCacheFirst) {
            // hasCache is reset just above, so after this call it reflects only this request's
            // cache and decides in handleErrorResponse whether a failure replaces the shown rows
            // with the error view.
            String cache = getCache(url, params);
            if (cache != null && !cache.equals("")) {
                // 标记已有缓存
                hasCache = true;
                handleNetWorkData(cache, requestCode);
            }
        }

        addRequest(url, params, Request.Method.POST, requestCode);
    }

    /**
     * 解析获取到的筛选条件（包括分类和排序等）数据，解析完成后，向服务器请求第一页课程列表
     *
     * @param jsonData
     */
    private void resolveFilterData(String jsonData) {
        // A null parse result or a missing category or sort list shows the error view and stops
        // the chain, so no course request is sent.
        CourseFilterEntity courseFilterEntity = JsonUtils.getObjectData(
                jsonData, CourseFilterEntity.class);

        if (courseFilterEntity == null) {
            showErrorView();
            return;
        }

        categoryList = courseFilterEntity.getCategories();
        sortList = courseFilterEntity.getSorts();
        if (categoryList == null || sortList == null) {
            showErrorView();
            return;
        }

        // 解析完筛选条件后，更新currentCategoryEntity
        for (int i = 0; currentCategoryEntity != null
                && i < categoryList.size(); i++) {
            // The preset category from the intent is a separate deserialized object; swapping in
            // the list's own instance means later setSelected calls on currentCategoryEntity flag
            // the entry the popup adapter displays.
            if (categoryList.get(i).equals(currentCategoryEntity)) {
                currentCategoryEntity = categoryList.get(i);
                ptvCategoryFilter.setText(currentCategoryEntity.getCategory());
                tvCategoryFilter.setText(currentCategoryEntity.getCategory());
            }
        }

        // 获取第一页课程列表
        currentPageIndex = 1;
        // Runs on every successful filter parse, so a fresh filter reply always reloads page 1
        // with the current category and sort.
        getData(currentPageIndex, REQUEST_CODE_GET_LIST, true);
    }

    /**
     * 课程筛选布局滚到列表最上端时，吸顶显示
     */
    private void refreshFilterLayoutStatus(long delayMillis) {
        // Compares the screen Y of the header bar with that of the pinned bar. For example, header
        // at 300 and pinned at 200 keeps the header copy; once scrolling brings the header to 200
        // or above, the pinned copy shows instead.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 课程筛选Head Layout在屏幕上的位置（分类）
                headView.getLocationOnScreen(filterLayoutXY);
                // 课程筛选Pinned Layout在屏幕上的位置（分类）
                pinnedView.getLocationOnScreen(pinnedFilterLayoutXY);

                LogUtil.d(TAG, "filterLayoutXY[1]:" + filterLayoutXY[1]
                        + ", pinnedFilterLayoutXY[1]:"
                        + pinnedFilterLayoutXY[1]);

                // Zero means the swap happens exactly when the two tops meet; a positive value
                // would swap that many pixels earlier.
                int offest = 0;

                // 课程筛选头部Layout滚动到悬浮View的位置或更上方
                if (filterLayoutXY[1] + offest <= pinnedFilterLayoutXY[1]) {
                    // 显示悬浮View，并隐藏Head Layout中的View
                    pinnedView.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the header's space in the list, so the rows
                    // below do not jump when the pinned copy takes over.
                    headView.setVisibility(View.INVISIBLE);
                } else {
                    // 显示Head Layout中的View，并隐藏悬浮View
                    pinnedView.setVisibility(View.INVISIBLE);
                    headView.setVisibility(View.VISIBLE);
                }
            }
        }, delayMillis);
    }

    /**
     * 刷新数据（从第一页开始刷新）
     */
    private void refreshData() {
        // Load-more is turned back on before the request; refreshList then sets the final mode
        // from the row count.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
    }

    /**
     * 加载更多数据
     */
    private void addData() {
        // The page number is raised before the request is sent. An empty page or a failed
        // request lowers it again.
        currentPageIndex += 1;
        // For example, with pages 1 to 3 shown this asks for page 4; if page 4 is empty the index
        // drops back to 3, so the next pull asks for 4 again.
        getData(currentPageIndex, REQUEST_CODE_ADD_LIST, false);
    }

    /**
     * 刷新课程列表
     *
     * @param list
     * @param needClear
     *            是否需要清空列表
     */
    private void refreshList(List<CourseEntity> list, boolean needClear) {
        // A null list means the data could not be parsed. A first page or refresh shows the error
        // view. A failed append shows a toast, steps the page back and keeps the rows shown.
        if (list == null) {
            if (needClear) {
                showErrorView();
            } else {
                currentPageIndex -= 1;
                toastMessage(R.string.load_data_error);
            }
            return;
        }

        // A first page or refresh replaces all rows; an append keeps them and only adds.
        if (needClear) {
            mList.clear();
        } else {
            // 判断是否没有更多
            if (list.size() < 1) {
                // An empty append keeps the rows already shown and only steps the page back and
                // tells the user.
                currentPageIndex -= 1;
                toastMessage("没有更多了");
            }
        }

        // 添加列表数据
        for (int i = 0; i < list.size(); i++) {
            mList.add(list.get(i));
        }

        // With zero rows after the merge the no-data view replaces the list, even after an empty
        // refresh.
        if (mList.size() == 0) {
            showNoDataView();
        } else {
            showNormalView();
        }

        // 当前已加载的课程总数少于5时设置只能下拉刷新
        if (mList.size() < 5) {
            // For example, a first page of 3 rows allows only pull-down; at 5 or more rows pull-up
            // paging is enabled.
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        // The adapter holds the same mList instance, so notifying is enough to redraw it.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 恢复加载
     */
    private void reloadData() {
        // Restarts from the filter request without cache, so a retry reloads filters and then page
        // 1.
        showLoadingView();
        getFilterData(false);
    }

    /**
     * Returns null when the data cannot be parsed, which refreshList treats as a load error.
     */
    private List<CourseEntity> getList(String jsonData) {
        return JsonUtils.getListData(jsonData, CourseEntity.class);
    }

    /**
     * The pinned bar stays visible over the status panel so the filters are still reachable while
     * the list is hidden.
     */
    @Override
    public void showLoadingView() {
        // 列表部分隐藏
        mListView.setVisibility(View.GONE);
        pinnedView.setVisibility(View.VISIBLE);
        // 其他状态提示部分显示
        additionalView.setVisibility(View.VISIBLE);
        // 获取其他状态提示部分内部4个区域控件
        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);

        loadingView.setVisibility(View.VISIBLE);
        llyNoDataView.setVisibility(View.GONE);
        llyNoNetwork.setVisibility(View.GONE);
        llyDataError.setVisibility(View.GONE);

        // 加载过程中点击无效
        loadingView.setOnClickListener(this);
    }

    /**
     * The pinned copy is hidden here; the next scroll check decides again which copy shows.
     */
    @Override
    public void showNormalView() {
        // 列表显示
        mListView.setVisibility(View.VISIBLE);
        pinnedView.setVisibility(View.INVISIBLE);
        // 其他状态提示部分隐藏
        additionalView.setVisibility(View.GONE);
    }

    /**
     * Shown when a load yields zero rows; its retry button reloads from the filters.
     */
    @Override
    public void showNoDataView() {
        // 列表部分隐藏
        mListView.setVisibility(View.GONE);
        pinnedView.setVisibility(View.VISIBLE);
        // 其他状态提示部分显示
        additionalView.setVisibility(View.VISIBLE);
        // 获取其他状态提示部分内部4个区域控件
        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);

        loadingView.setVisibility(View.GONE);
        llyNoDataView.setVisibility(View.VISIBLE);
        llyNoNetwork.setVisibility(View.GONE);
        llyDataError.setVisibility(View.GONE);

        // 点击重新加载
        llyNoDataView.setOnClickListener(this);
        // ibtNoData leads to reloadData in onClick.
        llyNoDataView.findViewById(R.id.ibtNoData).setOnClickListener(this);
    }

    @Override
    public void showErrorView() {
        // 列表部分隐藏
        mListView.setVisibility(View.GONE);
        pinnedView.setVisibility(View.VISIBLE);
        // 其他状态提示部分显示
        additionalView.setVisibility(View.VISIBLE);
        // 获取其他状态提示部分内部4个区域控件
        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);

        loadingView.setVisibility(View.GONE);
        llyNoDataView.setVisibility(View.GONE);

        // 网络/数据有误
        if (!NetUtil.isNetworkConnected(mActivity)) {
            // The panel shown is chosen from connectivity at call time: no-network when offline,
            // data-error otherwise.
            llyNoNetwork.setVisibility(View.VISIBLE);

            // 点击重新加载
            llyNoNetwork.setOnClickListener(this);
            llyNoNetwork.findViewById(R.id.ibtNoNetwork).setOnClickListener(
                    this);
        } else {
            llyDataError.setVisibility(View.VISIBLE);

            // 点击重新加载
            llyDataError.setOnClickListener(this);
            llyDataError.findViewById(R.id.ibtDataError)
                    .setOnClickListener(this);
        }
    }

    /**
     * Does nothing until filter data has been parsed, since categoryList is null before then.
     */
    private void showCategoryFilterPop() {
        if (categoryList == null) {
            return;
        }
        // 分类筛选弹窗
        final PopupWindow categoryFilterPop = new PopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.team_moments_time_filter_pop, null);
        // 外部view
        View extraView = view.findViewById(R.id.extraView);
        // 列表
        ListView lvSort = (ListView) view.findViewById(R.id.lvSort);
        final CourseCategoryAdapter adapter = new CourseCategoryAdapter(mActivity,
                categoryList);
        lvSort.setAdapter(adapter);
        // 设置当前分类处于被选中状态
        for (int i = 0; i < categoryList.size(); i++) {
            // Marks the current category so the adapter can highlight it; flags set here persist
            // on the shared list objects.
            if (categoryList.get(i).equals(currentCategoryEntity)) {
                categoryList.get(i).setSelected(true);
            }
        }

        // 下拉列表消失时，还原图标和文字颜色
        categoryFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pivCategoryFilter.setBackgroundResource(R.drawable.ic_dzpyq_xll);
                ivCategoryFilter.setBackgroundResource(R.drawable.ic_dzpyq_xll);
                ptvCategoryFilter.setTextColor(getColorById(R.color.txt_color3));
                tvCategoryFilter.setTextColor(getColorById(R.color.txt_color3));
            }
        });

        lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Closing first triggers the dismiss listener, which restores both bars' icon and
                // text color.
                categoryFilterPop.dismiss();
                currentCategoryEntity = categoryList.get(position);
                // Finds the entry flagged as selected before this click; if several are flagged,
                // the last one wins.
                CategoryEntity cate = null;
                for (int i = 0; i < categoryList.size(); i++) {
                    CategoryEntity tempCate = categoryList.get(i);
                    if (tempCate.isSelected()) {
                        cate = tempCate;
                    }
                }
                // 点击了未选中项
                if (!currentCategoryEntity.equals(cate)) {
                    // Only a click on a different category reloads: page 1 is requested with
                    // GET_LIST, and that reply closes this dialog.
                    showDialog("正在加载...", false);
                    currentPageIndex = 1;
                    getData(currentPageIndex, REQUEST_CODE_GET_LIST, false);
                    tvCategoryFilter.setText(currentCategoryEntity.getCategory());
                    ptvCategoryFilter.setText(currentCategoryEntity.getCategory());
                    // Clears every flag and sets only the new one, so exactly one category stays
                    // flagged afterwards.
                    for (int i = 0; i < categoryList.size(); i++) {
                        categoryList.get(i).setSelected(false);
                    }
                    currentCategoryEntity.setSelected(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        extraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryFilterPop.dismiss();
            }
        });

        // A background drawable lets the focusable, outside-touchable popup close on a touch
        // outside it.
        ColorDrawable dw = new ColorDrawable(getResources().getColor(
                R.color.transparent));
        categoryFilterPop.setBackgroundDrawable(dw);
        categoryFilterPop.setFocusable(true);
        categoryFilterPop.setOutsideTouchable(true);
        categoryFilterPop.setContentView(view);
        if (pinnedView.getVisibility() != View.VISIBLE) {
            // Offsets the popup from the text's bottom by half the bar's spare height. For
            // example, a 100 px bar with 40 px text gives 30, which puts the popup at the bar's
            // bottom edge when the text is centered.
            int yOff = (headView.getHeight() - tvCategoryFilter.getHeight()) / 2;
            categoryFilterPop.showAsDropDown(tvCategoryFilter, 0, yOff);
        } else {
            int yOff = ((pinnedView.getHeight() - ptvCategoryFilter.getHeight()) / 2 + 1);
            categoryFilterPop.showAsDropDown(ptvCategoryFilter, 0, yOff);
        }
        // Both copies are highlighted so the look matches whichever copy is visible while the
        // popup is open.
        ivCategoryFilter.setBackgroundResource(R.drawable.ic_dzpyq_sl);
        pivCategoryFilter.setBackgroundResource(R.drawable.ic_dzpyq_sl);
        ptvCategoryFilter.setTextColor(getColorById(R.color.txt_color_main));
        tvCategoryFilter.setTextColor(getColorById(R.color.txt_color_main));
    }

    /**
     * 显示排序弹窗
     */
    private void showTimeFilterPop() {
        // Same flow as the category popup, but no entry is flagged before it opens; flags come
        // only from earlier clicks here.
        if (sortList == null) {
            return;
        }
        // 排序弹窗
        final PopupWindow timeFilterPop = new PopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.team_moments_time_filter_pop, null);
        // 外部view
        View extraView = view.findViewById(R.id.extraView);
        // 列表
        ListView lvSort = (ListView) view.findViewById(R.id.lvSort);
        final CourseSortAdapter adapter = new CourseSortAdapter(mActivity, sortList);
        lvSort.setAdapter(adapter);

        lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                timeFilterPop.dismiss();
                // currentSortEntity is set before the check, so the comparison is between the
                // clicked entry and the one flagged earlier.
                currentSortEntity = sortList.get(position);
                SortEntity sor = null;
                for (int i = 0; i < sortList.size(); i++) {
                    SortEntity tempSor = sortList.get(i);
                    if (tempSor.isSelected()) {
                        sor = tempSor;
                    }
                }
                // 点击了未选中项
                if (!currentSortEntity.equals(sor)) {
                    // The first sort choice finds no flagged entry, so it always reloads.
                    showDialog("正在加载...", false);
                    currentPageIndex = 1;
                    getData(currentPageIndex, REQUEST_CODE_GET_LIST, false);
                    tvSort.setText(currentSortEntity.getTxt());
                    ptvSort.setText(currentSortEntity.getTxt());
                    for (int i = 0; i < sortList.size(); i++) {
                        sortList.get(i).setSelected(false);
                    }
                    currentSortEntity.setSelected(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // 下拉列表消失时，还原图标和文字颜色
        timeFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivSort.setBackgroundResource(R.drawable.ic_dzpyq_xll);
                pivSort.setBackgroundResource(R.drawable.ic_dzpyq_xll);
                tvSort.setTextColor(getColorById(R.color.txt_color3));
                ptvSort.setTextColor(getColorById(R.color.txt_color3));
            }
        });
        extraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeFilterPop.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(getResources().getColor(
                R.color.transparent));
        timeFilterPop.setBackgroundDrawable(dw);
        timeFilterPop.setFocusable(true);
        timeFilterPop.setOutsideTouchable(true);
        timeFilterPop.setContentView(view);
        if (pinnedView.getVisibility() != View.VISIBLE) {
            int yOff = (headView.getHeight() - tvSort.getHeight()) / 2;
            timeFilterPop.showAsDropDown(tvSort, 0, yOff);
        } else {
            int yOff = ((pinnedView.getHeight() - ptvSort.getHeight()) / 2 + 1);
            timeFilterPop.showAsDropDown(ptvSort, 0, yOff);
        }
        ivSort.setBackgroundResource(R.drawable.ic_dzpyq_sl);
        pivSort.setBackgroundResource(R.drawable.ic_dzpyq_sl);
        tvSort.setTextColor(getColorById(R.color.txt_color_main));
        ptvSort.setTextColor(getColorById(R.color.txt_color_main));
    }

    @Override
    public void onClick(View v) {
        // The pinned and header copies share ids, so each case below handles taps from either
        // copy.
        switch (v.getId()) {
            case R.id.top_title_back:
                finish(0);
                break;
            case R.id.top_title_btn2:
                // 搜索页
                Intent intent = new Intent(mActivity,
                        ComprehensiveSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("search_tab", "course");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ibtNoData:
            case R.id.ibtDataError:
                // 空数据/数据有误，重新加载
                reloadData();
                break;
            case R.id.ibtNoNetwork:
                // 无网络，重新加载
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
            // Tapping the container or its text opens the same popup.
            case R.id.llyCategoryFilter:
            case R.id.tvCategoryFilter:
                showCategoryFilterPop();
                break;
            case R.id.llySort:
            case R.id.tvSort:
                showTimeFilterPop();
                break;
            default:
                break;
        }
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
        // 有header，实际点击的items position和adapter中的position不对应
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        // For example, if the header count is 1, tapped position 1 maps to mList index 0.
        LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount="
                + headerCount);
        // Taps on header rows give a negative index and are ignored.
        if (position - headerCount >= 0) {
            CourseEntity courseEntity = mList.get(position - headerCount);
            String cid = courseEntity.getId();
            Bundle bundle = new Bundle();
            bundle.putString("cid", cid);
            Intent intent = new Intent(mActivity, CourseDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();
        // Only first-page and filter failures switch to the error view, and only when no cached
        // data was shown.
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // hasCache holds the value from the most recent getData or getFilterData call,
                // since both reset it.
                if (!hasCache) {
                    showErrorView();
                }
                break;
            case REQUEST_CODE_REFRESH_LIST:
                toastMessage("刷新失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_ADD_LIST:
                // Undoes the increment done in addData, so the failed page is asked for again on
                // the next pull.
                currentPageIndex -= 1;
                toastMessage("加载失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_GET_FILTER:
                if (!hasCache) {
                    showErrorView();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Handles both cached and network data; a true result from the superclass ends handling after
     * closing the dialog and progress.
     */
    @Override
    public synchronized boolean handleNetWorkData(String jsonData,
                                                  int requestCode) {
        // The pull indicator is stopped before anything else, so it also stops when the superclass
        // consumes the reply.
        if (requestCode == REQUEST_CODE_REFRESH_LIST
                || requestCode == REQUEST_CODE_ADD_LIST) {
            mListView.onRefreshComplete();
        }
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissDialog();
            dismissProgress();
            return true;
        } else {
            switch (requestCode) {
                case REQUEST_CODE_GET_LIST:
                    // A GET_LIST can come from a filter change that opened a loading dialog, which
                    // is closed here.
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
                case REQUEST_CODE_GET_FILTER:
                    resolveFilterData(jsonData);
                    break;
                default:
                    break;
            }

            // Every code handled by this switch returns false.
            return false;
        }
    }
}
