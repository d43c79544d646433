/*
 * Reads a page address from the host activity's intent extra "other", loads it in a WebView, and
 * posts a separate request for share info. The title bar's share button is shown only after that
 * response parses into a non-null SHARE_INFO. When a page finishes loading, the fragment injects
 * script that routes image taps to a JavaScript bridge, which opens an image browser, and it
 * replaces the bar title with the page title. The bottom button opens a dialog that copies an
 * account name and, if the WeChat app is installed, jumps to that account's profile. The order of
 * calls matters: createView stores url, initView configures the WebView, and only then does
 * initData load the page.
 */
package module.wsTools.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sylerex.jlibrary.photo.select.ImageItem;
import com.sylerex.jlibrary.utils.ApkUtils;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.PhotoUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.Share.ShareUtils;
import module.home.entiy.SHARE_INFO;

public class DrainageFragment extends HwsFragment implements View.OnClickListener {
    private final String TAG = "DrainageFragment";

    private WebView webView;
    private Button btnOk;
    private View additionalView;

    private RelativeLayout top_title;
    private Button top_title_back;
    private Button top_title_btn2;
    private TextView top_title_name;

    /**
     * Identifies the share-info request, so handleNetWorkData and handleErrorResponse can tell its
     * responses apart from others.
     */
    private final int REQUEST_CODE_GET_SHARE_DATA = 19;
    private SHARE_INFO mShareInfo;

    /**
     * Set only in createView and read in initData; it stays null if the intent has no extras, and
     * is "" if the "other" key is absent.
     */
    private String url;

    public DrainageFragment() {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each step is null-checked because the fragment can be created without an activity, an
        // intent or extras; url is then left null.
        if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            url = mActivity.getIntent().getExtras().getString("other", "");
        }

        // Tags this fragment's network requests with its own TAG.
        requestTag = TAG;

