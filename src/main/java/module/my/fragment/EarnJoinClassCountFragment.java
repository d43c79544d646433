/*
 * Shows how many referred users registered and downloaded, and how many free class sign-ups that
 * earned, using three panels (loading, error and normal) of which one is visible at a time.
 * initData shows the loading panel and sends a counts request and a share-content request in
 * parallel. Responses come back to handleNetWorkData or handleErrorResponse and are keyed by
 * request code. Only the counts request changes the panels, while the share response fills
 * mShareInfo for the share and QR buttons. Retries from the error panels fetch the counts alone.
 */
package module.my.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import module.Share.ShareUtils;
import module.home.entiy.SHARE_INFO;

public class EarnJoinClassCountFragment extends HwsFragment implements View.OnClickListener{
    /**
     * Also assigned to the base class's requestTag in createView.
     */
    private final String TAG = EarnJoinClassCountFragment.class.getSimpleName();

    private Button top_title_back;
    private Button top_title_btn2;
    private TextView top_title_name;

    //normal view//
    private View normalView;
    private TextView tvHit;
    private Button btnEarn;
    private TextView tvDownloadCount,tvCount;
    private TextView tvDownloadCountDes,tvCountDes;
    private Button btnQR;

    //loading view//
    private View loadingView;    //加载动画

    //load error view
    private View loadErrorView;

    private SHARE_INFO mShareInfo;
    /**
     * Passed through Html.fromHtml in initView so the font tags color both 1s in the hint.
     */
    private String hit = "向好友宣传汇微商学习平台，每推荐成功注册下载<font color='#FF5D5D'>1</font>个，就可以" +
            "增加<font color='#FF5D5D'>1</font>次免费报班的资格";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestTag = TAG;
        return inflater.inflate(R.layout.earn_kbeans_fragment, null);
    }

    @Override
    public void initView(View view) {
        tvHit = (TextView) view.findViewById(R.id.tvHit);
        btnEarn = (Button) view.findViewById(R.id.btnEarn);
        tvDownloadCount = (TextView) view.findViewById(R.id.tvDownloadCount);
        tvDownloadCountDes = (TextView) view.findViewById(R.id.tvDownloadCountDes);
        // The sign-up count reuses the bean-count views of the shared layout, given new labels
        // below.
        tvCount = (TextView) view.findViewById(R.id.tvBeansCount);
        tvCountDes = (TextView) view.findViewById(R.id.tvBeansCountDes);
        btnQR = (Button) view.findViewById(R.id.btnQR);
        btnQR.setOnClickListener(this);

        normalView = view.findViewById(R.id.normalView);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);

        btnEarn.setOnClickListener(this);

        tvHit.setText(Html.fromHtml(hit));
        tvDownloadCountDes.setText("成功注册下载数");
        tvCountDes.setText("增加免费报班次数");

    }

    @Override
    public void initTitleBar(View view) {
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_name.setText("增加免费报班次数");
        top_title_back.setOnClickListener(this);
        top_title_btn2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        // The loading panel is replaced only by the counts response or its error; the share
        // request never changes the panels.
        showLoadingView();
        getData(REQUEST_CODE_GET_DATA);
        getShareData();
    }

    /**
     * Passed to addRequest and compared with the requestCode argument in handleNetWorkData and
     * handleErrorResponse: 9 is the counts request, 33 the share request.
     */
    private final int REQUEST_CODE_GET_DATA = 9;
    private final int REQUEST_CODE_GET_SHARE_DATA = 33;

    /**
     * 获取免费报班次数
     */
    private void getData(int requestCode) {
        String url = Urls.getUrl(Urls.GET_FREE_URL);

        Map<String, String> params = new HashMap<>();
        // The type parameter asks the free-count URL for class sign-up counts.
        params.put("type", "class");

        addRequest(url,params, Request.Method.POST,requestCode);
    }

    /**
     * 获取分享内容
     */
    private void getShareData() {
        Map<String, String> map = new HashMap<>();
        // Requests class-sign-up share content for the locally stored user id.
        map.put("type", "free_class");
        map.put("id", Utils.getLocalUid(mActivity));

        String url = Urls.getUrl(Urls.Share_URL);
        // Uses the addRequest overload without an HTTP method, unlike the explicit POST in
        // getData.
        addRequest(url, map, REQUEST_CODE_GET_SHARE_DATA);
    }

    /**
     * 重新加载
     */
    private void reloadData() {
        // Re-requests the counts only; share content is fetched just once, from initData.
        showLoadingView();
        getData(REQUEST_CODE_GET_DATA);
    }

    /**
     * Target type for JsonUtils.getObjectData on the counts response: nums fills the download
     * count and free_class the sign-up count.
     */
    public class KBeansInfo{
        private String nums;
        private String free_class;
    }

    /**
     * 免费报班次数信息
     *
     * @param jsonData
     */
    private void resolveMainData(String jsonData){
        KBeansInfo kBeansInfo= JsonUtils.getObjectData(jsonData,KBeansInfo.class);
        // A null parse shows the error panel, replacing the normal panel set in handleNetWorkData
        // just before this call.
        if(kBeansInfo==null){
            showErrorView();
        }else{
            tvDownloadCount.setText(kBeansInfo.nums);
            tvCount.setText(kBeansInfo.free_class);
            showNormalView();
        }
    }

    @Override
    public void showNormalView() {
        // Every show method sets all three panels, leaving exactly one visible.
        normalView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);
        // In this variant only lly_no_data becomes visible and clickable, and tapping it reloads
        // the counts.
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
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        // Connectivity decides the sub-panel: with no network lly_no_network appears, otherwise
        // lly_data_anomalies.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        } else {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }
        // Listeners go on both sub-panels regardless of which one is visible; onClick handles
        // either.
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
        switch (v.getId()) {
            case R.id.top_title_back:{
                mActivity.finish();
                break;
            }
            case R.id.btnEarn:{
                // Share content arrives asynchronously; until a non-null SHARE_INFO is stored,
                // this button only shows a toast.
                if (mShareInfo == null) {
                    showToast("分享信息为空，请稍后再试");
                    return;
                }

                ShareUtils.showCustomShare(mActivity,btnEarn,mShareInfo);
                break;
            }
            case R.id.btnQR:{
                ShareUtils.showQRShare(mActivity,btnEarn,mShareInfo);
                break;
            }
            case R.id.lly_no_data:
            case R.id.lly_data_anomalies: {
                reloadData();
                break;
            }
            case R.id.lly_no_network: {
                // Retries only when a connection is now present; otherwise it prompts the user to
                // connect first.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
            }
        }
    }


    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();
        // Only a counts failure changes the screen; a share failure leaves mShareInfo unchanged.
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA: {
                showErrorView();
                break;
            }
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the base class reports true for this response, nothing is parsed, and for the
        // count request the error view is shown.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            if (requestCode == REQUEST_CODE_GET_DATA) {
                showErrorView();
            }
            dismissDialog();
            return true;
        }
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:{
                dismissDialog();
                // Shows the normal panel first; resolveMainData may then switch to the error panel
                // if parsing yields null.
                showNormalView();
                //解析数据
                resolveMainData(jsonData);
                break;
            }
            case REQUEST_CODE_GET_SHARE_DATA: {
                // Overwrites mShareInfo with the parse result, which is null when the JSON does
                // not map to SHARE_INFO.
                mShareInfo = JsonUtils.getObjectData(jsonData, SHARE_INFO.class);
                break;
            }

        }

        // Returns false for each response the base class did not claim, matching the super call's
        // result.
        return false;
    }
}
