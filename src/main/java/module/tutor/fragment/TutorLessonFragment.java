/*
 * Shows a tutor's paged course list with pull-to-refresh, a filter popup and error, empty and
 * loading states. initData needs tutorId to be set first; it then requests page 1 and builds the
 * filter popup. Pull-down, pull-up, filter picks and reload clicks all go through getData, each
 * tagged with one of three request codes. The responses come back in handleNetWorkData or
 * handleErrorResponse, and the code picks how refreshList merges the parsed page into mList.
 * currentPageIndex is the state these paths share: it is raised before a load-more request and
 * lowered again when that request fails.
 */
package module.tutor.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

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

import module.lesson.activity.CourseDetailActivity;
import module.lesson.adapter.CourseAdapter;
import module.lesson.entity.CourseEntity;
import module.tutor.adapter.POPAdapter;
import module.tutor.customview.NestedListView;
import module.tutor.entity.POPItem;
import module.tutor.entity.TutorLessonEntityV41;

public class TutorLessonFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
    private final static String TAG = "TutorLessonFragment";

    /**
     * Each code tags a request to the same endpoint, so the response handlers can tell a first
     * load or filter switch (replace the list, dismiss the dialog), a pull-down (replace) and a
     * pull-up (append, step the page back on failure) apart.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;

    private NestedListView mListView;// 列表
    private CourseAdapter mAdapter;// 列表适配器
    private List<CourseEntity> mList;// 列表数据
    private View loadingView, loadErrorView;//加载中，加载失败布局
    private TextView tvAllLessonCount, tvAllLessontxt, tvFilter;

    /**
     * filterName and filterId are parallel arrays: index i pairs a label with the course_type
     * value sent to the server, so both must keep the same length and order.
     */
    private final String[] filterName = {"全部", "未完成", "有录播"};
    private final String[] filterId = {"all", "nostart", "haslb"};
    private PopupWindow mSortWindow;
    private String course_type = filterId[0];//接口url中需要的参数
    /**
     * A 1-based page number, sent as the "p" parameter; every reload path resets it to 1.
     */
    private int currentPageIndex = 1;
    private TutorLessonEntityV41 lessonEntitys;

    private String tutorId;


    /**
     * Must be called before initData runs; with an empty id, initData shows the error view and
     * never builds the list or the filter popup.
     */
    public void setTutorId(String userId) {
        this.tutorId = userId;
    }


    /**
     * 创建布局界面
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestTag = TAG;
        return inflater.inflate(R.layout.tutor_lesson_fragment, null);
    }

    /**
     * 初始化标题栏
     */
    @Override
    public void initTitleBar(View view) {

    }

    /**
     * 初始化布局
     */
    @Override
    public void initView(View view) {
        mListView = (NestedListView) view.findViewById(R.id.listView);
        loadingView = view.findViewById(R.id.loadingView);	//加载中
        loadErrorView = view.findViewById(R.id.loadErrorView);// 加载失败

        tvAllLessonCount = (TextView) view.findViewById(R.id.tvAllLessonCount);
        tvAllLessontxt = (TextView) view.findViewById(R.id.tvAllLessontxt);
        tvFilter = (TextView) view.findViewById(R.id.tvFilter);

        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        tvFilter.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (Utils.isEmpty(tutorId)) {
            showErrorView();
            toastMessage("无效的导师ID");
        } else {
            // The adapter keeps mList, so later changes must mutate this same list and call
            // notifyDataSetChanged rather than replace it.
            mList = new ArrayList<>();
            mAdapter = new CourseAdapter(mActivity, mList);
            mAdapter.setNeedShowStudentCount(false);
            mAdapter.setUseSmallPic(true);
            mListView.setAdapter(mAdapter);
            showLoadingView();
            currentPageIndex = 1;
            getData(course_type, currentPageIndex, REQUEST_CODE_GET_LIST);
            // The popup is built only on this branch, so mSortWindow stays null when the tutor id
            // is empty, which is why showFilterWindow checks it.
            initFilterWindow();
        }
    }

    // 获取导师课程列表信息
    private void getData(String course_type, int pageIndex, int requestCode) {
        LogUtil.d(TAG, "getData, course_type=" + course_type + ", pageIndex=" + pageIndex + ", requestCode=" + requestCode);
        if (Utils.isEmpty(tutorId)) {
            showErrorView();
            toastMessage("无效的导师ID");
        } else {
            String url = Urls.getUrl(Urls.TEACHER_COURSE);
            // The request carries the local user id, the tutor id, the current filter type and the
            // page; the response goes back through the handlers under requestCode.
            Map<String, String> params = new HashMap<>();
            params.put("id", Utils.getLocalUid(mActivity));//传当前用户id
            params.put("tid", tutorId);//传导师id
            params.put("course_type", course_type);//课程筛选类型
            params.put("p", String.valueOf(pageIndex));
            addRequest(url, params, Request.Method.POST, requestCode);
        }
    }

    // 刷新数据
    private void refreshData() {
        // BOTH is set while the request runs; refreshList then narrows the mode to match the
        // number of rows that come back.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        currentPageIndex = 1;
        getData(course_type, currentPageIndex, REQUEST_CODE_REFRESH_LIST);
    }

    // 加载更多数据
    private void addData() {
        // The page counter is advanced before the request. A failed or unreadable response steps
        // it back.
        currentPageIndex++;
        getData(course_type, currentPageIndex, REQUEST_CODE_ADD_LIST);
    }

    // 更新列表
    private void refreshList(List<CourseEntity> list, boolean isRefresh) {
        // A null list means getList could not parse the response. A failed first load or refresh
        // shows the error view, while a failed load-more undoes its page increment, e.g. page 3
        // goes back to 2 so the next pull asks for 3 again.
        if (list == null) {
            if (isRefresh) {
                showErrorView();
            } else {
                currentPageIndex--;
                toastMessage(R.string.load_data_error);
            }
        } else {
            // A refresh clears the old rows before appending, while load-more appends; an empty
            // load-more page only shows a toast.
            if (isRefresh) {
                mList.clear();
            } else {
                if (list != null && list.size() < 1) {
                    toastMessage("没有更多了");
                }
            }
            for (int i = 0; i < list.size(); i++) {
                mList.add(list.get(i));
            }
            if (mList.size() == 0) {
                showNoDataView();
            }

            // The mode follows the total rows held, not the page size: 7 rows disable pulling
            // entirely, while 20 rows allow only pull-from-end for the next page.
            if (mList.size() < 10) {
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    // 获取数据异常后重新加载数据
    private void reloadData() {
        showLoadingView();
        currentPageIndex = 1;
        getData(course_type, currentPageIndex, REQUEST_CODE_GET_LIST);
    }


    /**
     * Besides parsing, this updates the total-course label and stores the parsed entity, so it
     * must run on the UI thread with the views already set up.
     */
    private List<CourseEntity> getList(String result) {
        lessonEntitys = JsonUtils.getObjectData(result, TutorLessonEntityV41.class);
        if (lessonEntitys == null) {
            return null;
        }
        tvAllLessonCount.setText(String.format(getStringById(R.string.all_aried_food_count), lessonEntitys.getAllcourse()));
        return lessonEntitys.getLists();
    }

    private void initFilterWindow() {

        // One POPItem per filter, holding the same id and label as the arrays above; the listener
        // below toggles their selected flags.
        final List<POPItem> filterList = new ArrayList<POPItem>();
        for (int i = 0; i < filterName.length; i++) {
            POPItem item = new POPItem();
            item.setId(filterId[i]);
            item.setName(filterName[i]);
            filterList.add(item);
        }

        View view = LayoutInflater.from(mActivity).inflate(R.layout.tutor_list_pop, null);
        ListView lvPop = (ListView) view.findViewById(R.id.lvPop);
        POPAdapter adater = new POPAdapter(mActivity, filterList);
        adater.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        lvPop.setAdapter(adater);

        mSortWindow = new PopupWindow();
        mSortWindow.setOutsideTouchable(true);
        mSortWindow.setFocusable(true);
        mSortWindow.setContentView(view);
        // 127 dp is converted to pixels so the popup keeps its width across screen densities.
        mSortWindow.setWidth(DisplayUtil.dip2px(mActivity, 127));
        mSortWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


        // Together with outside-touchable, a background drawable lets a tap outside the popup
        // close it.
        mSortWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the item list are ignored, so only a real filter row changes the
                // selection.
                if (position < filterList.size()) {
                    for (int i = 0; i < filterList.size(); i++) {
                        filterList.get(i).setIsSelected(false);
                    }
                    POPItem item = filterList.get(position);
                    item.setIsSelected(true);
                    tvAllLessontxt.setText(item.getName());

                    // A matching type is only logged; the reload below still runs for it.
                    if (course_type.equals(item.getId())) {
                        LogUtil.d(TAG, "type is same, type:" + course_type);
                    }

                    mSortWindow.dismiss();
                    course_type = item.getId();
                    // A filter switch keeps the list visible under a progress dialog rather than
                    // the loading view; the GET_LIST handlers dismiss it.
                    showDialog("正在加载...", false);
                    currentPageIndex = 1;
                    getData(course_type, currentPageIndex, REQUEST_CODE_GET_LIST);
                }
            }
        });

    }

    private void showFilterWindow() {
        if (mSortWindow != null)
            mSortWindow.showAsDropDown(tvFilter, 2, 0);
    }

    // 显示正常View
    @Override
    public void showNormalView() {
        mListView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    // 显示无数据View
    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        // The no-data panel and the two error panels share loadErrorView; each panel's click goes
        // to onClick, which reloads.
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);
        lly_no_data.setOnClickListener(this);
    }

    // 显示异常View
    @Override
    public void showErrorView() {
        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        // The network state picks the panel to show: no-network when offline, otherwise
        // data-anomaly.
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

    // 显示加载中View
    @Override
    public void showLoadingView() {
        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_no_data:
            case R.id.lly_data_anomalies:
                reloadData();
                break;
            // The no-network panel reloads only once a connection is up; otherwise it shows a
            // toast and keeps the panel.
            case R.id.lly_no_network:
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
            case R.id.tvFilter:
                showFilterWindow();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views shift list positions, so the header count is taken off first: with one
        // header, position 3 maps to mList index 2. Out-of-range positions, such as a footer, are
        // ignored.
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
        if (position - headerCount >= 0 && (position - headerCount) < mList.size()) {
            CourseEntity entity = mList.get(position - headerCount);
            String cid = entity.getId();
            Bundle bundle = new Bundle();
            // The course detail screen gets the course id under the key "cid".
            bundle.putString("cid", cid);
            Intent intent = new Intent(mActivity, CourseDetailActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void handleErrorResponse(String result, int requestCode) {
        // 页面结束刷新
        LogUtil.e(TAG, " " + result);
        // Both the dialog and the progress indicator are dismissed for every request code, so a
        // filter switch never leaves its dialog showing.
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST: {
                // A failed first load shows the error view only when hasCache is false; otherwise
                // the current content stays on screen.
                if (!hasCache) {
                    showErrorView();
                }
                break;
            }
            case REQUEST_CODE_REFRESH_LIST: {
                toastMessage("刷新失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            }
            case REQUEST_CODE_ADD_LIST: {
                // Undoes the increment made in addData so the failed page is requested again on
                // the next pull.
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            }
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String result, int requestCode) {
        boolean isNoNetWork = false;
        // 页面结束刷新
        if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
            mListView.onRefreshComplete();
        }
        // A true result means the response is not treated as list data. A load-more page is
        // stepped back, the dialogs are dismissed and the value is passed back to the caller.
        isNoNetWork = super.handleNetWorkData(result, requestCode);
        if (isNoNetWork) {
            if (requestCode == REQUEST_CODE_ADD_LIST) {
                currentPageIndex--;
            }
            dismissProgress();
            dismissDialog();
        } else {
            switch (requestCode) {
                // Used for the first load, reloads and filter switches: it restores the normal
                // view, dismisses indicators and replaces the list contents.
                case REQUEST_CODE_GET_LIST: {
                    showNormalView();
                    dismissProgress();
                    dismissDialog();
                    refreshList(getList(result), true);
                    break;
                }
                case REQUEST_CODE_REFRESH_LIST: {
                    refreshList(getList(result), true);
                    break;
                }
                case REQUEST_CODE_ADD_LIST: {
                    refreshList(getList(result), false);
                    break;
                }
            }
        }
        return isNoNetWork;
    }
}
