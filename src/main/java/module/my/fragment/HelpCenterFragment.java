/*
 * Shows the help-center page in a WebView whose address comes from the server. initData calls
 * reloadData, which shows the loading panel and sends a request tagged REQUEST_CODE_GET_DATA.
 * handleNetWorkData routes the reply by that tag to setData, which parses the url and loads it,
 * while failures land in showErrorView. The WebView, loading panel and error panel are switched so
 * that one of them is visible at a time, and the error panel's retry areas call reloadData again.
 * Share data is fetched on the first share tap and cached in share_info for later taps.
 */
package module.my.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.NetUtil;

import java.util.HashMap;
import java.util.Map;

import module.Share.ShareUtils;
import module.home.entiy.SHARE_INFO;

/**
 * 帮助中心fragment
 */
public class HelpCenterFragment extends HwsFragment implements View.OnClickListener {
    /** title名称 */
    TextView iv_topname;
    /** 返回按钮 */
    Button btn_back;
    /**
     * Visible only after setData succeeds; each show method hides or reveals it together with the
     * two panels.
     */
    WebView mView;
    private String TAG = "Fragment2";

    /**
     * Last parsed reply; null when the JSON could not be mapped, which setData turns into the
     * error panel.
     */
    private helpCenter mHelp;

    private Button top_title_btn2;

    /**
     * Filled by the first successful share reply and kept for the fragment's life, so later share
     * taps open the panel without another request.
     */
    private SHARE_INFO share_info;

