/*
 * Shows a team's ranking of material contributions, loaded from the server for the team id found
 * in the host activity's intent extras and filtered by a start and end date that the user picks in
 * a header above the list. createView reads the id and inflates the header, initTitleBar and
 * initView wire the views, and initData builds the adapter and sends the first request. Each
 * server reply comes back through handleNetWorkData or handleErrorResponse with its request code,
 * and refreshList then replaces or appends rows in mList. The fields startTime and endTime, held
 * in seconds, are shared by the picker callback and getData. The loading, error and normal panels
 * are switched so that one of them is visible at a time.
 */
package module.teamMoments.fragment;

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

import com.aituling.uipickview.TimePickerView;
import com.aituling.uipickview.view.WheelTimeType;
import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.utils.DateUtils;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.teamMoments.adapter.TeamContributionAdapter;
import module.teamMoments.entity.TeamAuthor;
import module.teamMoments.entity.TeamMemberEntity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/**
 * 团队素材贡献排行榜
 */

public class TeamContributionListFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, View.OnClickListener, OnItemViewClickListener {
    private final String TAG = "TeamContributionListFragment";
    /**
     * The three request codes tell the reply handlers whether a reply is for a first or query
     * load, a pull-down refresh or a pull-up append.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;
    private RelativeLayout top_title;
    private Button top_title_back;
    private Button top_title_btn2;
    private TextView top_title_name;

    /**
     * Inflated in createView, so it must exist before initView looks up the date views and the
     * query button inside it.
     */
    private View headerView;
    private PullToRefreshListView mListView;
    private View loadingView;
    private View loadErrorView;
    private View normalView;

    /**
     * The adapter is built on this same list, so refreshList changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<TeamAuthor> mList;
    private TeamContributionAdapter mAdapter;

    private TextView tvStartTime;
    private TextView tvEndTime;
    private Button btnQuery;

    private String teamId;
    /**
     * A value of 0 means the time is unset; getData sends a range only when both times are
     * positive and the start is before the end.
     */
    private long startTime = 0;    //开始时间（秒）
    private long endTime = 0;        //结束时间（秒）

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestTag = TAG;

        // If any link in this chain is missing, teamId stays null, and initData then rejects it
        // through Utils.isEmpty.
        if(mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null){
            teamId = mActivity.getIntent().getExtras().getString("teamId", "");
        }

