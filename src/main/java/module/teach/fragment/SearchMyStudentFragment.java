/*
 * Searches the current user's students by keyword and shows the results as a paged pull-to-refresh
 * list, with a search-history list shown in its place while the query box is empty. Typing updates
 * keyword; the search button, or tapping a history entry, saves the keyword to history and asks
 * for page 1. Each request carries one of three request codes, and the response comes back through
 * handleNetWorkData or handleErrorResponse keyed by that code. currentPageIndex is moved forward
 * before a load and moved back when the load fails or returns nothing. Tapping a result either
 * opens a chat with that student or, in select mode, toggles the student in the shared
 * GroupHelper.
 */
package module.teach.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.hxapi.activity.ChatActivity;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.search.SearchHistoryHelper;
import module.teach.adapter.MyStudentAdapter;
import module.teach.common.GroupHelper;
import module.teach.entiy.MyStudentEntity;

/**
 * 我的--->>学生
 */

@SuppressWarnings("deprecation")
public class SearchMyStudentFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "SearchMyStudentFragment";
    private View contentView;
    private View historyView;
    private TextView tvDeleteAllHistory;
    private PullToRefreshListView mListView;
    private EditText queryET;
    private Button cancelBtn;
    private View loadingView;
    private View loadErrorView;
    private ImageButton clearBtn;
    private MyStudentAdapter mAdapter;
    private List<MyStudentEntity> mList;
    /**
     * Mirrors the query box text and is sent as the kw parameter; while it is empty the sc_cancel
     * button closes the screen instead of searching.
     */
    private String keyword = "";
    /**
     * Page last requested; pages start at 1.
     */
    private int currentPageIndex = 1;
    /**
     * Saved by refreshData so a failed pull-down refresh can put the paging position back where it
     * was.
     */
    private int pageIndexBeforeRefresh = 1;
    private ListView searchHistoryListView;
    private SearchHistoryAdapter searchHistoryAdapter;
    private Button top_title_back;
    private List<String> historyList;
    private SearchHistoryHelper searchHistoryHelper;
    //选择学生
    private boolean isSelectMode;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Select mode is read from the host activity's extras and defaults to false when there are
        // no extras.
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            //选择学生
            isSelectMode = mActivity.getIntent().getExtras().getBoolean("isSelectMode", false);
        }
        requestTag = TAG;
        // Must exist before initView, which adds it as a list header, so createView has to run
        // first.
        headViewDivider = inflater.inflate(R.layout.view8diplayout, null);
        return inflater.inflate(R.layout.search_fragment_v4, null);
    }

    private TextView tvSearchImg;
    private TextView tvSwitchName;
    private View llySwitchView;

    @Override
    public void initTitleBar(View view) {
        queryET = (EditText) view.findViewById(R.id.sc_query);
        cancelBtn = (Button) view.findViewById(R.id.sc_cancel);
        clearBtn = (ImageButton) view.findViewById(R.id.sc_clear);
        llySwitchView = view.findViewById(R.id.llySwitchView);
        tvSwitchName = (TextView) view.findViewById(R.id.tvSwitchName);
        tvSearchImg = (TextView) view.findViewById(R.id.tvSearchImg);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);

        clearBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        top_title_back.setOnClickListener(this);
        llySwitchView.setOnClickListener(this);

        queryET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text turns sc_cancel into a search button and shows the clear button;
                // clearing the text resets keyword, reloads the history list and swaps the results
                // out for the history view.
                if ((s != null) && (s.toString().length() > 0)) {
                    clearBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setText(getStringById(R.string.search));
                    keyword = s.toString();
                } else {
                    clearBtn.setVisibility(View.INVISIBLE);
                    cancelBtn.setText(getStringById(R.string.cancel));
                    keyword = "";
                    // searchHistoryAdapter is only created in initData, so this branch relies on
                    // initData having run.
                    searchHistoryAdapter.refresh();
                    showHistoryView();
                }
            }
        });
        //隐藏切换按钮
        llySwitchView.setVisibility(View.GONE);
        tvSearchImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.wsListView);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);


        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // The header shifts every list position, so onItemClick subtracts the header count before
        // indexing mList.
        mListView.getRefreshableView().addHeaderView(headViewDivider);
        mListView.getRefreshableView().setHeaderDividersEnabled(false);

        contentView = view.findViewById(R.id.contentView);
        historyView = view.findViewById(R.id.historyView);


        tvDeleteAllHistory = (TextView) view.findViewById(R.id.tvDeleteAllHistory);
        tvDeleteAllHistory.setOnClickListener(this);
        searchHistoryListView = (ListView) view.findViewById(R.id.searchHistoryListView);
        searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // historyList and the adapter's items are the same list object, so this position
                // matches the row the user tapped.
                if (historyList != null && position < historyList.size()) {
                    keyword = historyList.get(position);
                    // Setting the text fires afterTextChanged, which also sets keyword and
                    // relabels sc_cancel to search.
                    queryET.setText(historyList.get(position));
                    if (queryET.getText() != null) {
                        Selection.setSelection(queryET.getText(), queryET.getText().length());
                    }
                    // Goes through onClick's sc_cancel case; keyword is non-empty here, so it runs
                    // searchData(true).
                    cancelBtn.performClick();


                }
            }
        });
        showHistoryView();
    }

    @Override
    public void initData() {
        // History for this screen is stored under its own key, kept apart from other search
        // screens.
        searchHistoryHelper = new SearchHistoryHelper(mActivity, "my_student_search_history");
        tvSwitchName.setText("学生");
        historyList = searchHistoryHelper.getList();
        // The adapter keeps a reference to historyList, and its refresh clears and refills that
        // same list in place.
        searchHistoryAdapter = new SearchHistoryAdapter(historyList);
        searchHistoryAdapter.refresh();
        searchHistoryListView.setAdapter(searchHistoryAdapter);

        mList = new ArrayList<MyStudentEntity>();
        mAdapter = new MyStudentAdapter(mActivity, mList);
        //选择学生
        mAdapter.setIsSelectMode(isSelectMode);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Every list request goes through here: the user id, page number and current keyword are sent,
     * and requestCode decides how the response is applied.
     */
    private void getData(int pageIndex, int requestCode) {
        String url = Urls.getUrl(Urls.MY_STUDENT_URL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("p", String.valueOf(pageIndex));
        params.put("kw", keyword);

        addRequest(url, params, requestCode);
    }

    /**
     * A new search always starts from page 1 and records the keyword in history first, even if the
     * request then fails.
     */
    private void searchData(boolean needShowDiloag) {

        if (needShowDiloag) {
            showDialog("正在搜索...", false);
        }
        searchHistoryHelper.add(keyword);
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    /**
     * Pull-down reloads page 1 but remembers the old page so an error can restore it.
     */
    private void refreshData() {
        pageIndexBeforeRefresh = currentPageIndex;
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST);
    }

    /**
     * The page is incremented before the request; a failure or an empty page steps it back, so for
     * example page 3 empty leaves currentPageIndex at 2.
     */
    private void addData() {
        currentPageIndex++;
        getData(currentPageIndex, REQUEST_CODE_ADD_LIST);
    }

    /**
     * needClear is true for a first load or refresh, when the list is replaced, and false when a
     * page is appended. A null list is treated as a failed parse: an error view on replace, a
     * toast on append, and the page index stepped back by one.
     */
    private void refreshList(List<MyStudentEntity> list, boolean needClear) {
        if (list == null) {
            if (needClear) {
                showErrorView();
            } else {
                toastMessage(R.string.load_data_error);
            }
            currentPageIndex--;
        } else {
            if (needClear) {
                mList.clear();
            } else if (list != null && list.size() < 1) {
                toastMessage("没有更多了");
                currentPageIndex--;
            }

            mList.addAll(list);
            // Checked after merging, so an empty result only shows the no-data panel when the
            // whole list is empty.
            if (mList.size() == 0) {
                showNoDataView();
            }

            // The merged list is passed to the GroupHelper singleton on every update, whether or
            // not select mode is on.
            GroupHelper.getInstance().ensureList(mList);

            // Enables both pull-down refresh and pull-up paging once any response has been
            // applied.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by the retry panels; it shows the spinner and requests page 1 with the first-load
     * request code.
     */
    private void reloadData() {
        showLoadingView();
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    /**
     * Parses the response JSON into student entities; refreshList treats a null result as a
     * failure.
     */
    private List<MyStudentEntity> getList(String jsonData) {
        return JsonUtils.getListData(jsonData, MyStudentEntity.class);
    }

    private void deleteAllSearchHistory() {
        showAlertDialog(null, "确定清除全部历史记录？", "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                searchHistoryHelper.deleteAll();
                searchHistoryAdapter.refresh();
            }
        }, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    /**
     * The results container and the history container are shown one at a time.
     */
    private void showContentView() {
        contentView.setVisibility(View.VISIBLE);
        historyView.setVisibility(View.GONE);
    }

    private void showHistoryView() {
        contentView.setVisibility(View.GONE);
        historyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalView() {
        mListView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Of the three panels inside loadErrorView, only the no-data one is shown, and tapping it
     * reloads.
     */
    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);

        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);

        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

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

        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        // The panel depends on connectivity at the moment of the error: no network, or a data
        // problem when the network is up.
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
     * One handler serves the title bar, the search bar and the retry panels, told apart by view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                finish(Activity.RESULT_OK);
                break;
            case R.id.tvDeleteAllHistory:
                deleteAllSearchHistory();
                break;
            case R.id.lly_no_data:
            case R.id.lly_data_anomalies:
                reloadData();
                break;
            case R.id.lly_no_network:
                // Retrying from the no-network panel checks connectivity first and only toasts if
                // it is still down.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
            case R.id.sc_cancel:
                // The same button cancels or searches, depending on whether keyword is empty.
                if (Utils.isEmpty(keyword)) {
                    mActivity.finish();
                } else {
                    searchData(true);
                }
                break;
            case R.id.sc_clear:
                queryET.setText("");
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
        // The count includes every header on the inner ListView, so for example with 2 headers,
        // position 2 maps to mList index 0 and smaller positions are ignored.
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
        if (position - headerCount >= 0) {
            //选择添加成员
            if (isSelectMode) {
                MyStudentEntity info = mList.get(position - headerCount);
                boolean isSelected = info.isSelected();
                info.setIsSelected(!isSelected);
                mAdapter.notifyDataSetChanged();

                if (info.isSelected()) {
                    GroupHelper.getInstance().addStudent(info);
                } else {
                    GroupHelper.getInstance().removeStudent(info);
                }

            } else {
                // Otherwise the tap opens a chat, passing the student's name, uid and avatar, with
                // an empty level image.
                MyStudentEntity info = mList.get(position - headerCount);
                Intent intent = new Intent(mActivity, ChatActivity.class);
                intent.putExtra("nick_name", info.getName());
                intent.putExtra("userId", info.getUid());
                intent.putExtra("avatar", info.getAvatar());
                intent.putExtra("levelimg", "");
                LogUtil.d(TAG, "onItemClick, uid= " + info.getUid() + ", intent=" + intent);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Undoes what the request did before it was sent: a failed search shows the error panel inside
     * the results area, a failed refresh restores the saved page, and a failed page load steps the
     * page back.
     */
    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, " " + errorMsg);
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                dismissDialog();
                showErrorView();
                showContentView();
                break;
            case REQUEST_CODE_REFRESH_LIST:
                currentPageIndex = pageIndexBeforeRefresh;
                toastMessage("刷新失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_ADD_LIST:
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
        }
    }

    /**
     * Request codes that send each response to the matching branch in the two handlers.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
            mListView.onRefreshComplete();
        }
        boolean result = super.handleNetWorkData(jsonData, requestCode);
        if (result) {
            dismissDialog();
            dismissProgress();
            // The results container is made visible before the error panel so the panel inside it
            // can be seen.
            showContentView();
            showErrorView();
        } else {
            switch (requestCode) {
                case REQUEST_CODE_GET_LIST:
                    dismissDialog();
                    dismissProgress();
                    showContentView();
                    // Only a first load switches from the loading spinner to the list here;
                    // refresh and page loads already have the list on screen.
                    showNormalView();
                    refreshList(getList(jsonData), true);
                    break;
                case REQUEST_CODE_REFRESH_LIST:
                    refreshList(getList(jsonData), true);
                    break;
                case REQUEST_CODE_ADD_LIST:
                    refreshList(getList(jsonData), false);
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    /**
     * Header row added above the results; created in createView and attached in initView.
     */
    private View headViewDivider;

    /**
     * Lists saved search keywords, showing at most limit rows; for example 70 stored entries show
     * only the first 50.
     */
    private class SearchHistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private int limit = 50;
        private List<String> items;

        public SearchHistoryAdapter(List<String> items) {
            mInflater = LayoutInflater.from(mActivity);
            this.items = items;
        }

        @Override
        public int getCount() {


            int i = items == null ? 0 : items.size();
            return i > limit ? limit : i;
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Each row is inflated fresh, with no view reuse.
            View view = mInflater.inflate(R.layout.fs_search_history_item, null);

            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            TextView tvDelete = (TextView) view.findViewById(R.id.tvDelete);
            tvContent.setText(items.get(position));
            tvDelete.setOnClickListener(new View.OnClickListener() {

                // Removes the entry from the shared list, then rewrites the stored history from
                // what remains and reloads the list.
                @Override
                public void onClick(View view) {
                    items.remove(position);
                    searchHistoryHelper.deleteAll();
                    searchHistoryHelper.add(items);
                    refresh();
                }
            });
            tvDelete.setVisibility(View.GONE);
            return view;
        }

        /**
         * Reloads history from storage into the shared items list in place and shows the
         * delete-all button only when there is at least one entry; a null result from storage
         * leaves the list and the button as they are.
         */
        public void refresh() {
            List<String> list = searchHistoryHelper.getList();
            if (list != null) {

                if (list.size() > 0) {
                    tvDeleteAllHistory.setVisibility(View.VISIBLE);
                } else {
                    tvDeleteAllHistory.setVisibility(View.GONE);
                }

                items.clear();
                items.addAll(list);
                notifyDataSetChanged();
            }
        }

    }
}
