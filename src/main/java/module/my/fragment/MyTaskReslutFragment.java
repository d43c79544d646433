/*
 * Shows a list of result entries fetched by a POST with no parameters, switching between loading,
 * normal and error panels. getData shows the loading panel and queues the request.
 * handleNetWorkData sends the response to resolvewData, which shows the error panel for a null or
 * empty result and otherwise refills the shared list and notifies the adapter created in initView.
 * Tapping an entry opens one of two activities depending on its jump_url, and taps on the error
 * panel's sub-views retry the request. The overridden showLoadingView, showNormalView and
 * showErrorView set this layout's panels, and the first two then delegate to the base class.
 */
package module.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import module.addfun.AddFunsActivity;
import module.my.activity.KBeansActivity;
import module.my.adpter.MyTaskResultAdapter;
import module.my.bean.MyTaskReslutBean;

public class MyTaskReslutFragment extends HwsFragment implements View.OnClickListener {

    /**
     * The adapter holds this exact list instance. resolvewData changes it in place and calls
     * notifyDataSetChanged, so the field must not be reassigned.
     */
    private List<MyTaskReslutBean.ListEntity> list=new ArrayList<>();
    private ListView my_taskreslut_listView;
    private MyTaskResultAdapter myTaskResultAdapter;
    private final int REQUEST_CODE_MAIN = 17;
    private TextView txt;
    private View normal_view;
    private View loadErrorView;
    private View loadingView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         return inflater.inflate(R.layout.fragment_my_task_reslut, null);
    }

    @Override
    public void initView(View view) {
        // The adapter is created once here on the still-empty list; later data arrives through
        // list updates rather than a new adapter.
        myTaskResultAdapter = new MyTaskResultAdapter(mActivity, list);
        my_taskreslut_listView = (ListView) view.findViewById(R.id.my_taskreslut_list);
        my_taskreslut_listView.setAdapter(myTaskResultAdapter);
        txt = (TextView) view.findViewById(R.id.txt);
        normal_view = view.findViewById(R.id.normal_view);
        loadErrorView = view.findViewById(R.id.loadErrorView);
        loadingView = view.findViewById(R.id.loadingView);
        my_taskreslut_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list != null && position <= list.size()) {
                    // The jump_url values "addfuns" and "mycredits" open AddFunsActivity and
                    // KBeansActivity. Any other value leaves the tap without effect.
                    if (list.get(position).getJump_url().equals("addfuns")) {
                        Intent intent = new Intent(mActivity, AddFunsActivity.class);
                        startActivity(intent);
                    }else if(list.get(position).getJump_url().equals("mycredits")){
                        Intent intent = new Intent(mActivity, KBeansActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void initTitleBar(View view) {
        View top_title_back = view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
        TextView top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_name.setText("我的成果");
    }

    @Override
    public void initData() {
        getData();
    }
    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        normal_view.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        super.showLoadingView();
    }
    private void getData(){
        // Every fetch, including retries from the error panel, starts by switching to the loading
        // panel.
        showLoadingView();
        String url = Urls.getUrl(Urls.MY_TASK_RESLUT_URL);

        addRequest(url, null, Request.Method.POST, REQUEST_CODE_MAIN);
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (super.handleNetWorkData(jsonData, requestCode))
            return true;
        switch (requestCode){
            case REQUEST_CODE_MAIN:
                resolvewData(jsonData);
                break;
        }
        // Returns true after handling the response, whatever the request code.
        return true;
    }

    @Override
    public void showErrorView() {
        my_taskreslut_listView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);//无数据
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);//网络连接不可用
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);//加载失败
        // The message depends on current connectivity: offline shows the no-network view, online
        // shows the load-failure view, and lly_no_data stays hidden in both cases.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        } else {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }
        // Both visible error sub-views route taps to onClick, which retries the request.
        lly_no_network.setOnClickListener(this);
        lly_data_anomalies.setOnClickListener(this);
    }

    @Override
    public void showNormalView() {
        loadingView.setVisibility(View.GONE);
        normal_view.setVisibility(View.VISIBLE);
        my_taskreslut_listView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        super.showNormalView();
    }

    private void resolvewData(String jsonData) {
        MyTaskReslutBean myTaskReslutBean = JsonUtils.getObjectData(jsonData, MyTaskReslutBean.class);
        // An empty result list gets the same error panel as a parse failure; with a live
        // connection this is the load-failure view.
        if(myTaskReslutBean==null||myTaskReslutBean.getList().size()==0){
             showErrorView();
             return;
        }
        showNormalView();
          list.clear();
          list.addAll(myTaskReslutBean.getList());
          myTaskResultAdapter.notifyDataSetChanged();

    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // A failed request for the main code shows the error panel, which then picks the offline
        // or failure view.
        switch (requestCode){
            case REQUEST_CODE_MAIN:
                showErrorView();
                break;

        }
    }

    @Override
    public void onClick(View v) {
          switch (v.getId()){
              case R.id.top_title_back:
                  mActivity.finish();
                  break;
              case R.id.lly_no_data:
                  mActivity.setResult(281);
                  mActivity.finish();

                  break;
              case R.id.lly_no_network:
                  // The no-network view retries only once connectivity is back; otherwise it only
                  // shows a toast.
                  if(NetUtil.isNetworkConnected(mActivity)){
                        getData();
                  }else{
                     toastMessage("请先链接网络");
                  }
                  break;
              case R.id.lly_data_anomalies:
                  // The load-failure view retries at once without checking connectivity.
                  getData();
                  break;
          }
    }
}