        // Inflated with no parent so that initView can attach it to the ListView as a header.
        headerView = inflater.inflate(R.layout.team_contribution_head, null);
        return inflater.inflate(R.layout.team_contribution_list_fragment, container, false);
    }

    @Override
    public void initTitleBar(View rootView) {
        top_title = (RelativeLayout) rootView.findViewById(R.id.top_title);
        top_title_back = (Button) top_title.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) top_title.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) top_title.findViewById(R.id.top_title_name);
        // 设置监听
        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);
        // 设置外观
        top_title_btn2.setBackgroundResource(R.color.transparent);
        top_title_btn2.setTextColor(getColorById(R.color.txt_color_main));
        // The second title button gets a listener but stays invisible, and onClick has no case for
        // its id.
        top_title_btn2.setVisibility(View.INVISIBLE);
        // 设置数据
        top_title_name.setText("素材贡献排行榜");
    }

    @Override
    public void initView(View rootView) {
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        loadingView = rootView.findViewById(R.id.loadingView);
        loadErrorView = rootView.findViewById(R.id.loadErrorView);
        normalView = rootView.findViewById(R.id.normalView);

        tvStartTime = (TextView) headerView.findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) headerView.findViewById(R.id.tvEndTime);
        btnQuery = (Button) headerView.findViewById(R.id.btnQuery);

        // Adding a header shifts the item positions, which is why onItemClick subtracts
        // getHeaderViewsCount.
        mListView.getRefreshableView().addHeaderView(headerView);
        // 设置监听
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // When there is no team id, the page shows a toast and finishes without sending any
        // request.
        if(Utils.isEmpty(teamId)){
            toastMessage("参数有误");
            finish(0);
        }else{
            mList = new ArrayList<TeamAuthor> ();
            mAdapter = new TeamContributionAdapter(mActivity, mList);
            mListView.setAdapter(mAdapter);
            // 初始化查询时间
            initQueryTime();

            // 请求网络
            showLoadingView();
            // The first load uses the GET_LIST code, so a failure shows the error view unless the
            // base class reports a cache.
            getData(REQUEST_CODE_GET_LIST);
        }
    }

    /**
     * 初始化查询时间
     */
    private void initQueryTime() {
        // 当前时间
        long curTime = System.currentTimeMillis();
        // 开始时间：当天零点往前推约8天
        this.startTime = (DateUtils.getZeroTimeMillis(curTime) - 691199999) / 1000;
        // 结束时间：当前时间
        this.endTime = curTime / 1000;
        // 显示时间
        tvStartTime.setText(DateUtils.getDateToString(startTime * 1000, "yyyy-MM-dd"));
        tvEndTime.setText(DateUtils.getDateToString(endTime * 1000, "yyyy-MM-dd"));
        LogUtil.d(TAG, "tvStartTime:" + DateUtils.getDateToString(startTime * 1000
                , "yyy-MM-dd HH:mm:ss") + ", endTime:"
                + DateUtils.getDateToString(endTime * 1000, "yyy-MM-dd HH:mm:ss"));
    }

    /**
     * 获取数据
     *
     * @param requestCode 请求码
     */
    private void getData(int requestCode) {
        String url = Urls.getUrl(Urls.TEAM_COPY_RANKING);
        Map<String, String> params = new HashMap<String, String>();
        // A reversed range only shows a toast, and no request is sent.
        if(startTime > endTime){
            showToast("开始时间不能大于结束时间");
            return;
        }
        // When the start equals the end, or either time is 0, only team_id is posted and the
        // server applies its own range.
        if(startTime > 0 && endTime > 0 && startTime < endTime){
            params.put("stime", String.valueOf(startTime));
            params.put("etime", String.valueOf(endTime));
        }
        params.put("team_id", teamId);
        // The reply is delivered later to handleNetWorkData or handleErrorResponse, together with
        // this requestCode.
        addRequest(url, params, Request.Method.POST, false, requestCode);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // BOTH turns on pull-up loading; any later successful refreshList call sets the mode back
        // to pull-down only.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        getData(REQUEST_CODE_REFRESH_LIST);
    }

    /**
     * 加载更多数据
     */
    private void addData() {
        // Sends the same query as a refresh, but under the append code, so refreshList adds the
        // rows after the current ones instead of replacing them.
        getData(REQUEST_CODE_ADD_LIST);
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        showLoadingView();
        getData(REQUEST_CODE_GET_LIST);
    }

    /**
     * 刷新列表
     *
     * @param list
     */
    private void refreshList(List<TeamAuthor> list, boolean flag) {
        // A null list means the reply could not be parsed into an entity; a replacing load shows
        // the error view, while an append only shows a toast and keeps the rows already shown.
        if (list == null) {
            if(flag){
                showErrorView();
            }else{
                toastMessage(R.string.load_data_error);
            }
        } else {
            // flag true clears the old rows before adding the new ones; an empty append leaves the
            // list as it is and shows "no more".
            if(flag){
                mList.clear();
            }else{
                if (list.size() < 1) {
                    toastMessage("没有更多了");
                }
            }
            mList.addAll(list);
            showNormalView();
            // Pull-up stays off until the next pull-down refresh sets the mode to BOTH again.
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mAdapter.notifyDataSetChanged();
        }
    }

    private List<TeamAuthor> getList(String cacheData) {
        // Parses the whole reply into TeamMemberEntity; a failed parse gives null, which
        // refreshList treats as an error.
        TeamMemberEntity entity = JsonUtils.getObjectData(cacheData, TeamMemberEntity.class);
        return entity == null ? null : entity.getLists();
    }

    /**
     * 选择查询时间
     *
     * @param view
     */
    private void setQueryTime(final TextView view) {
        TimePickerView pvTime = new TimePickerView(mActivity, WheelTimeType.YEAR_MONTH_DAY);
        pvTime.setTitle("日期时间选择");
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        // 设置时间
        if(view.getId() == tvStartTime.getId()){
            pvTime.setTime(new Date(startTime * 1000));
        }else if(view.getId() == tvEndTime.getId()){
            pvTime.setTime(new Date(endTime * 1000));
        }
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // These locals shadow the fields: startTime is the picked instant in milliseconds,
                // and endTime adds 86,399,999 ms, so a pick at 00:00:00.000 gives 23:59:59.999 of
                // the same day.
                long startTime = date.getTime();
                long endTime = startTime + 24 * 3600 * 1000 - 1L;

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                if(view.getId() == tvStartTime.getId()){
                    // The new start is checked against the stored end; when it is rejected,
                    // neither the label nor the field changes.
                    if(startTime/1000 > TeamContributionListFragment.this.endTime){
                        showToast("开始时间不能大于结束时间");
                        return;
                    }
                    view.setText(format.format(date));
                    TeamContributionListFragment.this.startTime = startTime/1000;
                    // If no end was set yet, the end of the picked day is used as the end.
                    if(TeamContributionListFragment.this.endTime <= 0){
                        TeamContributionListFragment.this.endTime = endTime/1000;
                    }
                }else if(view.getId() == tvEndTime.getId()){
                    // The stored start is compared with the end of the picked day, so choosing the
                    // same day as the start passes: start D gives an end of D+86399 seconds, and
                    // getData then sends the range.
                    if(TeamContributionListFragment.this.startTime > endTime/1000){
                        showToast("结束时间不能小于开始时间");
                        return;
                    }
                    view.setText(format.format(date));
                    // The picker only updates the fields and the labels; no request is sent until
                    // the query button calls startQuery.
                    TeamContributionListFragment.this.endTime = endTime/1000;
                    if(TeamContributionListFragment.this.startTime <= 0){
                        TeamContributionListFragment.this.startTime = startTime/1000;
                    }
                }
                LogUtil.d(TAG, "tvStartTime:" + DateUtils.getDateToString(TeamContributionListFragment.this.startTime * 1000
                        , "yyy-MM-dd HH:mm:ss") + ", endTime:"
                        + DateUtils.getDateToString(TeamContributionListFragment.this.endTime * 1000, "yyy-MM-dd HH:mm:ss"));
            }
        });
        pvTime.show();
    }

    /**
     * 开始查询
     */
    private void startQuery() {
        // The blocking dialog is dismissed in the GET_LIST success branch of handleNetWorkData and
        // at the start of handleErrorResponse.
        showDialog("正在加载...", false);
        getData(REQUEST_CODE_GET_LIST);
    }
    /**
     * 显示正常视图
     */
    public void showNormalView() {
        normalView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示无数据视图
     */
    @SuppressWarnings("deprecation")
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        normalView.setVisibility(View.GONE);
        // 显示
        loadingView.setVisibility(View.GONE);
        // Reuses the error container but shows only its no-data panel, and a tap on that panel
        // reloads through onClick.
        loadErrorView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);
        // 控制
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);
        // 监听
        lly_no_data.setOnClickListener(this);
    }

    /**
     * 显示错误视图
     */
    public void showErrorView() {
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // 根据是否有网络显示不同的错误提示
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        // Connectivity is checked at the moment the error is shown, to decide between the
        // no-network panel and the data-anomaly panel.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        } else {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }
        // 监听
        lly_no_network.setOnClickListener(this);
        lly_data_anomalies.setOnClickListener(this);
    }

    /**
     * 显示加载视图
     */
    public void showLoadingView() {
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            // Both panels reload the same way, with the full loading view and the GET_LIST code.
            case R.id.lly_data_anomalies: // 数据异常
            case R.id.lly_no_data: // 没有数据
                reloadData();
                break;
            case R.id.lly_no_network: // 没有网络
                // Connectivity is checked again before reloading, so a tap while still offline
                // only shows a toast.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
            case R.id.tvStartTime:
                setQueryTime(tvStartTime);
                break;
            case R.id.tvEndTime:
                setQueryTime(tvEndTime);
                break;
            case R.id.btnQuery:
                startQuery();
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 刷新数据
        LogUtil.d(TAG, "Refresh data...");
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载更多数据
        LogUtil.d(TAG, "Add data...");
        addData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the list position to an index in mList; for example, with a headerCount of 2,
        // position 2 maps to mList.get(0), and taps on headers are ignored.
        int headerCount = this.mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
        // 点击数据条目，跳转
        if (position - headerCount >= 0) {
            TeamAuthor bean = mList.get(position - headerCount);
            // An is_teacher value of exactly "1" opens the tutor detail screen and any other value
            // opens the ws detail screen; both receive the author's uid under "UID".
            if ("1".equals(bean.getIs_teacher())) {
                // 导师
                Intent intent = new Intent(mActivity, TutorDetailActivity.class);
                intent.putExtra("UID", bean.getUid());
                startActivity(intent);
            } else {
                // 非导师
                Intent intent = new Intent(mActivity, WsDetailActivity.class);
                intent.putExtra("UID", bean.getUid());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemViewClick(View v, int position) {
        // There are no cases, so every item-view click falls to default and does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        // Dialogs are dismissed before the switch, so they close whatever the request code is.
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // 没有缓存时显示异常
                if (!hasCache) {
                    showErrorView();
                }
                break;
            case REQUEST_CODE_REFRESH_LIST:
                toastMessage("刷新失败，请稍后再试");
                mListView.onRefreshComplete();
                // A failed refresh turns pull-up off again, undoing the BOTH mode that refreshData
                // set.
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case REQUEST_CODE_ADD_LIST:
                toastMessage("加载失败，请稍后再试");
                // A failed append keeps the current mode, so the user can pull up again.
                mListView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String result, int requestCode) {
        // 处理刷新返回
        if (requestCode == REQUEST_CODE_REFRESH_LIST
                || requestCode == REQUEST_CODE_ADD_LIST) {
            // The spinner is stopped before the base-class check, so it stops even when the base
            // class consumes the reply.
            mListView.onRefreshComplete();
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // 父类已处理则直接返回
        if (super.handleNetWorkData(result, requestCode)) {
            return true;
        }
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // The normal view is shown first; refreshList may switch to the error view if
                // parsing fails.
                showNormalView();
                dismissProgress();
                dismissDialog();
                refreshList(getList(result), true);
                break;
            case REQUEST_CODE_REFRESH_LIST:
                refreshList(getList(result), true);
                break;
            case REQUEST_CODE_ADD_LIST:
                refreshList(getList(result), false);
                break;
            default:
                break;
        }
        // Returns false whenever the reply was handled here rather than by the base class.
        return false;
    }
}
