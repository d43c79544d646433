/*
 * Shows the user's prize records in a pull-to-refresh list, loaded one page at a time from the
 * turntable record endpoint. initData starts the first load. A pull down resends page 1 with the
 * refresh code, and a pull up raises currentPageIndex and sends the load-more code. Each response
 * comes back through handleNetWorkData or handleErrorResponse with its request code, and
 * refreshList merges the parsed page into mList, the list the adapter shares. A row's get button
 * opens ReceivePrizeActivity for a result. On RESULT_OK the row remembered in
 * currentClickedItemIndex is marked as received. currentPageIndex is shared state, and every
 * failed load-more steps it back so the same page is asked for again.
 */
package module.lottery.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.lottery.activity.ReceivePrizeActivity;
import module.lottery.adapter.LotteryRecordAdapter;
import module.lottery.entity.PrizeEntity;

/**
 * 我的中奖记录
 */
public class LotteryRecordFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener,OnItemViewClickListener {

    private static final String TAG = "LotteryRecordFragment";

    private PullToRefreshListView mListView;
    /**
     * This is the same instance passed to the adapter in initData. It is only changed in place, so
     * the adapter shows changes once notifyDataSetChanged runs.
     */
    private List<PrizeEntity> mList;
    private LotteryRecordAdapter mAdapter;

    private View loadingView;
    private View loadErrorView;

    private RelativeLayout top_title;
    private Button top_title_back;
    private Button top_title_btn2;
    private TextView top_title_name;

    /**
     * Request codes send each response down its own path. A first load or reload uses the
     * full-page loading and error views, while refresh and load-more only end the pull indicator
     * and show toasts.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;
    private final int REQUEST_CODE_GET_PRIZE = 18;
    /**
     * Reset to 1 on first load, refresh and reload. It is raised before each load-more and lowered
     * when that load fails or cannot be parsed. An empty page leaves it raised.
     */
    private int currentPageIndex = 1;// 当前页面的页数
    /**
     * An index into mList, written when a row's button is clicked and read in onActivityResult.
     */
    private int currentClickedItemIndex = 0;// 当前点击列表项索引

