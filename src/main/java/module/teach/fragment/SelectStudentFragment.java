/*
 * Shows the current user's students as a paged pull-to-refresh list in select mode, so the user
 * can tick students and confirm. initData sends the first page request. Server replies come back
 * through handleNetWorkData or handleErrorResponse, routed by request code, and feed refreshList,
 * which rebuilds mList and sets the visible state. Each tap flips a student's selected flag and
 * mirrors it into the shared GroupHelper singleton; the size of that helper's selected set decides
 * whether the confirm button is enabled. currentPageIndex is advanced before a load-more request
 * and wound back when that page fails or comes back empty.
 */
package module.teach.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import module.teach.activity.MyGroupActivity;
import module.teach.activity.SearchMyStudentActivity;
import module.teach.adapter.MyStudentAdapter;
import module.teach.common.GroupHelper;
import module.teach.entiy.MyStudentEntity;

/**
 *  选择学生（有搜索栏）
 */
public class SelectStudentFragment extends HwsFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Also copied into the base class's requestTag in createView.
     */
    private static final String TAG = "SelectStudentFragment";

    private View top_title;
    private Button top_title_back;
    private TextView top_title_name;
    private Button top_title_btn2;

    /**
     * Search and group entries inside the list header; llyMyGroup1 and rlySwitchView1 hold the
     * views with the same ids in the fragment layout, and onClick handles both copies by id.
     */
    private RelativeLayout rlySwitchView;
    private LinearLayout llyMyGroup;

    private PullToRefreshListView mListView;
    private View loadingView;
    private View loadErrorView;
    private View noStudentView;
    private LinearLayout llyMyGroup1;
    private RelativeLayout rlySwitchView1;

    /**
     * Inflated in createView before initView runs, because initView looks up its children and adds
     * it to the list as a header.
     */
    private View headView;

    /**
     * These codes travel with each request so the response callbacks can tell first load (9),
     * pull-down refresh (16) and load-more (17) apart; the search screen result uses 19 instead.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;

    private List<MyStudentEntity> mList;
    private MyStudentAdapter mAdapter;
    /**
     * Sent as "kw" on every page request; nothing in this class changes it.
     */
    private String keyword = "";
    /**
     * One-based number of the page most recently requested.
     */
    private int currentPageIndex = 1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        requestTag = TAG;
        headView = inflater.inflate(R.layout.my_student_head, null);
        return inflater.inflate(R.layout.my_student_fragment, null);
    }

    @Override
    public void initTitleBar(View parent) {
        top_title = parent.findViewById(R.id.top_title);
        top_title_back = (Button) parent.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) parent.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) parent.findViewById(R.id.top_title_name);
        top_title.setVisibility(View.VISIBLE);
        top_title_back.setOnClickListener(this);

        top_title_name.setText("选择学生");
        // 确定按钮在列表数据加载后才显示
        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_btn2.setText("确定");
        top_title_btn2.setBackgroundResource(R.drawable.btn_blue_selector);
        top_title_btn2.setTextColor(getColorById(R.color.white));
        top_title_btn2.setOnClickListener(this);

        // The cast assumes the button sits in a RelativeLayout. If it has no params yet, a 0 by 0
        // placeholder is created, and both sizes are then overwritten with 48 by 30 through
        // DisplayUtil.dip2px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top_title_btn2.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(0, 0);
        }
        params.width = DisplayUtil.dip2px(mActivity, 48);
        params.height = DisplayUtil.dip2px(mActivity, 30);

        top_title_btn2.setLayoutParams(params);

    }

    @Override
    public void initView(View parent) {
        mListView = (PullToRefreshListView) parent.findViewById(R.id.listView);
        loadingView = parent.findViewById(R.id.loadingView);
        loadErrorView = parent.findViewById(R.id.loadErrorView);

        noStudentView = parent.findViewById(R.id.noStudentView);
        llyMyGroup1 = (LinearLayout) parent.findViewById(R.id.llyMyGroup);
        rlySwitchView1 = (RelativeLayout) parent.findViewById(R.id.rlySwitchView);

        // Header children are found through headView, since the header is only attached to the
        // list a few lines below.
        llyMyGroup = (LinearLayout) headView.findViewById(R.id.llyMyGroup);
        rlySwitchView = (RelativeLayout) headView.findViewById(R.id.rlySwitchView);

        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // Added here, before initData sets the adapter; older Android versions require headers to
        // be added before setAdapter.
        mListView.getRefreshableView().addHeaderView(headView);

        llyMyGroup.setOnClickListener(this);
        rlySwitchView.setOnClickListener(this);
        llyMyGroup1.setOnClickListener(this);
        rlySwitchView1.setOnClickListener(this);
        noStudentView.setVisibility(View.GONE);
        // Only the header's group entry is hidden; the layout's own copy keeps its visibility.
        llyMyGroup.setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        mList = new ArrayList<MyStudentEntity>();
        mAdapter = new MyStudentAdapter(mActivity, mList);
        // Select mode is switched on before the adapter is attached, so the first rows already
        // draw in that mode.
        mAdapter.setIsSelectMode(true);
        mListView.setAdapter(mAdapter);

        showLoadingView();
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST);

    }

    /**
     * Every list request carries the user id as "id", the page as "p" and the keyword as "kw". The
     * requestCode comes back with the response and chooses how the callbacks treat it.
     */
    private void getData(int pageIndex, int requestCode) {
        String url = Urls.getUrl(Urls.MY_STUDENT_URL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("p", String.valueOf(pageIndex));
        params.put("kw", keyword);
        addRequest(url, params, requestCode);

    }

    // 刷新数据
    private void refreshData() {
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST);
    }

    // 增加数据
    private void addData() {
        currentPageIndex++;
        getData(currentPageIndex, REQUEST_CODE_ADD_LIST);
    }

    /**
     * isRefresh is true for the first load and for pull-down, which replace the list, and false
     * for load-more, which appends. Null data counts as a failed load: refresh-type loads show the
     * error page, load-more only shows a toast, and the page counter steps back in both cases.
     */
    private void refreshList(List<MyStudentEntity> data, boolean isRefresh) {
        if (data == null) {
            // 首次加载或刷新失败显示错误页，加载更多失败只提示
            if (isRefresh) {
                showErrorView();
            } else {
                toastMessage(R.string.load_data_error);
            }

            currentPageIndex--;
        } else {
            if (isRefresh) {
                mList.clear();
            } else {
                // An empty load-more page undoes the increment from addData. For example, a
                // request for page 3 that returns nothing leaves currentPageIndex at 2, so the
                // next pull-up asks for page 3 again.
                if (data != null && data.size() < 1) {
                    toastMessage("没有更多了");
                    currentPageIndex--;
                }
            }
            // On refresh the list was just cleared, so this replaces its contents rather than
            // appending.
            mList.addAll(data);
            if (mList.size() == 0) {
                showNoDataView();
            }
            // Both pull directions are enabled only after a successful load.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            notifyDataSetChanged();
            // 数据加载后显示确定按钮
            top_title_btn2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by the retry taps: shows the loading view and restarts at page 1 with the first-load
     * code, so a failure brings the error page back.
     */
    private void reloadData() {
        showLoadingView();
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    /**
     * Parses a JSON array into entities through JsonUtils; refreshList treats a null result as a
     * failed load.
     */
    private List<MyStudentEntity> getList(String json) {
        return JsonUtils.getListData(json, MyStudentEntity.class);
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

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView
                .findViewById(R.id.lly_data_anomalies);

        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);

        lly_no_data.setOnClickListener(this);
    }

    @Override
    public void showErrorView() {
        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView
                .findViewById(R.id.lly_data_anomalies);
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
        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Hands mList to GroupHelper.ensureList before redrawing. The confirm button is then enabled
     * from GroupHelper's selected list, not from the ticks on this page, so it follows whatever
     * the shared helper holds.
     */
    private void notifyDataSetChanged() {
        GroupHelper.getInstance().ensureList(mList);
        mAdapter.notifyDataSetChanged();
        // 有已选学生时才可点击确定
        if (GroupHelper.getInstance().getSelectedStudents().size() > 0) {
            top_title_btn2.setEnabled(true);
        } else {
            top_title_btn2.setEnabled(false);
        }
    }

    /**
     * Counts entities flagged as selected in mList; a null list gives 0.
     */
    private int getSelectCount() {
        int selectCount = 0;
        if (mList == null) {
            selectCount = 0;
        } else {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSelected()) {
                    selectCount++;
                }
            }

        }

        return selectCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and confirm both finish with RESULT_OK. The chosen students are not put into a
            // result here; they stay in GroupHelper.
            case R.id.top_title_back:
                finish(Activity.RESULT_OK);
                break;
            case R.id.top_title_btn2:
                finish(Activity.RESULT_OK);

                break;

            case R.id.lly_no_data:
            case R.id.lly_data_anomalies:
                reloadData();
                break;
            case R.id.lly_no_network:
                // Connectivity is checked again before retrying; without a network the user only
                // gets a toast.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }

                break;

            case R.id.rlySwitchView:// 搜索学生
            {
                // Opens search in select mode with request code 19, which onActivityResult
                // matches.
                Intent it = new Intent(mActivity, SearchMyStudentActivity.class);
                Bundle bd = new Bundle();
                bd.putBoolean("isSelectMode", true);
                it.putExtras(bd);
                startActivityForResult(it, 19);
            }
                break;

            case R.id.llyMyGroup:// 我的组
            {
                Intent it = new Intent(mActivity, MyGroupActivity.class);
                startActivity(it);
            }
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
    // 注意列表带有headerView
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 此时需要减去头布局的数量
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount="
                + headerCount);
        // position includes header rows. With headerCount 2, a tap at position 2 maps to mList
        // index 0; taps on the header rows themselves give a negative index and are ignored.
        if (position - headerCount >= 0) {
            MyStudentEntity entity = mList.get(position - headerCount);
            boolean isSelect = entity.isSelected();
            // The flag and GroupHelper are updated together so the adapter and the confirm button
            // agree after the refresh below.
            entity.setIsSelected(!isSelect);
            if (entity.isSelected()) {
                GroupHelper.getInstance().addStudent(entity);
            } else {
                GroupHelper.getInstance().removeStudent(entity);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the search screen returns, the rows and the button are re-synced with whatever
        // GroupHelper now holds.
        if (requestCode == 19) {
            notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, " " + errorMsg);
        dismissDialog();
        dismissProgress();

        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // hasCache comes from the base class. The error page replaces the screen only when
                // nothing is cached.
                if (!hasCache) {
                    showErrorView();
                }
                break;

            case REQUEST_CODE_REFRESH_LIST:
                toastMessage("刷新失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_ADD_LIST:
                // Undoes the increment from addData. For example, a failed request for page 4
                // leaves the index at 3.
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
        }

    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData,
                                                     int requestCode) {
        // The pull spinner is stopped first, whatever the outcome of the reply.
        if (requestCode == REQUEST_CODE_REFRESH_LIST
                || requestCode == REQUEST_CODE_ADD_LIST) {
            mListView.onRefreshComplete();
        }
        // A true result from the base handler is treated as a failed reply: the error page is
        // shown and parsing is skipped.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            showErrorView();
            return true;
        } else {
            switch (requestCode) {
                case REQUEST_CODE_GET_LIST:
                    // The normal view is shown before refreshList so that an empty result can
                    // still switch to the no-data view.
                    showNormalView();
                    refreshList(getList(jsonData), true);
                    break;
                case REQUEST_CODE_REFRESH_LIST:
                    refreshList(getList(jsonData), true);
                    break;
                case REQUEST_CODE_ADD_LIST:
                    refreshList(getList(jsonData), false);
                    break;
            }
        }

        return false;
    }

}
