/*
 * Shows the paged list of fans of one class, taking the class id and title from the host
 * activity's intent extras. Every load goes through getData, which posts the class id and a
 * 1-based page number and tags the request with one of three codes: first load or reload,
 * pull-down refresh, or pull-up load more. Replies come back by that code to handleNetWorkData or
 * handleErrorResponse, which hand parsed rows to refreshList to replace or extend mList, the list
 * the adapter draws. currentPageIndex is shared state: it is raised before a load-more request and
 * stepped back when that page fails, so the next pull asks for the same page again.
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
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.XPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.classManage.adapter.ClassFansAdapter;
import module.classManage.entity.ClassFansEntity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/**
 * 班级粉丝列表界面
 */

public class ClassFansFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "ClassFansFragment";

    private Button top_title_back, top_title_btn2;
    private TextView top_title_name;
    /**
     * Container for the loading, no-data, no-network and data-error panels, shown in place of the
     * list by the state view methods.
     */
    private View additionalView;

    /**
     * Backing rows for mAdapter; it is cleared and refilled in place, so the adapter keeps seeing
     * the same list instance.
     */
    private List<ClassFansEntity> mList;

    private XPullToRefreshListView mListView;
    private ClassFansAdapter mAdapter;

    private String classId;
    private String className;


    /**
     * 1-based page last requested; reset to 1 on first load, reload and refresh.
     */
    private int currentPageIndex = 1;
    /**
     * Request codes tell which load a reply belongs to: 9 is first load or reload (full-screen
     * loading view), 16 is pull-down refresh and 17 is load more.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks guard the extras lookup; without extras classId stays null, and initView
        // then closes the screen.
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            classId = mActivity.getIntent().getExtras().getString("classId");
            className = mActivity.getIntent().getExtras().getString("className");
        }

        LogUtil.d(TAG,"onCreate, classId:" + classId +", className:" + className);

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.class_fans_fragment, container, false);
    }

    @Override
    public void initTitleBar(View view) {
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);

        // An empty title falls back to a fixed label.
        if (Utils.isEmpty(className)) {
            className = "班级粉丝";
        }
        top_title_name.setText(className);

        top_title_back.setOnClickListener(this);
        top_title_btn2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView(View view) {
        mListView = (XPullToRefreshListView) view.findViewById(R.id.listView);
        additionalView = view.findViewById(R.id.additionalView);

        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        // A missing class id toasts and finishes the host activity, since every request sends it
        // as classid.
        if (Utils.isEmpty(classId)) {
            toastMessage("无效的课程id");
            mActivity.finish();
        }
    }

    @Override
    public void initData() {
        // The adapter is given mList itself, so the changes refreshList makes show up after
        // notifyDataSetChanged.
        mList = new ArrayList<>();
        mAdapter = new ClassFansAdapter(mActivity, mList);
        mListView.setAdapter(mAdapter);

        showLoadingView();
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    /**
     * 获取列表数据
     */
    private void getData(int pageIndex, int requestCode) {
        LogUtil.d(TAG, "getData,  pageIndex = " + pageIndex + ", requestCode=" + requestCode);

        String url = Urls.getUrl(Urls.CLASS_FOLLOWS);
        Map<String, String> params = new HashMap<>();
        params.put("classid", classId);
        params.put("p", String.valueOf(pageIndex));

        // The request code passed here is the value the overridden reply handlers switch on.
        addRequest(url, params, Request.Method.POST, requestCode);
    }

    private void refreshData() {
        // Re-enables pull-up before page 1 is fetched; refreshList may turn it off again if the
        // new list is short.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST);
    }

    private void addData() {
        // Raised before the request is sent; each failure path for code 17 steps it back.
        currentPageIndex++;
        getData(currentPageIndex, REQUEST_CODE_ADD_LIST);
    }

    /**
     * With needClear true (first load or refresh) the rows are replaced; with false, the page is
     * appended. A null list counts as a failed parse: replacing shows the error view, appending
     * toasts, steps the page index back and keeps the existing rows.
     */
    private void refreshList(List<ClassFansEntity> list, boolean needClear) {
        if (list == null) {
            if (needClear) {
                showErrorView();
            } else {
                currentPageIndex--;
                toastMessage(R.string.load_data_error);
            }
        } else {
            if (needClear) {//刷新列表
                mList.clear();
            } else {//加载更多
                // An empty page appends nothing and only tells the user there is no more.
                if (list != null && list.size() < 1) {
                    toastMessage("没有更多了");
                }
            }

            for (int i = 0; i < list.size(); i++) {
                mList.add(list.get(i));
            }

            // An empty list after a replace or an append shows the no-data panel, e.g. when a
            // refresh returns no rows.
            if (mList.size() == 0) {
                showNoDataView();
            }

            // Fewer than 5 rows in total turns off pull-up. For example, 3 rows allow only
            // pull-down, while 5 or more allow both.
            if (mList.size() < 5) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by the retry buttons; it repeats the first load, including the full loading view.
     */
    private void reloadData() {
        showLoadingView();
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST);
    }


    /**
     * refreshList treats a null result from here as a failed parse.
     */
    private List<ClassFansEntity> getList(String jsonData) {
        return JsonUtils.getListData(jsonData, ClassFansEntity.class);
    }

    @Override
    public void showLoadingView() {
        // After each state method exactly one of the four panels is visible, and the list stays
        // hidden while any panel shows.
        mListView.setVisibility(View.GONE);
        additionalView.setVisibility(View.VISIBLE);

        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);

        loadingView.setVisibility(View.VISIBLE);
        llyNoDataView.setVisibility(View.GONE);
        llyNoNetwork.setVisibility(View.GONE);
        llyDataError.setVisibility(View.GONE);

        loadingView.setOnClickListener(this);
        loadingView.setBackgroundColor(getColorById(R.color.white));
    }

    @Override
    public void showNormalView() {
        mListView.setVisibility(View.VISIBLE);
        additionalView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        mListView.setVisibility(View.GONE);
        additionalView.setVisibility(View.VISIBLE);

        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);

        loadingView.setVisibility(View.GONE);
        llyNoDataView.setVisibility(View.VISIBLE);
        llyNoNetwork.setVisibility(View.GONE);
        llyDataError.setVisibility(View.GONE);

        llyNoDataView.setOnClickListener(this);
        llyNoDataView.findViewById(R.id.ibtNoData).setOnClickListener(this);
    }

    @Override
    public void showErrorView() {
        mListView.setVisibility(View.GONE);
        additionalView.setVisibility(View.VISIBLE);

        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);

        loadingView.setVisibility(View.GONE);
        llyNoDataView.setVisibility(View.GONE);

        // Connectivity is checked at call time. The no-network panel appears only if the device is
        // offline now; otherwise the failure is shown as a data error.
        if (!NetUtil.isNetworkConnected(mActivity)) {// 无网络
            llyNoNetwork.setVisibility(View.VISIBLE);
            llyNoNetwork.setOnClickListener(this);
            llyNoNetwork.findViewById(R.id.ibtNoNetwork).setOnClickListener(this);
        } else {
            llyDataError.setVisibility(View.VISIBLE);
            llyDataError.setOnClickListener(this);
            llyDataError.findViewById(R.id.ibtDataError).setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.ibtNoData:
            case R.id.ibtDataError:
                reloadData();
                break;
            // Retrying from the no-network panel reloads only once a connection is present;
            // otherwise it toasts and nothing else changes.
            case R.id.ibtNoNetwork:
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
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
        // List positions count the header views the pull-to-refresh list adds, so they are
        // subtracted. For example, with one header, position 3 is mList index 2, and a tap on the
        // header (position 0) is ignored.
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG,"onItemClick, position="+position+", headerCount="+headerCount);

        if (position - headerCount >= 0) {

            ClassFansEntity entity = mList.get(position - headerCount);
            // String.valueOf turns a null uid into the text "null".
            String uid = String.valueOf(entity.getUid());
            // Only is_teacher exactly "1" opens the tutor page; any other value, including null,
            // opens the other detail page.
            if ("1".equals(entity.getIs_teacher())) {
                Intent intent = new Intent(mActivity, TutorDetailActivity.class);
                intent.putExtra("UID", uid);
                startActivity(intent);
            }else {
                Intent intent = new Intent(mActivity, WsDetailActivity.class);
                intent.putExtra("UID", uid);
                startActivity(intent);
            }
        }
    }


    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, " " + errorMsg);
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // When the inherited hasCache flag is set, no error view replaces what is
                // currently shown.
                if (!hasCache) {
                    showErrorView();
                }
                break;
            case REQUEST_CODE_REFRESH_LIST:
                // A failed refresh keeps the existing rows and only stops the pull indicator.
                toastMessage("刷新失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_ADD_LIST:
                // Undoes the raise from addData so the next pull asks for the same page; e.g. a
                // failed page 3 goes back to 2.
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // The pull indicator is stopped before anything else, so it ends whether the reply
        // succeeds or fails.
        if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
            mListView.onRefreshComplete();
        }

        // A true result from super means the request failed. Only a load-more page is stepped back
        // and true is passed back.
        boolean requestFail = super.handleNetWorkData(jsonData, requestCode);
        if (!requestFail) {
            switch (requestCode) {
                case REQUEST_CODE_GET_LIST:
                    // The normal view is shown before refreshList, so an empty or unparsable list
                    // can still switch to the no-data or error panel.
                    showNormalView();
                    dismissProgress();
                    dismissDialog();
                    refreshList(getList(jsonData), true);
                    break;
                case REQUEST_CODE_REFRESH_LIST:
                    refreshList(getList(jsonData), true);
                    break;
                case REQUEST_CODE_ADD_LIST:
                    // A null page here is stepped back inside refreshList, not in this method.
                    refreshList(getList(jsonData), false);
                    break;
            }
            return false;
        }
        // Only load-more moves the page index, so only it is undone; first load and refresh always
        // use page 1.
        if (requestCode == REQUEST_CODE_ADD_LIST) {
            currentPageIndex--;
        }
        return true;
    }


}
