/*
 * Shows the students muted in one course as a paged pull-to-refresh list and lets the teacher lift
 * a mute from a row. initData builds the adapter over the shared mList and requests page 1. Pull
 * down reloads page 1, pull up fetches the next page, and every reply comes back through
 * handleNetWorkData or handleErrorResponse keyed by a request code. Successful pages go through
 * refreshList, which fills mList, picks the pull mode and switches between the loading, list,
 * empty and error panels. Unmuting a student from an adapter row reloads page 1 once the server
 * reports success.
 */
package module.message;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.message.adpter.GagManagAdapter;
import module.message.entity.GagListBean;

/**
 * 描述：禁言学生管理
 */
public class ManagerGagFragment extends HwsFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, GagManagAdapter.noSignGagCallBack {

    private final String TAG = "ManagerGagFragment";
    private TextView descTv;
    private PullToRefreshListView mListView;
    private View loadErrorView;
    private View loadNoDataView;
    private View loadingView;
    /**
     * Read from the hosting activity's intent in onCreate and sent as "cid" with every list and
     * unmute request.
     */
    private String courseId = "";
    private GagManagAdapter managAdapter;
    private List<GagListBean> mList;

    /**
     * Request codes that route each reply: a first or retry load, a pull-down refresh, a pull-up
     * page load, and an unmute call.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;

    private final int REQUEST_GAG_SIGN = 18;

    /**
     * One-based page number sent as "p"; load-more raises it before requesting and every failed
     * load-more lowers it again, so it always names the last page actually shown.
     */
    private int currentPageIndex = 1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manager_gag, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            // 获取课程id
            courseId = mActivity.getIntent().getStringExtra("courseId");
        }
    }

    @Override
    public void initView(View view) {
        descTv = (TextView) view.findViewById(R.id.descTv);
        // Colours the span from '【' through '像', i.e. "【长按】学生头像", in the main text colour.
        descTv.setText(getBuilder("在直播间【长按】学生头像，选择【禁言】，即可禁止该学生发言~",
                '【', '像'));
        mListView = (PullToRefreshListView) view.findViewById(R.id.gagManagerListView);
        mListView.setOnRefreshListener(this);
        loadingView = view.findViewById(R.id.loadingView);
        loadNoDataView = view.findViewById(R.id.NoDataView);
        loadErrorView = view.findViewById(R.id.loadErrorView);
    }

    /**
     * Both characters must occur in str with start before end, since indexOf returns -1 otherwise.
     * With the hint text, '【' sits at index 4 and '像' at 11, so the span covers [4, 12) and
     * includes the end character.
     */
    private SpannableStringBuilder getBuilder(String str, char start, char end) {
        int startIndex = str.indexOf(start);
        int endIndex = str.indexOf(end) + 1;
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(mActivity.getResources()
                .getColor(R.color.txt_color_main));
        builder.setSpan(blueSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void initTitleBar(View view) {
        // 中间标题top_title_name
        TextView titleTv = (TextView) view.findViewById(R.id.top_title_name);
        titleTv.setText("禁言学生管理");

        // 左侧按钮top_title_back
        View backView = view.findViewById(R.id.top_title_back);
        backView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mList = new ArrayList<GagListBean>();
        managAdapter = new GagManagAdapter(mActivity, mList, this);
        mListView.setAdapter(managAdapter);
        // The first load runs behind the loading panel; its reply reveals the list or an error
        // panel.
        showLoadingView();
        getData(currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    /**
     * Adapter callback for a row's unmute action; passes the student's uid on to the unmute
     * request.
     */
    @Override
    public void noNoSignGag(String uid) {
        SignGag(uid);
    }

    /**
     * 描述：解除禁言
     * 
     * @param uid
     */
    private void SignGag(String uid) {
        showDialog("解除禁言", false);
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cid", courseId);
        String url = Urls.getUrl(Urls.GAG_SIGN_USER);
        // The reply arrives as REQUEST_GAG_SIGN; on success handleNetWorkData calls refreshData so
        // the unmuted student drops out of the list.
        addRequest(url, params, Request.Method.POST, true, REQUEST_GAG_SIGN);
    }

    /**
     * 描述：获取禁言列表
     * 
     * @param p
     * @param requestCode
     */
    private void getData(int p , int requestCode) {
        String url = Urls.getUrl(Urls.GAG_LIST_URL);
        Map<String, String> params = new HashMap<>();
        params.put("cid", courseId);
        params.put("p", String.valueOf(p));
        addRequest(url, params, Request.Method.POST, false, requestCode);
    }

    /**
     * 描述：下拉刷新
     */
    private void refreshData() {
        // Re-enables pull-up, which refreshList may have turned off when the list was short.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST);
    }

    /**
     * 描述：上拉加载更多
     */
    private void addData() {
        currentPageIndex++;
        getData(currentPageIndex, REQUEST_CODE_ADD_LIST);
    }

    private void reloadData() {
        showLoadingView();
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadNoDataView.setVisibility(View.GONE);
    }

    @Override
    public void showNormalView() {
        loadingView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadNoDataView.setVisibility(View.GONE);
    }

    /**
     * 加载数据成功，无数据
     */
    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadNoDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the no-network panel when the device is offline and the data-error panel otherwise;
     * lly_no_data is always hidden here. Both panels get this fragment as click listener, and
     * onClick retries through reloadData.
     */
    @Override
    public void showErrorView() {
        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadNoDataView.setVisibility(View.GONE);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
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
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, " " + errorMsg);
        // Both the unmute dialog and any progress indicator are closed first, whatever request
        // failed.
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
        case REQUEST_CODE_GET_LIST:
            // A failed first load only covers the screen with the error panel when the inherited
            // hasCache flag is false.
            if (!hasCache) {
                showErrorView();
            }
            break;
        case REQUEST_CODE_REFRESH_LIST:
            toastMessage("刷新失败，请稍后再试");
            mListView.onRefreshComplete();
            break;
        case REQUEST_CODE_ADD_LIST:
            // Undoes the increment from addData so the next pull-up asks for the same page again.
            currentPageIndex--;
            toastMessage("加载失败，请稍后再试");
            mListView.onRefreshComplete();
            break;
        case REQUEST_GAG_SIGN:
            showToast("解除禁言失败");
            break;

        default:
            break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        boolean handled = true;
        if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
            // The pull spinner is stopped before the reply is checked, so it also stops when the
            // base class handles the reply itself.
            mListView.onRefreshComplete();
        }
        // The base class is consulted first; only when it returns false is jsonData parsed for
        // this screen, and the method then returns false too.
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            handled = false;
            // 用正确的数据做后续的业务逻辑
            switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                showNormalView();
                dismissDialog();
                refreshList(getList(jsonData), true);
                break;
            case REQUEST_CODE_REFRESH_LIST:
                refreshList(getList(jsonData), true);
                break;
            case REQUEST_CODE_ADD_LIST:
                refreshList(getList(jsonData), false);
                break;
            case REQUEST_GAG_SIGN:
                dismissDialog();
                // resultCode is the inherited field; only 0 triggers the reload of page 1.
                if (resultCode == 0) {
                    refreshData();
                }
                break;

            default:
                break;
            }
        } else if (requestCode == REQUEST_CODE_ADD_LIST) {
            // A load-more reply that the base class handled is treated as a failed page, so the
            // page number steps back.
            currentPageIndex--;
        }
        return handled;
    }

    private List<GagListBean> getList(String jsonData) {
        return JsonUtils.getListData(jsonData, GagListBean.class);
    }

    /**
     * 刷新当前页面
     * 
     * @param list
     * @param isRefresh
     */
    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    private void refreshList(List<GagListBean> list, boolean isRefresh) {
        // A null list means the reply could not be parsed: a full reload shows the error panel, a
        // load-more rolls the page number back and shows a toast.
        if (list == null) {
            if (isRefresh)
                showErrorView();
            else {
                currentPageIndex--;
                toastMessage(R.string.load_data_error);
            }
            return;
        } else {
            // Refreshes replace the contents; page loads append, and an empty page only produces a
            // "no more" toast.
            if (isRefresh)
                mList.clear();
            else {
                if (list != null && list.size() < 1) {
                    toastMessage("没有更多了");
                }
            }
            for (int i = 0; i < list.size(); i++) {
                mList.add(list.get(i));
            }
            // Only an empty total list shows the empty panel; otherwise the list stays visible.
            if (mList.size() == 0) {
                showNoDataView();
            }
            // Counts all rows held, not the size of the latest page: with 7 rows pull-up is
            // switched off, with 23 rows both directions stay enabled.
            if (mList.size() < 10) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            managAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_title_back:
            mActivity.finish();
            break;
        case R.id.lly_no_network:
            if (NetUtil.isNetworkConnected(mActivity)) {
                reloadData();
            } else {
                // Retrying is refused while offline, leaving the no-network panel in place.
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

}