    /**
     * Tags passed to addRequest so handleNetWorkData and handleErrorResponse can tell the share
     * reply (19) from the page reply (18).
     */
    private final int REQUEST_CODE_SHARE = 19;
    private final int REQUEST_CODE_GET_DATA = 18;
    /**
     * 加载中
     */
    private View loadingView;
    /**
     * 错误
     */
    private View loadErrorView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the inflater does not apply the root's layout
        // parameters.
        View view = inflater.inflate(R.layout.fg_usehelps, null);
        return view;
    }

    @Override
    public void initTitleBar(View view) {
        // iv_topname is assigned in initView, so this relies on initView having run before
        // initTitleBar.
        iv_topname.setText("帮助中心");
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setBackgroundResource(R.drawable.ic_share_b);
        top_title_btn2.setOnClickListener(this);
    }

    @Override
    public void initView(View view) {
        btn_back = (Button) view.findViewById(R.id.top_title_back);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);
        mView = (WebView) view.findViewById(R.id.webview);
        btn_back.setOnClickListener(this);
        iv_topname = (TextView) view.findViewById(R.id.top_title_name);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding the lifecycle lets the WebView pause and resume its own work with the
        // fragment; both calls rely on mView having been set in initView.
        mView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.onResume();
    }

    @Override
    public void initData() {
        reloadData();
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the base class reports the response as consumed, any progress or share dialog is
        // closed and no request-specific handling runs.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissProgress();
            dismissDialog();
            return true;
        }
        switch (requestCode) {
        case REQUEST_CODE_GET_DATA:
            // resultCode is the inherited status of the reply; only 0 goes on to parsing, and any
            // other value shows the error panel chosen by connectivity.
            if (resultCode == 0) {
                setData(jsonData);
            } else {
                showErrorView();
            }
            break;
        case REQUEST_CODE_SHARE:
            dismissDialog();
            // The share info is cached before the panel opens, so a repeat tap in onClick uses it
            // directly.
            share_info = JsonUtils.getObjectData(jsonData, SHARE_INFO.class);
            ShareUtils.showCustomShare(mActivity, top_title_btn2, share_info);
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // A failed page request shows the error panel; a failed share request closes the "分享中"
        // dialog opened in onClick and shows a toast, leaving share_info null so the next tap
        // requests again.
        switch (requestCode) {
        case REQUEST_CODE_GET_DATA:
            showErrorView();
            break;
        case REQUEST_CODE_SHARE:// 分享
            dismissDialog();
            showToast("分享失败");
            break;
        default:
            break;
        }
    }

    /** 设置数据 */
    private void setData(String jsonData) {
        // The WebView is made visible before parsing; the null branch and the empty-url branch
        // below hide it again.
        showNormalView();
        mHelp = JsonUtils.getObjectData(jsonData, helpCenter.class);
        if (mHelp == null) {
            showErrorView();
        } else {
            if (mHelp.getUrl() != null) {
                mView.loadUrl(mHelp.getUrl());
            }
            // Turns on JavaScript and keeps link clicks inside this WebView; it runs on every
            // successful reply and replaces the previous client each time.
            ensureWebView();
            // A present url has already gone to loadUrl by this point; a missing or empty value then
            // swaps the WebView out for the no-data panel.
            if (mHelp.getUrl() == null || mHelp.getUrl().equals("")) {
                showNoDataView("数据为空");
            }
        }
    }

    /** webview 后退 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back presses step back through the WebView's own history; when there is no history,
        // nothing happens here.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (mView.canGoBack()) {
                mView.goBack();
            }

        }
        // Returns true for every key code, including back with no history left and keys other than
        // back.
        return true;
    }

    /** 配置WebView：启用Js，页面跳转在本WebView内打开 */
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void ensureWebView() {

        mView.getSettings().setJavaScriptEnabled(true);
        mView.setWebViewClient(new WebViewClient() {// 跳转监听
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /** 重新加载页面 **/
    private void reloadData() {
        // The loading panel stays up until handleNetWorkData or handleErrorResponse swaps it for
        // the page or an error panel.
        showLoadingView();

        Map<String, String> params = new HashMap<String, String>();
        params.put("alias", "help_center");
        // The reply is read only for a url field, the one field that helpCenter maps.
        addRequest(Urls.getUrl(Urls.HELP_URL), params, REQUEST_CODE_GET_DATA);
    }

    @Override
    public void showNormalView() {
        mView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示无数据提示界面
     */
    private void showNoDataView(String errString) {
        // Shows only the no-data block inside the error panel, with errString as its text; tapping
        // it calls reloadData through onClick.
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        mView.setVisibility(View.GONE);
        TextView notice = (TextView) loadErrorView.findViewById(R.id.notic_text);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);
        notice.setText(errString);
        lly_no_data.setOnClickListener(this);
    }

    @Override
    public void showErrorView() {
        mView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        // Connectivity is read at the moment of the error: when offline the no-network block is
        // shown, otherwise the data-anomaly block, so the same failure can show either one.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        } else {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }
        // Both retry blocks get listeners on every call; the no-data block's listener is set only
        // by showNoDataView.
        lly_no_network.setOnClickListener(this);
        lly_data_anomalies.setOnClickListener(this);
    }

    @Override
    public void showLoadingView() {
        mView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.top_title_back:
            // Back closes the hosting activity rather than stepping back in the WebView.
            mActivity.finish();
            break;
        case R.id.top_title_btn2://分享
            // Example: the first tap finds share_info null, opens the dialog and requests data;
            // once the reply has cached it, a second tap goes straight to showCustomShare.
            if (share_info != null) {
                ShareUtils.showCustomShare(mActivity, top_title_btn2, share_info);//分享
            } else {
                showDialog("分享中", true);
                this.getIntroShareData();//获取分享数据
            }
            break;
        case R.id.lly_no_data:
        case R.id.lly_data_anomalies: // 数据异常
            reloadData();
            break;
        case R.id.lly_no_network: // 无网络连接

            // The no-network block retries only once a connection is back and otherwise just shows
            // a toast; the other two blocks retry straight away.
            if (NetUtil.isNetworkConnected(mActivity)) {
                reloadData();
            } else {
                toastMessage("请先链接网络");
            }
            break;

        default:
            break;
        }

    }

    /**
     * 分享的数据
     */
    private void getIntroShareData() {
        Map<String, String> params = new HashMap<String, String>();
        // Requests help-type share content, tagged so that handleNetWorkData caches it in
        // share_info.
        params.put("type", "help");
        addRequest(Urls.getUrl(Urls.INTRO_SHARE), params, REQUEST_CODE_SHARE);
    }

    /**
     * 帮助中心model
     */
    private class helpCenter {

        /**
         * The only field of the page reply, read by setData both to load the page and to decide on
         * the no-data panel.
         */
        String  url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

}