        return inflater.inflate(R.layout.drainage_fragment, container, false);
    }

    @Override
    public void initTitleBar(View mTopTitleLayout) {
        top_title = (RelativeLayout) mTopTitleLayout.findViewById(R.id.top_title);
        top_title_back = (Button) mTopTitleLayout.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) mTopTitleLayout.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) mTopTitleLayout.findViewById(R.id.top_title_name);

        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);

        // Hidden until the share data arrives, so a tap cannot reach onClick while mShareInfo is
        // still null.
        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_btn2.setBackgroundResource(R.drawable.ic_share_b);
        top_title_name.setText("活动引流");
    }

    @Override
    public void initView(View mContentLayout) {
        webView = (WebView) mContentLayout.findViewById(R.id.webView);
        btnOk = (Button) mContentLayout.findViewById(R.id.btnOk);
        additionalView = mContentLayout.findViewById(R.id.additionalView);

        ensureWebView();

        btnOk.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Covers both null and "" from createView; in that case the user gets an error toast and
        // the screen is closed without loading anything.
        if (Utils.isEmpty(url)) {
            toastMessage("参数有误，请重试");
            finish(0);
        } else {
            webView.loadUrl(url);
            // The page load and the share request run independently, so the share button may
            // appear before or after the page finishes loading.
            getShareData();
        }
    }

    private void getShareData() {
        // The body is the single form field type=activity_intro, sent as a POST under
        // REQUEST_CODE_GET_SHARE_DATA.
        String url = Urls.getUrl(Urls.INTRO_SHARE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "activity_intro");

        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_GET_SHARE_DATA);
    }

    @Override
    public void showLoadingView() {
        // additionalView is an overlay with four children; each show* method makes exactly one of
        // them visible, and showNormalView hides the whole overlay.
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
    }

    @Override
    public void showNormalView() {
        additionalView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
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
        additionalView.setVisibility(View.VISIBLE);

        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);

        loadingView.setVisibility(View.GONE);
        llyNoDataView.setVisibility(View.GONE);

        // A failure while offline shows the no-network panel, and any other failure shows the
        // data-error panel; both panels route their taps to onClick.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            llyNoNetwork.setVisibility(View.VISIBLE);
            llyNoNetwork.setOnClickListener(this);
            llyNoNetwork.findViewById(R.id.ibtNoNetwork).setOnClickListener(this);
        } else {
            llyDataError.setVisibility(View.VISIBLE);
            llyDataError.setOnClickListener(this);
            llyDataError.findViewById(R.id.ibtDataError).setOnClickListener(this);
        }
    }

    /**
     * 确保在使用webview之前，webview已经实例化了。
     */
    private void ensureWebView() {
        // JavaScript must be enabled, or the bridge and the image-tap script injected in
        // onPageFinished could not run.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(false);

        // Clearing the cache and history means every visit fetches the page again and back
        // navigation starts empty.
        webView.clearCache(true);
        webView.clearHistory();

        // The name "imagelistner" must match window.imagelistner in addImageClickListner's script,
        // or image taps will reach nothing.
        webView.addJavascriptInterface(new JavascriptInterface(mActivity), "imagelistner");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;

                if (url.startsWith("http") || url.startsWith("https")) {
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Because startsWith("http") also matches "https", both schemes stay inside this
                // WebView; any other scheme, such as tel: or mailto:, goes to the system as an
                // ACTION_VIEW intent.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no installed app handles the scheme, the link is only logged and the
                        // page does not change.
                        LogUtil.e(TAG, "no activity for url: " + url);
                    }
                }
                // Returning true tells the WebView that this client has already handled the
                // navigation in every case.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The script runs only after the page finishes, when its img elements exist in the
                // DOM, and it is injected again on every later page load.
                addImageClickListner();

                String title = view.getTitle();

                // An empty page title falls back to a fixed name, so the bar never shows a blank
                // title.
                if (!Utils.isEmpty(title)) {
                    top_title_name.setText(title);
                } else {
                    top_title_name.setText("示例应用");
                }

                // Hides the loading overlay once any page finishes, even when the share request is
                // still pending.
                showNormalView();
            }
        });
    }

    /**
     * 在js中使用{@link module.wsTools.fragment.DrainageFragment.JavascriptInterface#openImage(int, String[])}方法来打开图片的图片。
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，在点击的时候调用本地接口传递url过去
        webView.loadUrl("javascript:(function(){" +
                "   var arr = [];"
                + "var objs = document.getElementsByTagName(\"img\");"
                + "for(var i=0;i<objs.length;i++){arr.push(objs[i].src);}"
                + "for(var i=0;i<objs.length;i++){"
                + "objs[i].index = i;"
                + "    objs[i].onclick=function()      "
                + "{          window.imagelistner.openImage(this.index,arr); "
                + "return false; "
                + "}"
                + "}"
                + "})()");
    }

    /**
     * Builds a full-screen dialog that shows the account name and offers close and copy actions.
     */
    private void showCopyDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.drainage_fragment_dialog, null);

        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        Button btnCopy = (Button) view.findViewById(R.id.btnCopy);
        TextView tvSubscription = (TextView) view.findViewById(R.id.tvSubscription);
        String subscription = "demo_account";

        tvSubscription.setText(subscription);

        final Dialog dialog = new Dialog(mActivity,
                R.style.DialogThemeFullScreen);
        // Touches outside the dialog are ignored, but the back key still dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                String subscription = "demo_account";
                Utils.copyDataToClipboard(mActivity, subscription);

                // Checks the package first so that, without the app, the user gets a toast; the
                // account name is on the clipboard either way.
                if (!ApkUtils.isPackageInstalled(mActivity, "com.tencent.mm")) {
                    showToast("未安装微信");
                } else {
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER", false);
                    // The SDK's own check must also pass, or no jump request is sent and only the
                    // clipboard copy remains.
                    if (api.isWXAppInstalled()) {
                        JumpToBizProfile.Req req = new JumpToBizProfile.Req();
                        req.toUserName = subscription;
                        req.profileType = 0;// 公众号
                        api.sendReq(req); // 进入公众号
                    }
                }
            }
        });

        // Showing a dialog on a finishing activity throws a window token error, so the dialog is
        // skipped then.
        if (mActivity != null && !mActivity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onPause() {
        // Reloads the current page each time the fragment pauses, before the base class's pause
        // handling runs.
        webView.reload();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                finish(0);
                break;

            case R.id.top_title_btn2:
                // A guard in case the share button is tapped before any share info has been
                // parsed.
                if (mShareInfo == null) {
                    toastMessage("分享信息为空");
                    return;
                }

                ShareUtils.showCustomShare(mActivity, top_title_btn2, mShareInfo);
                break;

            case R.id.btnOk:
                showCopyDialog();
                break;
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);

        // Closes any open dialog or progress indicator whichever request failed; a failed share
        // request also keeps the share button hidden.
        dismissDialog();
        dismissProgress();

        switch (requestCode) {
            case REQUEST_CODE_GET_SHARE_DATA: {
                top_title_btn2.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissProgress();
            dismissDialog();

            return true;
        }

        switch (requestCode) {
            case REQUEST_CODE_GET_SHARE_DATA: {
                // If the parse yields null, the button stays hidden, so onClick will only ever
                // share a non-null mShareInfo.
                mShareInfo = JsonUtils.getObjectData(jsonData, SHARE_INFO.class);

                if (mShareInfo != null) {
                    top_title_btn2.setVisibility(View.VISIBLE);
                }
                break;
            }
        }

        return false;
    }

    /**
     * js调用的接口
     */
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * This not mainthread,此处为子线程，不能做UI操作
         *
         * @param arr <p/>
         *            js方法请不要随意修改
         */
        @android.webkit.JavascriptInterface
        public void openImage(int postion, String[] arr) {
            // Null or empty arrays are ignored. For example, with three image sources and postion
            // 1, the three items are passed to the browser starting at the second image.
            if (arr != null && arr.length >= 1) {
                List<ImageItem> items = new ArrayList<ImageItem>();

                for (int i = 0; i < arr.length; i++) {
                    ImageItem item = new ImageItem(arr[i]);
                    items.add(item);
                }

                PhotoUtil.imageBrowse(mActivity, items, postion, true, false);
            }
        }
    }
}
