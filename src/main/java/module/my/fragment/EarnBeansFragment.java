/*
 * Screen listing ways to earn free knowledge beans. initData shows the loading view and starts two
 * requests: the main list, told apart by REQUEST_CODE_GET_DATA, and share info, told apart by
 * REQUEST_CODE_GET_SHARE_DATA. The main list is served from cache first if one exists and is then
 * refreshed by a POST. Each response goes through handleNetWorkData, which fills the shared list
 * behind EarnBeansAdapter and switches among the normal, loading and error views. Taps on the
 * error panels reload only the main list, and the adapter calls back into btnOnClick to open a URI
 * in a web view.
 */
package module.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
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

import module.home.entiy.SHARE_INFO;
import module.my.adpter.EarnBeansAdapter;
import module.my.entiy.EarnBeans;

/**
 *  免费赚取知识豆
 */
public class EarnBeansFragment extends HwsFragment implements View.OnClickListener,EarnBeanBtnInterFace {
    private final String TAG = "EarnBeansFragment";
    private Button top_title_back, top_title_btn2;
    private TextView top_title_name;
    private View normalView, loadingView, loadErrorView;
    private ListView earns_list;
    private EarnBeansAdapter earnBeansAdapter;
    private SHARE_INFO mShareInfo;
    /**
     * Created once and handed to the adapter; later data is copied into this same instance, so the
     * adapter keeps seeing it.
     */
    private List<EarnBeans.WayBean> list = new ArrayList<>();
    /**
     * The request codes route each response and each error to its branch, so the two values must
     * differ.
     */
    private final int REQUEST_CODE_GET_DATA = 9;
    private final int REQUEST_CODE_GET_SHARE_DATA = 16;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigns the fragment's TAG to the inherited requestTag before any request is sent.
        requestTag=TAG;
        return inflater.inflate(R.layout.earn_kbeans_fragment, null);
    }

    @Override
    public void initView(View rootView) {
        normalView = rootView.findViewById(R.id.normalView);
        loadingView = rootView.findViewById(R.id.loadingView);
        loadErrorView = rootView.findViewById(R.id.loadErrorView);

        earns_list = (ListView) rootView.findViewById(R.id.earns_list);
        // Passing this registers btnOnClick as the adapter's button callback.
        earnBeansAdapter=new EarnBeansAdapter(mActivity,list,this);
        earns_list.setAdapter(earnBeansAdapter);
    }

    @Override
    public void initTitleBar(View rootView) {
        top_title_back = (Button) rootView.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) rootView.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) rootView.findViewById(R.id.top_title_name);

        top_title_name.setText("免费赚取知识豆");
        top_title_back.setOnClickListener(this);
        top_title_btn2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        showLoadingView();
        getData(REQUEST_CODE_GET_DATA);
        getShareData();
    }

    private void getData(int requestCode){
        String urls = Urls.getUrl(Urls.GET_FREE_URL);
        // getCache
        Map<String, String> map = new HashMap<String, String>();
        // A non-empty cached result is handled at once as if it came from the network, so the list
        // can appear before the POST below answers; hasCache records which case happened.
        String result = getCache(urls, map);
        if (result != null && !result.equals("")) {
            hasCache = true;
            handleNetWorkData(result, requestCode);
        } else {
            hasCache = false;
        }

        // The POST is sent whether or not the cache hit, so a fresh reply follows any cached one.
        addRequest(urls, map, Request.Method.POST,true,requestCode);
    }
       private void getShareData(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "share");
        // Sends the local uid as the id, together with type "share".
        map.put("id", Utils.getLocalUid(mActivity));
        addRequest(Urls.getUrl(Urls.Share_URL), map, REQUEST_CODE_GET_SHARE_DATA);

    }
    /**
     * Only the main list is fetched again; share info is not requested a second time.
     */
    private void reloadData(){
        showLoadingView();
        getData(REQUEST_CODE_GET_DATA);
    }
    private void resolveMainData(String jsonData){
        EarnBeans earnBeans= JsonUtils.getObjectData(jsonData,EarnBeans.class);
        // A null object, a null way list and an empty one all count as failure; a reply with zero
        // ways shows the error view instead of an empty list.
        if (earnBeans==null||earnBeans.getWay()==null||earnBeans.getWay().size()<1){
            showErrorView();
            return;
        }

        // Clearing and then adding keeps the adapter's list reference and replaces old entries,
        // including ones from the cache.
        list.clear();
        list.addAll(earnBeans.getWay());
        earnBeansAdapter.notifyDataSetChanged();
        showNormalView();

    }


    @Override
    public void showNormalView() {
        normalView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);
        // Only the no-data panel gets a click listener here, and onClick maps it to reloadData.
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
        // 加上网络比较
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
        switch (v.getId()){
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.lly_no_data:
                // 无数据 重新请求数据
                reloadData();
                break;
            case R.id.lly_no_network:
                // 重新加载网络 数据
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
            case R.id.lly_data_anomalies:
                // 重新加载数据 数据
                reloadData();
                break;
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();
        // A failed main-list request shows the error view, while a failed share request changes
        // nothing on screen.
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                // 添加错误界面处理
                showErrorView();
                break;
            case REQUEST_CODE_GET_SHARE_DATA:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the base handler returns true the response is not parsed, and for the main list
        // this shows the error view.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            if (requestCode == REQUEST_CODE_GET_DATA) {
                showErrorView();
            }
            dismissDialog();
            return true;
        }
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                dismissDialog();
                // The normal view is shown before parsing, and resolveMainData switches to the
                // error view if the data is unusable.
                showNormalView();
                resolveMainData(jsonData);
                break;
            case REQUEST_CODE_GET_SHARE_DATA:
                // Stored in mShareInfo without changing the screen.
                mShareInfo=JsonUtils.getObjectData(jsonData,SHARE_INFO.class);
                break;
        }
        return false;
    }

    @Override
    public void btnOnClick(String uri) {
        Utils.onWebViewClicked(mActivity, uri, "1");
    }
}