    private View headerView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        requestTag = TAG;
        // Inflated with no parent here so that it already exists when initView attaches it to the
        // list.
        headerView = inflater.inflate(R.layout.lottery_record_head, null);
        return inflater.inflate(R.layout.lottery_record_fragment, container, false);
    }

    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);
        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_name.setText("我的中奖记录");
    }

    @Override
    public void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.wsListView);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);

        // The header is added before initData calls setAdapter, because ListView on older platform
        // versions rejects headers added after an adapter is set.
        mListView.getRefreshableView().addHeaderView(headerView);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        mAdapter = new LotteryRecordAdapter(mActivity,mList);
        mAdapter.setOnItemViewClickListener(this);
        // The adapter is set before the first request, so responses always have a list to fill.
        mListView.setAdapter(mAdapter);

        showLoadingView();
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST);
    }


    /**
     * 获取列表数据
     *
     * @param pageIndex
     *            页数
     * @param requestCode
     *            请求码
     */
    private void getData(int pageIndex, int requestCode) {
        LogUtil.d(TAG, "getData, pageIndex=" + pageIndex + ", requestCode=" + requestCode);
        String url = Urls.getUrl(Urls.TURNTABLE_RECORD_LIST);
        Map<String, String> params = new HashMap<String, String>();
        // The page number is sent as the "p" form field. The reply arrives later, tagged with the
        // same requestCode.
        params.put("p", String.valueOf(pageIndex));
        addRequest(url, params, Request.Method.POST, false, requestCode);
    }

    /**
     * 刷新列表：清空全部数据后从第一页重新加载
     */
    private void refreshData() {

        // Turns pull-up back on before reloading, since refreshList may have limited the list to
        // pull-from-start.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST);
    }

    /**
     * 加载更多数据
     */
    private void addData() {

        // The page is raised before the request. Each failure path lowers it again, so a failed
        // page 3 is asked for again as page 3.
        currentPageIndex++;
        getData(currentPageIndex, REQUEST_CODE_ADD_LIST);
    }

    /**
     * 处理列表数据
     *
     * @param list
     *            获取到的中奖记录列表
     * @param isRefresh
     *            是否清空此前的列表数据
     */
    private void refreshList(List<PrizeEntity> list, boolean isRefresh) {

        // A null list means the response could not be parsed. On the first load or a refresh this
        // shows the error view. On load-more the rows already shown are kept, a toast appears and
        // the page number is lowered again so the same page is requested next time.
        if (list == null) {
            if (isRefresh) {
                showErrorView();
            } else {
                currentPageIndex--;
                toastMessage(R.string.load_data_error);
            }
        } else {
            // A refresh clears the old rows only after a page has parsed, so a failed refresh
            // leaves the current rows showing.
            if (isRefresh) {
                mList.clear();
            } else if (list != null && list.size() < 1) {
                toastMessage("没有更多了");
            }
            for (int i = 0; i < list.size(); i++) {
                mList.add(list.get(i));
            }

            // An empty merged list replaces the list with the no-data panel, which is clickable to
            // reload.
            if (mList.size() == 0) {
                showNoDataView();
            }

            // The limit counts all rows shown, not the size of the last page. For example, a first
            // page of 5 rows gives pull-from-start only, while 10 rows allow pull-up for more.
            if (mList.size() < 8) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新加载该页面
     */
    private void reloadData() {
        // Matches initData's first load but keeps the existing adapter and list.
        showLoadingView();
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    /**
     * 根据json数据解析集合
     *
     * @param jsonData
     * @return
     */
    private List<PrizeEntity> getList(String jsonData) {

        return JsonUtils.getListData(jsonData,PrizeEntity.class);
    }

    @Override
    public void showNormalView() {
        mListView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        // The three panels share loadErrorView, so each state must hide the other two.
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);

        // A tap on the no-data panel reloads through onClick.
        lly_no_data.setOnClickListener(this);
    }

    @Override
    public void showErrorView() {
        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        // The panel is chosen by connectivity at the moment the error is shown: no network, or bad
        // data.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        } else {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }
        // Both panels are clickable, but onClick reloads from the no-network panel only once a
        // connection exists.
        lly_no_network.setOnClickListener(this);
        lly_data_anomalies.setOnClickListener(this);
    }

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

            case R.id.lly_no_data:
            case R.id.lly_data_anomalies:
                reloadData();
                break;

            case R.id.lly_no_network:
                // Connectivity is checked again so that a reload is not sent while still offline.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemViewClick(View v, int position) {
        // Stored before the activity starts so that onActivityResult knows which row to mark.
        currentClickedItemIndex = position;
        switch (v.getId()) {
            case R.id.btnGet:
                Intent intent = new Intent(mActivity, ReceivePrizeActivity.class);
                Bundle bundle = new Bundle();
                // ReceivePrizeFragment reads these three extras from its activity's intent.
                // prizeType carries the entity value, where "0" means virtual.
                bundle.putString("prizeId", mList.get(position).getId());
                bundle.putString("prizeType", mList.get(position).getEntity());
                bundle.putString("prizeName", mList.get(position).getName());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_GET_PRIZE);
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
        // The position here counts the header row, so it is not a direct mList index. The handler
        // only logs it.
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful claim marks the row as received locally and redraws, with no reload from
        // the server.
        if (requestCode == REQUEST_CODE_GET_PRIZE && resultCode == Activity.RESULT_OK) {
            mList.get(currentClickedItemIndex).setIs_get("1");
            mAdapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }





    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();

        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // The first load shows the full-page error only when hasCache is false. Otherwise
                // the current view is left as it is.
                if (!hasCache) {
                    showErrorView();
                }
                break;

            case REQUEST_CODE_REFRESH_LIST:
                toastMessage("刷新失败，请稍后再试");
                // Ends the pull indicator, which would otherwise keep spinning after the failure.
                mListView.onRefreshComplete();
                break;

            case REQUEST_CODE_ADD_LIST:
                // Steps back the page raised in addData so the next pull-up asks for the same
                // page.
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
        // The pull indicator is ended before any other handling, so it stops whether or not the
        // response is used.
        if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
            mListView.onRefreshComplete();
        }

        // The response is parsed here only when the base class returns false. A true result steps
        // a load-more page back and is passed on.
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            switch (requestCode) {
                case REQUEST_CODE_GET_LIST:
                    // The list view is shown before refreshList runs, so refreshList can still
                    // switch to the no-data or error view when the result is empty or unparsable.
                    showNormalView();
                    dismissProgress();
                    dismissDialog();
                    refreshList(getList(jsonData), true);
                    break;

                case REQUEST_CODE_REFRESH_LIST:
                    refreshList(getList(jsonData), true);
                    break;

                case REQUEST_CODE_ADD_LIST:
                    refreshList(getList(jsonData), false);
                    break;

                default:
                    break;
            }
            return false;
        }
        if (requestCode == REQUEST_CODE_ADD_LIST) {
            currentPageIndex--;
        }
        return true;
    }

}
