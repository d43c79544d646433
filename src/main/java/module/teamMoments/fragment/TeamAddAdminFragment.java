/*
 * Shows a paged, searchable list of one team's members and lets the user tap a member to make them
 * an admin of that team. The team id comes from the host activity's intent extras. getData builds
 * the member-list request, adding the search keyword when there is one, and addRequest sends it
 * tagged with one of four request codes. Responses come back through handleNetWorkData or
 * handleErrorResponse, which switch on that code: list codes feed refreshList, which replaces or
 * appends rows and picks the loading, error, empty or normal panel, while the add-admin code shows
 * the server message and finishes with RESULT_OK on success. currentPageIndex is shared paging
 * state that addData raises before a request and the failure paths lower again.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import module.teamMoments.adapter.TeamMemberAdapter;
import module.teamMoments.entity.TeamAuthor;
import module.teamMoments.entity.TeamMemberEntity;

/**
 * 添加管理员
 */
public class TeamAddAdminFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Inflated in createView and added as a list header in initView, so it takes list positions
     * ahead of the member rows; onItemClick subtracts the header count before indexing mList.
     */
    private View headerView;
    private PullToRefreshListView mListView;
    private TeamMemberAdapter mAdapter;
    /**
     * Backing list handed to mAdapter in initData; refreshList clears and appends to this same
     * instance and then notifies the adapter, so the reference must not be replaced.
     */
    private List<TeamAuthor> mList;
    /**
     * Three state panels; showNormalView, showLoadingView, showErrorView and showNoDataView each
     * leave exactly one of them visible.
     */
    private View loadingView;
    private View loadErrorView;
    private View normalView;

    /**
     * Search bar that onClick swaps in place of top_title, and swaps back out when cancel is
     * tapped with an empty keyword.
     */
    private View searchView;
    private View llySwitchView;
    private EditText sc_query;
    private Button sc_cancel;
    private Button sctop_title_back; // 返回键
    private ImageButton clearBtn;// 清除文本
    private TextView tvSearchImg; // 搜索图标
    private RelativeLayout top_title;
    private Button top_title_back; // 返回键
    private Button top_title_btn2; // 右边第二个按钮
    private Button top_title_search; // 搜索按钮
    private TextView top_title_name; // 标题

    private final String TAG = "TeamAddAdminFragment";
    /**
     * The request codes are passed to addRequest and come back in handleNetWorkData and
     * handleErrorResponse to tell which request finished, so they must stay distinct.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;
    private final int REQUEST_CODE_ADD_ADMIN = 18; // 添加管理员

    private String teamId;// 圈子id
    /**
     * Kept in step with the search box by the TextWatcher; getData sends it as "kw" only when it
     * is non-empty, so refreshes and later pages stay filtered while text is in the box.
     */
    private String keyword;// 关键字

    /**
     * One-based page sent as "p". Example: after page 1 loads, two pull-ups request pages 2 and 3;
     * if page 3 fails the index drops back to 2, so the next pull-up asks for 3 again.
     */
    private int currentPageIndex = 1;// 记录请求页面，用于增加数据

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // Each link of the chain is checked; if any is missing, teamId stays null and initData
        // closes the screen.
        if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            teamId = mActivity.getIntent().getExtras().getString("teamId");
        }
        // Builds the inherited request tag from the team id; team "42", for example, gives
        // "TeamAddAdminFragment42".
        requestTag = "TeamAddAdminFragment" + teamId;
        // Inflated without a parent here and attached later as a list header in initView.
        headerView = inflater.inflate(R.layout.view8diplayout, null);
        return inflater.inflate(R.layout.team_member_fragment, container, false);
    }

    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) top_title.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) top_title.findViewById(R.id.top_title_btn2);
        top_title_search = (Button) top_title.findViewById(R.id.top_title_search);
        top_title_name = (TextView) top_title.findViewById(R.id.top_title_name);
        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);
        // The title's own search button is hidden, and the second right-hand button becomes the
        // search opener with a search icon.
        top_title_search.setVisibility(View.INVISIBLE);
        top_title_btn2.setBackgroundResource(R.drawable.ic_actionbar_blue_search);
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_name.setText("添加管理员");


        searchView = view.findViewById(R.id.searchView);
        llySwitchView = searchView.findViewById(R.id.llySwitchView);
        sc_query = (EditText) searchView.findViewById(R.id.sc_query);
        sc_cancel = (Button) searchView.findViewById(R.id.sc_cancel);
        sctop_title_back = (Button) searchView.findViewById(R.id.top_title_back);
        clearBtn = (ImageButton) searchView.findViewById(R.id.sc_clear);
        tvSearchImg = (TextView) searchView.findViewById(R.id.tvSearchImg);

        // The search bar starts with its switch row hidden and its search icon shown.
        llySwitchView.setVisibility(View.GONE);
        tvSearchImg.setVisibility(View.VISIBLE);

        sctop_title_back.setOnClickListener(this);
        sc_cancel.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        sc_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cancel button doubles as the search button: it reads "search" while there is
                // text and "cancel" when the box is empty. onClick decides by keyword, not by the
                // label.
                if (s != null && s.toString().length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                    sc_cancel.setText(getStringById(R.string.search));
                    keyword = s.toString();
                } else {
                    clearBtn.setVisibility(View.INVISIBLE);
                    sc_cancel.setText(getStringById(R.string.cancel));
                    keyword = "";
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);
        normalView = view.findViewById(R.id.normalView);

        // The header counts toward list positions, which is why onItemClick offsets by
        // getHeaderViewsCount.
        mListView.getRefreshableView().addHeaderView(headerView);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        mAdapter = new TeamMemberAdapter(mActivity, mList, "0");
        mListView.setAdapter(mAdapter);

        // Without a team id no request can be built, so the screen shows a toast and closes
        // through finish(0).
        if (Utils.isEmpty(teamId)) {
            toastMessage("组id错误");
            finish(0);
        } else {
            showLoadingView();
            currentPageIndex = 1;
            getData(currentPageIndex, REQUEST_CODE_GET_LIST, true);
        }
    }

    /**
     * 获取列表数据
     *
     * @param pageIndex
     * @param requestCode
     * @param needLoadCacheFirst 是否需要优先显示缓存数据
     */
    private void getData(int pageIndex, int requestCode, boolean needLoadCacheFirst) {
        LogUtil.d(TAG, "getData, pageIndex:" + pageIndex + ", requestCode:" + requestCode);
        String url = Urls.getUrl(Urls.TEAM_USER);
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("p", String.valueOf(pageIndex));
        params.put("type", "0");

        if (!Utils.isEmpty(keyword)) {
            params.put("kw", keyword);
        }

        // The cache is read only when asked. Cached JSON is rendered at once through
        // handleNetWorkData under the same request code, and hasCache is recorded so a later
        // network failure keeps the cached rows instead of showing the error view. The network
        // request is sent either way.
        if (needLoadCacheFirst) {
            // 获取并显示缓存数据
            String cache = getCache(url, params);
            if (cache != null && !cache.equals("")) {
                hasCache = true;
                handleNetWorkData(cache, requestCode);
            } else {
                hasCache = false;
            }
        }

        // The reply is handled in handleNetWorkData or handleErrorResponse, matched by
        // requestCode.
        addRequest(url, params, Request.Method.POST, false, requestCode);
    }

    // 刷新数据
    private void refreshData() {
        // Pull-up is switched back on, because refreshList may have limited the list to pull-down
        // when it held fewer than five rows.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
    }

    // 添加数据
    private void addData() {
        // The index is raised before the request; refreshList, handleErrorResponse and
        // handleNetWorkData lower it again when this page fails.
        currentPageIndex++;
        getData(currentPageIndex, REQUEST_CODE_ADD_LIST, false);
    }

    // 重新加载数据
    private void reloadData() {
        // Unlike the first load, this skips the cache and clears hasCache, so a failure shows the
        // error view.
        showLoadingView();
        hasCache = false;
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST, false);
    }

    /**
     * 刷新列表数据
     *
     * @param list
     * @param needClear 是否清除原列表数据
     */
    private void refreshList(List<TeamAuthor> list, boolean needClear) {
        // A null list means the response could not be parsed. A first load or refresh shows the
        // error view, while a failed load-more shows a toast, steps the page index back and keeps
        // the rows already loaded.
        if (list == null) {// 出现异常
            if (needClear) { // 刷新
                showErrorView();
            } else { // 加载
                currentPageIndex--;
                toastMessage(R.string.load_data_error);
            }
        } else {
            if (needClear) {
                mList.clear();
            } else if (list.size() < 1) { // 继续增加数据，但没有更多数据
                toastMessage("没有更多了");
            }
            mList.addAll(list);

            if (mList.size() == 0) {
                // 显示“没有数据”
                showNoDataView();
            } else {
                showNormalView();
            }

            // 少于5条时只允许下拉刷新
            if (mList.size() < 5) {
                // With three rows, for instance, only pull-down works; with five or more, both
                // directions are enabled.
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    private List<TeamAuthor> getList(String jsonData) {
        // Returns null when the JSON cannot be mapped to TeamMemberEntity, and refreshList treats
        // that as an error.
        TeamMemberEntity entity = JsonUtils.getObjectData(jsonData, TeamMemberEntity.class);
        return entity == null ? null : entity.getLists();
    }

    // 添加管理员
    private void addAdmin(String uid) {
        // The dialog stays up until handleNetWorkData or handleErrorResponse dismisses it.
        showDialog("正在添加...", false);
        String url = Urls.getUrl(Urls.TEAM_MANAGE_ADD_DEL);
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        // m_uid is the member being promoted, and type "add" selects adding rather than removal on
        // the shared add/delete endpoint.
        params.put("m_uid", uid);
        params.put("type", "add");
        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_ADD_ADMIN);
    }

    @Override
    public void showNormalView() {
        normalView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        // The first block hides every panel and the second shows loadErrorView; the no-data
        // message lives inside that error panel.
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        normalView.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);

        // Tapping the no-data message runs reloadData through onClick.
        lly_no_data.setOnClickListener(this);
    }

    @Override
    public void showErrorView() {
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        // 显示“数据异常”或“网络异常”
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
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The search bar's back button has the id top_title_back as well, so it also finishes the
        // activity.
        switch (v.getId()) {
            case R.id.top_title_back: // 返回
                mActivity.finish();
                break;
            case R.id.top_title_btn2: // 右上第二按钮
                // Opening search only swaps the bars; nothing is requested until the search button
                // is tapped.
                top_title.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                break;
            case R.id.lly_no_data:
            case R.id.lly_data_anomalies: // 重新加载
                reloadData();
                break;
            case R.id.lly_no_network: // 网络异常时
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
            case R.id.sc_cancel: // 取消/搜索
                // An empty keyword means cancel: the title bar comes back and the unfiltered list
                // reloads, because getData then omits "kw".
                if (Utils.isEmpty(keyword)) { // 取消
                    top_title.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    reloadData();
                } else { // 搜索
                    // A search reuses REQUEST_CODE_GET_LIST without the cache, so its result
                    // replaces the list, and the GET_LIST branches dismiss this dialog.
                    showDialog("正在搜索", false);
                    currentPageIndex = 1;
                    getData(currentPageIndex, REQUEST_CODE_GET_LIST, false);
                }
                break;
            case R.id.sc_clear: // 清除文本
                // Setting empty text fires the TextWatcher, which clears keyword and turns the
                // button label back to "cancel".
                sc_query.setText("");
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
        // Positions include header rows. With one header, tapping position 1 picks mList.get(0),
        // and tapping the header at position 0 gives -1 and is ignored. Taps are also ignored
        // while the adapter is in edit mode.
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
        if ((position - headerCount >= 0) && !mAdapter.isEditModel()) {
            TeamAuthor author = mList.get(position - headerCount);
            // A tap sends the add-admin request at once, with no confirmation step.
            addAdmin(author.getUid());
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        // The dialog and progress are dismissed for every request code, so no spinner is left on
        // screen after a failure.
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // A failed first load shows the error view only when no cached rows were rendered.
                if (!hasCache) {
                    showErrorView();
                }
                break;
            case REQUEST_CODE_REFRESH_LIST:
                toastMessage("刷新失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_ADD_LIST:
                // Undoes the increment from addData, so the next pull-up asks for the same page
                // again.
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_ADD_ADMIN:
                toastMessage("添加失败，请稍后再试");
                break;
            default:

                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        boolean isError = false;

        if ((requestCode == REQUEST_CODE_REFRESH_LIST)
                || (requestCode == REQUEST_CODE_ADD_LIST)) {
            // The pull indicator is stopped before parsing, so it ends whether the response turns
            // out good or bad.
            mListView.onRefreshComplete();
        }

        // The base class checks the response first, and only a false result reaches the switch
        // below. msg and resultCode, read in the add-admin branch, are inherited fields.
        isError = super.handleNetWorkData(jsonData, requestCode);
        if (!isError) {
            switch (requestCode) {

                case REQUEST_CODE_GET_LIST:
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
                case REQUEST_CODE_ADD_ADMIN:
                    dismissProgress();
                    dismissDialog();
                    toastMessage(msg);
                    // On resultCode 0 the screen finishes with RESULT_OK; otherwise it stays open
                    // with the server message shown.
                    if (resultCode == 0) { // 成功
                        finish(Activity.RESULT_OK);
                    }
                    break;

                default:
                    break;
            }
        } else if (requestCode == REQUEST_CODE_ADD_LIST) {
            // A load-more that the base class rejects also rolls the page index back.
            currentPageIndex--;
        }

        // Hands the base class's error flag back to the caller.
        return isError;
    }


}
