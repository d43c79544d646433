/*
 * Shows the earn-beans screen. It loads the user's two counters and a share payload from the
 * server, then lets the user share a link or show a QR code. initData shows the loading view and
 * sends two requests, each tagged with its own request code. handleNetWorkData routes each
 * response by that code: the main response fills the counters, and the share response is cached in
 * mShareInfo. Only the main request decides which of the normal, loading and error views is
 * visible, and the retry panels call reloadData, which fetches only the main data again.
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

/**
 * "我" - "赚知识豆"
 */
public class EarnKBeansFragment extends HwsFragment implements View.OnClickListener {
    private final String TAG = "EarnKBeansFragment";

    /**
     * Tags the counters request. It must differ from REQUEST_CODE_GET_SHARE_DATA (33), because
     * both response handlers pick their branch by this code alone.
     */
    private final int REQUEST_CODE_GET_DATA = 9;


    /** 分享 */
    private Button btnEarn;
    /** 扫码分享 */
    private Button btnQR;
    /** 提示语 */
    private TextView tvHit;
    /**
     * Filled from KBeansInfo.nums once the main response parses.
     */
    private TextView tvDownloadCount;
    /**
     * Filled from KBeansInfo.total once the main response parses.
     */
    private TextView tvBeansCount;


    //分享信息
    private SHARE_INFO mShareInfo;

    /** 正常视图布局 */
    private View normalView;


    /**
     * 加载中视图布局
     */
    private View loadingView;


    /**
     * 加载错误视图
     */
    private View loadErrorView;


    private final int REQUEST_CODE_GET_SHARE_DATA = 33;
    //提示语内容
    private String hit = "向好友宣传示例学习平台，你推荐注册的好友每次充值知识豆，你都会获得<font color='#FF5D5D'>10%</font>数量的知识豆奖励~";

    //titlebar
    private TextView top_title_name; //标题
    private Button top_title_back;  //返回
    private Button top_title_btn2;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        requestTag = TAG;
        return inflater.inflate(R.layout.earn_kbeans_fragment, null);
    }


    @Override
    public void initView(View view) {
        tvHit = (TextView) view.findViewById(R.id.tvHit);
        btnEarn = (Button) view.findViewById(R.id.btnEarn);
        tvDownloadCount = (TextView) view.findViewById(R.id.tvDownloadCount);
        tvBeansCount = (TextView) view.findViewById(R.id.tvBeansCount);


        btnQR = (Button) view.findViewById(R.id.btnQR);
        btnQR.setOnClickListener(this);
        normalView = view.findViewById(R.id.normalView);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);


        btnEarn.setOnClickListener(this);
        // Html.fromHtml renders the font tag in hit, so the 10% shows in red; plain text would
        // show the tag literally.
        tvHit.setText(Html.fromHtml(hit));
    }


    @Override
    public void initTitleBar(View view) {

        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        //标题
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);


        top_title_name.setText("免费赚知识豆");
        top_title_back.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's space, so the title bar layout does not
        // shift.
        top_title_btn2.setVisibility(View.INVISIBLE);
    }


    @Override
    public void initData() {
        // Loading is shown before either request is sent. The share request runs alongside and
        // never changes which view is visible.
        showLoadingView();
        getData(REQUEST_CODE_GET_DATA);
        getShareData();

    }

    private void getData(int requestCode) {
        String url = Urls.getUrl(Urls.GET_FREE_URL);
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "credits");
        addRequest(url, map, Request.Method.POST, requestCode);
    }

    private void getShareData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "share_new");
        // The local uid makes the share payload specific to this user.
        map.put("id", Utils.getLocalUid(mActivity));
        addRequest(Urls.getUrl(Urls.Share_URL), map, REQUEST_CODE_GET_SHARE_DATA);
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        showLoadingView();
        getData(REQUEST_CODE_GET_DATA);
    }

    /**
     * 处理主要数据
     *
     * @param result
     */
    private void resolveMainData(String result) {
        KBeansInfo kBeansInfo = JsonUtils.getObjectData(result, KBeansInfo.class);
        // A null result from JsonUtils is handled as a parse failure and shows the error view
        // instead of the counters.
        if (kBeansInfo == null) {
            showErrorView();
        } else {
            // Both fields are Strings, so setText shows them as text; an int would be taken as a
            // string resource id instead.
            tvDownloadCount.setText(kBeansInfo.nums);
            tvBeansCount.setText(kBeansInfo.total);
            showNormalView();
        }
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

        // The panels are looked up on each call. Only the no-data panel is shown here, and only it
        // gets the retry listener.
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

        // The error type is chosen from connectivity at display time: offline shows the no-network
        // panel, otherwise the data-anomalies panel.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            //没有网络
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);

        } else {
            //数据有误
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);

        }

        // Both listeners are set whichever panel is visible, so a click on either one reaches
        // onClick.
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
            case R.id.top_title_back:
//			返回
                mActivity.finish();

                break;
            case R.id.btnEarn:
//				分享
                if (null == mShareInfo) {
                    showToast("分享信息为空，请稍后再试");
                    return;
                }
                ShareUtils.showCustomShare(mActivity, btnEarn, mShareInfo);
                break;
            case R.id.btnQR:
                if (null == mShareInfo) {
                    showToast("分享信息为空，请稍后再试");
                    return;
                }

                ShareUtils.showQRShare(mActivity, btnEarn, mShareInfo);
                break;
            case R.id.lly_no_data:
            case R.id.lly_data_anomalies:
                //没有数据和数据异常都走重新获取逻辑
                reloadData();
                break;
            case R.id.lly_no_network:
                // Connectivity is checked again before retrying. If still offline, a toast appears
                // and the no-network panel stays.
                if (!NetUtil.isNetworkConnected(mActivity))
                    toastMessage("请先链接网络");
                else
                    reloadData();
                break;
        }

    }


    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();
        // Only a failed counters request changes the screen; a failed share request is only
        // logged, which leaves mShareInfo null.
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                //主要数据加载失败
                showErrorView();
                break;

            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the base class returns true, this response is not parsed here. For the counters
        // request the error view is shown, and true is passed back to the caller.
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
                // The normal view is shown first; resolveMainData can still switch to the error
                // view if parsing fails, so the parse result sets the final state.
                showNormalView();
                resolveMainData(jsonData);
                break;


            case REQUEST_CODE_GET_SHARE_DATA:
                // A failed parse stores null here, which keeps both share buttons on their toast
                // path.
                mShareInfo = JsonUtils.getObjectData(jsonData, SHARE_INFO.class);
                break;

            default:
                break;
        }
        return false;
    }


    /**
     * Holds the two counters parsed from the main response; the enclosing fragment reads these
     * private fields directly, which Java allows for a nested class.
     */
    public class KBeansInfo {
        private String nums;
        private String total;
    }

}
