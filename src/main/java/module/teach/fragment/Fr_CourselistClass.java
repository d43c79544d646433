/*
 * Shows the local user's courses of one course type in a pull-to-refresh list and fetches them
 * from the server one page at a time. initView wires the list, initData creates the adapter and
 * requests page 1, and responses come back through handleNetWorkData or handleErrorResponse, keyed
 * by request code. resolveData merges each page into mList, which the adapter shares, and switches
 * between the list, loading and error panels. currentPageIndex is shared state: addData advances
 * it before a load-more request, and a failed load-more steps it back. An EventData update, or a
 * tap on an error panel, reloads page 1 behind the loading view.
 */
package module.teach.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.squareup.otto.Subscribe;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.hwsotto.EventData;
import module.lesson.activity.CourseDetailActivity;
import module.lesson.adapter.CourseAdapter;
import module.lesson.entity.CourseEntity;

public class Fr_CourselistClass extends HwsFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Also set as requestTag in createView and used as the log tag.
     */
    private String TAG = "Fr_CourselistClass";

    private PullToRefreshListView mPullToRefreshListView;
    private View headView;
    private CourseAdapter mAdapter;
    private List<CourseEntity> mList;
    private View loadingView, loadErrorView;
    /**
     * Page number sent as "p", starting at 1. For example, on page 2 a pull-up sends p=3; if that
     * fails, the index returns to 2, so the next pull-up asks for page 3 again.
     */
    private int currentPageIndex = 1;
    /**
     * Sent as the course_type parameter each time getData runs, so it must be set before initData
     * fires its first request. Defaults to the empty string when the fragment is created without
     * newInstance.
     */
    private String course_type = "";

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    /**
     * These codes route each response to a branch: first load or reload, pull-down refresh, and
     * pull-up load-more.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;

    /**
     * onActivityResult reacts only to this request code.
     */
    private final int INTENT_FOR_RESULTCODE = 514;

    public static Fr_CourselistClass newInstance(String course_type) {
        Fr_CourselistClass fr = new Fr_CourselistClass();
        fr.setCourse_type(course_type);
        return fr;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        requestTag = TAG;
        // The header is inflated here so initView can attach it. It shifts list positions, and
        // onItemClick corrects for that.
        headView = inflater.inflate(R.layout.view8diplayout, null);
        return inflater.inflate(R.layout.fragment_fr_courselist_manage,
                null);
    }

    @Override
    public void initView(View view) {
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.mangerclasslistview);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
        // Added before initData calls setAdapter, because older ListView versions accept header
        // views only before an adapter is set.
        mPullToRefreshListView.getRefreshableView().addHeaderView(headView);
    }

    @Override
    public void initTitleBar(View view) {

    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        // The adapter holds the same mList reference. resolveData changes that list in place and
        // then calls notifyDataSetChanged.
        mAdapter = new CourseAdapter(mActivity, mList, false, true);
        mPullToRefreshListView.setAdapter(mAdapter);
        showLoadingView();
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    /**
     * Called by the Otto bus for each EventData posted to it. Only events that report an update
     * trigger a full reload from page 1.
     */
    @Subscribe
    public void haveUpdateMessage(EventData data) {
        if (data.isHaveUpdate()) {
            reloadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        showLoadingView();
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    /**
     * The request carries the local uid, the fixed type "teacher", the course type and the page
     * number. requestCode travels with it so the response reaches the right branch.
     */
    private void getData(int pageIndex, int requestCode) {
        String url = Urls.getUrl(Urls.COURSE_LIST_URL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("type", "teacher");
        params.put("course_type", course_type);
        params.put("p", String.valueOf(pageIndex));
        addRequest(url, params, requestCode);
    }

    @Override
    public void showNormalView() {
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        mPullToRefreshListView.setVisibility(View.GONE);
        View lly_no_data = loadErrorView
                .findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView
                .findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView
                .findViewById(R.id.lly_data_anomalies);

        // Only the no-data panel is visible. A tap on it calls reloadData through onClick.
        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);

        lly_no_data.setOnClickListener(this);
    }

    @Override
    public void showErrorView() {
        // 1、数据异常，呈现刷新控件
        // 2、网络未连接
        mPullToRefreshListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView
                .findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView
                .findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView
                .findViewById(R.id.lly_data_anomalies);
        // Connectivity decides which panel explains the failure. With no connection the no-network
        // panel shows; otherwise the data-anomaly panel shows.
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
        mPullToRefreshListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the base class returns true, this fragment's own handling is skipped; only a
        // load-more page is stepped back.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            if (requestCode == REQUEST_CODE_ADD_LIST) {
                currentPageIndex--;
            }
            return true;
        }
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // Only the first load leaves the loading view here. Refresh and load-more already
                // show the list and only need their pull indicator reset.
                showNormalView();
                // needClear true means the page replaces every row currently in mList.
                resolveData(jsonData, true);
                break;
            case REQUEST_CODE_REFRESH_LIST:
                // 下拉刷新，从新加载第一页数据
                mPullToRefreshListView.onRefreshComplete();
                resolveData(jsonData, true);
                break;
            
            case REQUEST_CODE_ADD_LIST:
                // 添更多数据
                mPullToRefreshListView.onRefreshComplete();
                resolveData(jsonData, false);
                break;
        }
        return true;
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST);
    }

    /**
     * 增加数据
     */
    private void addData() {
        currentPageIndex++;
        getData(currentPageIndex, REQUEST_CODE_ADD_LIST);
    }

    /**
     * 解析数据
     */
    private void resolveData(String jsonData, boolean needClear) {
        // A null result means the response could not be parsed into courses. An empty list means
        // the server returned no records.
        List<CourseEntity> list = JsonUtils.getListData(jsonData,
                CourseEntity.class);
        if (list == null) {
            // When a first page or refresh fails to parse, the error view replaces the list. When
            // a load-more fails, the existing rows stay and the page advance is undone.
            if (needClear) {
                showErrorView();
            } else {
                // 数据出错
                currentPageIndex--;
                toastMessage(R.string.load_data_error);
            }
        } else {
            // 先清除数据
            if (needClear) {
                mList.clear();
            } else {
                if (list != null && list.size() < 1) {
                    // An empty load-more page adds nothing, and the user is told there is no more.
                    toastMessage("没有更多了");
                }
            }
            // 后填充数据
            for (int i = 0; i < list.size(); i++) {
                mList.add(list.get(i));
            }
            // This case is reached when a cleared list receives an empty page. An empty load-more
            // page leaves the earlier rows visible.
            if (mList.size() == 0) {
                showNoDataView();
            }
            // 不足一页时关闭上拉加载
            if (list.size() < 10) {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // hasCache comes from the base class. The error view replaces content only when
                // nothing cached is on screen.
                if (!hasCache) {
                    showErrorView();
                }
                break;
            case REQUEST_CODE_REFRESH_LIST:
                // A failed refresh keeps the rows already shown and only clears the pull
                // indicator.
                toastMessage("刷新失败，请稍后再试");
                showNormalView();
                mPullToRefreshListView.onRefreshComplete();
                break;

            case REQUEST_CODE_ADD_LIST:
                // Undoes the increment that addData made before sending the request.
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                showNormalView();
                mPullToRefreshListView.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_no_data:
            case R.id.lly_data_anomalies:
                reloadData();
                break;
            case R.id.lly_no_network:
                // The network is checked again at tap time, so a reload is attempted only once a
                // connection exists.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        addData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // ListView positions count header views, including the one added in initView. For example,
        // with one header, position 1 maps to mList index 0.
        int headNum = mPullToRefreshListView.getRefreshableView()
                .getHeaderViewsCount();
        // 点击头部或尾部时不处理
        if (position - headNum < 0 || position - headNum >= mList.size()) {
            return;
        }
        // Rows whose status is empty do not open.
        if (!Utils.isEmpty(mList.get(position - headNum).getStatus())) {
            Bundle bundle = new Bundle();
            // CourseDetailActivity receives the course id under the "cid" key.
            bundle.putString("cid", mList.get(position - headNum).getId());
            Intent intent = new Intent(mActivity,
                    CourseDetailActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case INTENT_FOR_RESULTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    currentPageIndex = 1;
                    // Resets to page 1 and puts the list into its refreshing state. In this
                    // pull-to-refresh library that state runs the registered refresh listener, so
                    // the list reloads through onPullDownToRefresh.
                    mPullToRefreshListView.setRefreshing(true);
                }
                break;
        }
    }

}
