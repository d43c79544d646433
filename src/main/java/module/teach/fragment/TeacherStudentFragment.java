/*
 * Shows the teacher's students from a local database and uses the server only to update that
 * database. initData starts a background read of the stored list and sends a page-1 server request
 * without waiting for that read. Every successful server reply, whatever its request code, is
 * parsed into a TeacherStudentEntity. Its students are written to the database by an UPDATE task,
 * which then starts a GET task that re-reads the database and passes the full list to refreshList.
 * The list shown is always the whole stored list, replaced on each read, while currentPageIndex
 * only shapes the next server request.
 */
package module.teach.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.hxapi.video.utils.AsyncTask;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.teach.adapter.MyStudentAdapter;
import module.teach.common.StudentManager;
import module.teach.entiy.Groups;
import module.teach.entiy.MyStudentEntity;
import module.teach.entiy.TeacherStudentEntity;

public class TeacherStudentFragment extends HwsFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

    private final String TAG = "TeacherStudentFragment";
    private View top_title;
    private Button top_title_back;
    private TextView top_title_name;

    private PullToRefreshListView mListView;
    private View loadingView;
    private View loadErrorView;

    /**
     * These codes travel with each server request so the callbacks can tell first load, pull-down
     * and load-more apart.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;

    private List<MyStudentEntity> mList;
    private MyStudentAdapter mAdapter;
    private TeacherStudentEntity mStudentEntity;

    private int currentPageIndex = 1;
    /**
     * Passed to StudentManager.getStudentList on every database read; nothing in this class
     * changes it.
     */
    private String keyword = "";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        LogUtil.copyDB2SD(mActivity);
        return inflater.inflate(R.layout.teacher_student_fragment, null);
    }

    @Override
    public void initTitleBar(View parent) {
        top_title = parent.findViewById(R.id.top_title);
        top_title_back = (Button) parent.findViewById(R.id.top_title_back);
        top_title_name = (TextView) parent.findViewById(R.id.top_title_name);
        top_title_name.setText("我的学生");
        top_title_back.setOnClickListener(this);
    }

    @Override
    public void initView(View parent) {
        mListView = (PullToRefreshListView) parent.findViewById(R.id.listView);
        loadingView = parent.findViewById(R.id.loadingView);
        loadErrorView = parent.findViewById(R.id.loadErrorView);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        mList = new ArrayList<MyStudentEntity>();
        mAdapter = new MyStudentAdapter(mActivity, mList);
        mListView.setAdapter(mAdapter);

        showLoadingView();
        // The database read starts first so stored students can appear before the server answers.
        LoadDataTask task = new LoadDataTask(Operation.GET);
        task.execute();

        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    /**
     * Unlike the select screen, this request sends no "kw" parameter.
     */
    private void getData(int pageIndex, int requestCode) {
        String url = Urls.getUrl(Urls.MY_STUDENT_URL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("p", String.valueOf(pageIndex));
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
     * Called only from the GET task's onPostExecute, with the list read from the database. A null
     * list shows a toast and an empty list is accepted, but both step the page back. For example,
     * a pull-up sets the index to 2, and if the re-read then finds nothing it returns to 1.
     */
    private void refreshList(List<MyStudentEntity> data) {
        if (data == null) {
            toastMessage(R.string.load_data_error);
            currentPageIndex--;
        } else {
            if (data != null && data.size() < 1) {
                currentPageIndex--;
            }
            // 数据库返回的是完整列表，先清空避免重复
            mList.clear();
            mList.addAll(data);
            if (mList.size() == 0) {
                showNoDataView();
            } else {
                // Also hides the loading view that initData or a retry turned on.
                showNormalView();
            }
            // Once a list is shown, the mode is set to pull-from-start, the library's setting for
            // pull-down only.
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mAdapter.notifyDataSetChanged();
        }
    }

    // 把服务器返回的学生写入数据库，完成后重新读取
    private void refreshDB(TeacherStudentEntity studentEntity) {
        // Nothing is written if the reply did not parse or held no students; no re-read follows
        // then, so the screen stays as the last database read left it.
        if(studentEntity != null && studentEntity.getStudents() != null){
            LoadDataTask task = new LoadDataTask(Operation.UPDATE);
            task.setMyStudentEntities(studentEntity.getStudents());
            task.execute();
        }
    }

    /**
     * Re-reads the database. After an update it is called with false, so the current list stays
     * visible until refreshList replaces it.
     */
    private void reloadData(boolean showLoadingView) {
        if(showLoadingView){
            showLoadingView();
        }
        LoadDataTask task = new LoadDataTask(Operation.GET);
        task.execute();
    }

    /**
     * Parses the reply as a single object through JsonUtils; refreshDB ignores a null result.
     */
    private TeacherStudentEntity getList(String json) {
        return JsonUtils.getObjectData(json, TeacherStudentEntity.class);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                // Finishes the host activity directly, without setting a result.
                mActivity.finish();
                break;
            case R.id.lly_no_network:
            case R.id.lly_data_anomalies:
            case R.id.lly_no_data:
                // All three retry views need a network. When one is present, the database is
                // re-read behind the loading view and page 1 is requested from the server again.
                if (!NetUtil.isNetworkConnected(mActivity)) {
                    toastMessage("请先链接网络");
                } else {
                    reloadData(true);
                    currentPageIndex = 1;
                    getData(currentPageIndex, REQUEST_CODE_GET_LIST);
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

    /**
     * Left empty, so tapping a row does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }


    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, " " + errorMsg);
        dismissDialog();
        dismissProgress();

        // There is no first-load case here, so a failed initial request leaves the screen to the
        // database read started in initData.
        switch (requestCode) {

            case REQUEST_CODE_REFRESH_LIST:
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

    @Override
    public synchronized boolean handleNetWorkData(String jsonData,
                                                     int requestCode) {
        if (requestCode == REQUEST_CODE_REFRESH_LIST
                || requestCode == REQUEST_CODE_ADD_LIST) {
            // The pull spinner is stopped before anything else, whatever the outcome.
            mListView.onRefreshComplete();
        }
        // Unlike the select screen, a true result from the base handler returns without showing
        // the error page.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            return true;
        } else {
            // All three codes end in refreshDB, since the database read that follows always
            // replaces the whole list.
            switch (requestCode){
                case REQUEST_CODE_GET_LIST:
                    refreshDB(getList(jsonData));
                    break;
                case REQUEST_CODE_REFRESH_LIST:
                    refreshDB(getList(jsonData));
                    break;
                case REQUEST_CODE_ADD_LIST:
                    refreshDB(getList(jsonData));
                    break;
            }
        }

        return false;
    }

    /**
     * Chooses whether a LoadDataTask reads students from the database or writes them into it.
     */
    private enum Operation {GET, UPDATE}

    // 在后台读取或更新本地数据库中的学生
    private class LoadDataTask extends AsyncTask<Void, Void, Void>{
        /**
         * Fixed when the task is constructed. A task object runs only the one operation it was
         * built for.
         */
        private Operation operation;
        /**
         * Input for UPDATE, set through setMyStudentEntities before execute. Output for GET,
         * filled in doInBackground and read in onPostExecute.
         */
        private List<MyStudentEntity> myStudentEntities;
        /**
         * Passed to StudentManager.updateStudentGroups on UPDATE.
         */
        private List<Groups> groupses;

        public LoadDataTask(Operation operation){
            this.operation = operation;
        }

        public List<MyStudentEntity> getMyStudentEntities() {
            return myStudentEntities;
        }

        public void setMyStudentEntities(List<MyStudentEntity> myStudentEntities) {
            this.myStudentEntities = myStudentEntities;
        }

        public List<Groups> getGroupses() {
            return groupses;
        }

        public void setGroupses(List<Groups> groupses) {
            this.groupses = groupses;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if(operation == Operation.GET){
                myStudentEntities = StudentManager.getStudentList(mActivity, keyword);
            }else if(operation == Operation.UPDATE){
                StudentManager.updateTeacherStudent(mActivity, myStudentEntities);
                StudentManager.updateStudentGroups(mActivity, groupses);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(operation == Operation.GET){
                refreshList(myStudentEntities);
            }else if(operation == Operation.UPDATE){
                reloadData(false);
            }
        }
    }
}
