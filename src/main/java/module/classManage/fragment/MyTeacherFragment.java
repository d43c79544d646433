/*
 * Lists the current user's tutors one page at a time, fetched by POST with the local user id and a
 * page number. Three request codes tell the first load, a pull-down refresh and a pull-up append
 * apart. handleNetWorkData and handleErrorResponse route on that code into refreshList, which
 * fills the shared mList behind the adapter. currentPageIndex is raised before an append and
 * lowered again when that append fails, comes back empty or is taken by the base class. The screen
 * switches between the loading, list and error or no-data panels, and clicks on those panels retry
 * the load or open the tutor list.
 */
package module.classManage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.tutor.activity.TutorDetailActivity;
import module.tutor.activity.TutorListMainActivity;
import module.tutor.adapter.TutorListAdapter;
import module.tutor.entity.TutorInfoEntity;

/**
 * 我的導師
 */
public class MyTeacherFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "MyTeacherFragment";

    private View top_title;
    private Button top_title_back;
    private TextView top_title_name;
    private Button top_title_btn2;
    private PullToRefreshListView mListView;
    private List<TutorInfoEntity> mList;
    private TutorListAdapter mAdapter;

    /**
     * These codes go with each request and come back in the response callbacks to pick how the
     * result is handled.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;

    private View loadingView;
    private View loadErrorView;

    /**
     * Passed to getData, which only logs it; no request parameter carries it.
     */
    private String keyword = "";
    /**
     * Page numbers start at 1 and track the last page added to mList.
     */
    private int currentPageIndex = 1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestTag = TAG;
        return inflater.inflate(R.layout.my_lesson_fragment, null);
    }

    @Override
    public void initTitleBar(View contentView) {
        top_title = contentView.findViewById(R.id.top_title);
        top_title_back = (Button) contentView.findViewById(R.id.top_title_back);
        top_title_name = (TextView) contentView.findViewById(R.id.top_title_name);
        top_title_btn2 = (Button) contentView.findViewById(R.id.top_title_btn2);
        top_title_back.setOnClickListener(this);

        top_title_btn2.setVisibility(View.INVISIBLE);

        top_title_name.setText("我的导师");
        top_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView(View contentView) {
        mListView = (PullToRefreshListView) contentView.findViewById(R.id.listView);
        loadingView = contentView.findViewById(R.id.loadingView);
        loadErrorView = contentView.findViewById(R.id.loadErrorView);

        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        mList = new ArrayList<TutorInfoEntity>();
        mAdapter = new TutorListAdapter(mActivity, mList);
        // The adapter wraps mList itself, so rows added to mList appear after
        // notifyDataSetChanged.
        mListView.setAdapter(mAdapter);
        showLoadingView();
        currentPageIndex = 1;
        getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    private void getData(String keyword, int pageIndex, int requestCode) {
        LogUtil.d(TAG, "getData, keyword=" + keyword
                + ", pageIndex=" + pageIndex + ", requestCode=" + requestCode);
        String url = Urls.getUrl(Urls.MY_TEACHER_URL);
        Map<String, String> params = new HashMap<String, String>();
        // "id" is the locally stored user id and "p" the 1-based page number.
        params.put("id",Utils.getLocalUid(mActivity));
        params.put("p", String.valueOf(pageIndex));
        addRequest(url, params, Request.Method.POST, requestCode);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Re-enables pull-up, which refreshList may have turned off. currentPageIndex is not reset
        // here; refreshList sets it to 1 only once page 1 arrives.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        getData(keyword, 1, REQUEST_CODE_REFRESH_LIST);
    }

    /**
     * 添加数据
     */
    private void addData() {
        // The page number is raised before the request, so each failure path must lower it again.
        currentPageIndex++;
        getData(keyword, currentPageIndex, REQUEST_CODE_ADD_LIST);
    }

    /**
     * @param isRefreshData 是否清空原有数据
     */
    private void refreshList(List<TutorInfoEntity> list, boolean isRefreshData) {
        // A null list keeps the current rows. A first load or refresh shows the error view, while
        // an append shows a toast and steps the page back.
        if (list == null) {
            if (isRefreshData) {
                showErrorView();
            } else {
                currentPageIndex--;
                toastMessage(R.string.load_data_error);
            }
            return;
        } else {
            // Replacing clears the old rows first and resets the page number. An empty appended
            // page reports that nothing more exists and steps the page number back.
            if (isRefreshData) {
                mList.clear();
                currentPageIndex = 1;
            } else if (list != null && list.size() < 1) {
                currentPageIndex--;
                toastMessage("没有更多了");
            }

            // Appends in server order; on a replace, mList was cleared first.
            for (int i = 0; i < list.size(); i++) {
                mList.add(list.get(i));
            }

            // Only an empty result after a replace can leave mList empty, and that shows the
            // no-data panel.
            if (mList.size() == 0) {
                showNoDataView();
            }
            // Counts all rows, not just the new page. With 7 rows only pull-down stays on; with 10
            // or more, pull-up works again. After 20 rows plus an empty page, the count stays 20,
            // so pull-up stays on.
            if (mList.size() < 10) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        // Repeats the first-load request without rebuilding the list or adapter.
        showLoadingView();
        currentPageIndex = 1;
        getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    private List<TutorInfoEntity> getList(String jsonData) {
        // A null result counts as a failed load in refreshList.
        return JsonUtils.getListData(jsonData, TutorInfoEntity.class);
    }

    /**
     * 显示正常视图
     */
    @Override
    public void showNormalView() {
        mListView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示无数据视图
     */
    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        // The panels are looked up inside loadErrorView on each call, and only one of the three is
        // made visible.
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        TextView tvNotice = (TextView) loadErrorView.findViewById(R.id.notic_text);
        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);
        tvNotice.setText("立即去找导师");
        tvNotice.setVisibility(View.VISIBLE);
        // A tap here goes to onClick, which opens the tutor list screen.
        lly_no_data.setOnClickListener(this);
    }

    /**
     * 显示错误视图
     */
    @Override
    public void showErrorView() {
        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        // Picks the panel by live connectivity: the no-network panel when offline, otherwise the
        // data-error panel.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            // 没网
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        } else {
            // 数据异常
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }
        // Both panels lead to onClick, which retries through reloadData.
        lly_no_network.setOnClickListener(this);
        lly_data_anomalies.setOnClickListener(this);
    }

    /**
     * 显示加载中视图
     */
    @Override
    public void showLoadingView() {
        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.lly_no_data: {
                // Opens the tutor list and closes the current activity, so back does not return to
                // this empty screen.
                Intent intent = new Intent(mActivity, TutorListMainActivity.class);
                startActivity(intent);
                mActivity.finish();
            }
            break;
            case R.id.lly_no_network:
                // Connectivity is checked again so that a tap while still offline only shows a
                // toast.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
            case R.id.lly_data_anomalies:
                reloadData();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击条目进入详情
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
        if (position - headerCount >= 0) {
            TutorInfoEntity info = mList.get(position - headerCount);
            Intent intent = new Intent(mActivity, TutorDetailActivity.class);
            intent.putExtra("UID", info.getUid());
            startActivity(intent);
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, " " + errorMsg);
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // hasCache comes from the base class. When it is set, the error panel is not shown
                // on a failed first load.
                if (!hasCache) {
                    showErrorView();
                }
                break;
            case REQUEST_CODE_REFRESH_LIST:
                toastMessage("刷新失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_ADD_LIST:
                // Undoes the increment made in addData, so the next pull-up asks for the same page
                // again.
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
            // Ends the pull indicator first, so it stops even when the base class takes the
            // response below.
            mListView.onRefreshComplete();
        }
        // A true result means the base class took the response. An append then lowers the page
        // number, and the list is left unchanged.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            if (requestCode == REQUEST_CODE_ADD_LIST) {
                currentPageIndex--;
            }
            return true;
        }
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // Switches to the list before refreshList, which may still change to the no-data
                // or error panel.
                showNormalView();
                dismissProgress();
                dismissDialog();
                refreshList(getList(jsonData), true);
                break;
            case REQUEST_CODE_ADD_LIST:
                // Appends the page; an empty or null page lowers currentPageIndex inside
                // refreshList.
                refreshList(getList(jsonData), false);
                break;
            case REQUEST_CODE_REFRESH_LIST:
                refreshList(getList(jsonData), true);
                break;
            default:
                break;
        }
        // Responses handled by this switch return false, unlike the early true return above.
        return false;
    }
}
