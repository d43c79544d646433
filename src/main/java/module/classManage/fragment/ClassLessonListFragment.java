/*
 * Shows the paged course list of one class, reading the class id and title from the host
 * activity's "c_id" and "c_name" extras. getData posts the local user id, the fixed type "class",
 * the class id, a 1-based page and a keyword. It tags each request with a code for first load or
 * reload, pull-down refresh, or pull-up load more. Replies arrive by that code in
 * handleNetWorkData or handleErrorResponse, which feed parsed courses to refreshList to replace or
 * extend mList. currentPageIndex is raised before a load-more request and stepped back when it
 * fails, and tapping a row opens that course's detail page.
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

import module.lesson.activity.CourseDetailActivity;
import module.lesson.adapter.CourseAdapter;
import module.lesson.entity.CourseEntity;

/**
 * 班级课程列表
 */

public class ClassLessonListFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "ClassLessonListFragment";
    private Button top_title_back, top_title_btn2;
    private TextView top_title_name;

    private List<CourseEntity> mList;

    private PullToRefreshListView mListView;
    private CourseAdapter mAdapter;

    /**
     * loadingView and loadErrorView are separate views; loadErrorView holds the no-data,
     * no-network and data-anomaly panels.
     */
    private View loadingView, loadErrorView;

    private String classId;
    private String className;
    /**
     * Sent as kw on every request; nothing in this class changes it from empty.
     */
    private String keyword = "";

    /**
     * 1-based page last requested; reset to 1 on first load, reload and refresh.
     */
    private int currentPageIndex = 1;
    /**
     * 9 is first load or reload, 16 is pull-down refresh and 17 is load more; both reply handlers
     * switch on these.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            classId = mActivity.getIntent().getExtras().getString("c_id");
            className = mActivity.getIntent().getExtras().getString("c_name");
        }

        LogUtil.d(TAG,"onCreate, classId:"+classId+", className:"+className);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters of the XML root are not applied.
        return inflater.inflate(R.layout.my_lesson_fragment, null);
    }

    @Override
    public void initTitleBar(View view) {
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);

        if (Utils.isEmpty(className)){
            className = "班级课程";
        }
        top_title_name.setText(className);

        top_title_back.setOnClickListener(this);
        top_title_btn2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);

        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        // Without a class id the screen toasts and finishes, since each request sends it as
        // classid.
        if (Utils.isEmpty(classId)){
            toastMessage("无效的课程id");
            mActivity.finish();
        }
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        mAdapter = new CourseAdapter(mActivity, mList);
        //不显示报名人数
        mAdapter.setNeedShowStudentCount(false);
        mAdapter.setUseSmallPic(true);
        mListView.setAdapter(mAdapter);

        showLoadingView();
        currentPageIndex = 1;
        getData(keyword,currentPageIndex,REQUEST_CODE_GET_LIST);
    }

    /**
     * 获取列表数据
     */
    private void getData(String keyword, int pageIndex, int requestCode) {
        LogUtil.d(TAG,"getData, keyword="+keyword+", pageIndex=" + pageIndex + ", requestCode=" + requestCode);

        String url = Urls.getUrl(Urls.COURSE_LIST_URL);
        Map<String, String> params = new HashMap<>();
        // id is the locally stored user id; type is fixed to "class" for this screen.
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("type", "class");
        params.put("classid", classId);
        params.put("p", String.valueOf(pageIndex));
        params.put("kw", keyword);

        addRequest(url, params, Request.Method.POST, requestCode);
    }

    private void refreshData() {
        // Re-enables pull-up before page 1 is fetched; refreshList may turn it off again if the
        // new list is short.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        currentPageIndex = 1;
        getData(keyword,currentPageIndex,REQUEST_CODE_REFRESH_LIST);
    }

    private void addData() {
        // Raised before the request is sent; failures of code 17 step it back.
        currentPageIndex++;
        getData(keyword,currentPageIndex,REQUEST_CODE_ADD_LIST);
    }

    /**
     * needClear true replaces the rows (first load or refresh), and false appends a page. A null
     * list shows the error view when replacing and only toasts when appending; for a null appended
     * page, the caller steps the page index back.
     */
    private void refreshList(List<CourseEntity> list, boolean needClear) {
        if (list == null) {
            if (needClear) {
                showErrorView();
            } else {
                toastMessage(R.string.load_data_error);
            }
        } else {
            if (needClear) {//刷新列表
                mList.clear();
            } else {//加载更多
                // An empty page appends nothing and tells the user there is no more.
                if (list != null && list.size() < 1){
                    toastMessage("没有更多了");
                }
            }

            for (int i = 0; i < list.size(); i++) {
                mList.add(list.get(i));
            }

            // An empty list after a replace or an append shows the no-data panel.
            if (mList.size() == 0){
                showNoDataView();
            }

            // Fewer than 10 rows in total turns off pull-up. For example, 7 rows allow only
            // pull-down, while 10 or more allow both.
            if (mList.size() < 10){
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Retry from the state panels; it repeats the first load, including the loading view.
     */
    private void reloadData() {
        showLoadingView();
        currentPageIndex = 1;
        getData(keyword,currentPageIndex,REQUEST_CODE_GET_LIST);
    }


    /**
     * refreshList treats a null result from here as a failed parse.
     */
    private List<CourseEntity> getList(String jsonData) {
        return JsonUtils.getListData(jsonData, CourseEntity.class);
    }


    @Override
    public void showNormalView() {
        mListView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        // The no-data panel is made clickable, and a tap on it reloads through onClick.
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

        // Connectivity is read at call time: offline shows the no-network panel, and otherwise the
        // data-anomaly panel is shown.
        if (!NetUtil.isNetworkConnected(mActivity)) {//无网络
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        } else {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }
        // Both panels get the click listener whichever one is visible; only the visible one can be
        // tapped.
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
                // The no-network panel reloads only once a connection is present; otherwise it
                // toasts.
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
        // Positions include the list's header views. For example, with one header, position 2 is
        // mList index 1, and header taps are ignored.
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG,"onItemClick, position="+position+", headerCount="+headerCount);

        if (position-headerCount>=0){

            CourseEntity entity = mList.get(position-headerCount);
            // The course id reaches the detail page as the "cid" extra.
            String cid = entity.getId();
            Bundle bundle = new Bundle();
            bundle.putString("cid", cid);
            Intent intent = new Intent(mActivity, CourseDetailActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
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
                // A failed refresh keeps the current rows and stops the pull indicator.
                toastMessage("刷新失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_ADD_LIST:
                // Undoes the raise from addData; e.g. a failed page 3 goes back to 2, so the next
                // pull retries it.
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // Stops the pull indicator first, so it ends on success and failure alike.
        if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
            mListView.onRefreshComplete();
        }

        // A true result from super means the request failed. Only a load-more page is stepped back
        // and true is passed back.
        boolean requestFail = super.handleNetWorkData(jsonData, requestCode);
        if (!requestFail) {
            switch (requestCode) {
                case REQUEST_CODE_GET_LIST:
                    // The normal view goes first, so refreshList can still switch to the no-data
                    // or error panel.
                    showNormalView();
                    dismissProgress();
                    dismissDialog();
                    refreshList(getList(jsonData), true);
                    break;
                case REQUEST_CODE_REFRESH_LIST:
                    refreshList(getList(jsonData), true);
                    break;
                case REQUEST_CODE_ADD_LIST:
                    List<CourseEntity> addList = getList(jsonData);
                    // A null page is stepped back here because refreshList only toasts for it;
                    // e.g. an unparsable page 4 returns the index to 3.
                    if (addList == null) {
                        currentPageIndex--;
                    }
                    refreshList(addList, false);
                    break;
            }
            return false;
        }
        // Only load-more moves the page index; first load and refresh always use page 1.
        if (requestCode == REQUEST_CODE_ADD_LIST) {
            currentPageIndex--;
        }
        return true;
    }
}
