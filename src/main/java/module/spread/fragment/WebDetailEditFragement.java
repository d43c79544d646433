/*
 * Lets the user edit article HTML inside a WebView and returns the edited markup to the calling
 * activity. The intent's shareSource extra is wrapped in a js_article div and loaded. After each
 * page load, MyWebViewClient injects script that sends a contenteditable page built around that
 * div to showSource, and only the first call reloads with data-src turned into src. The back and
 * save title buttons run script that passes the div's innerHTML to backSource or shareSource. Save
 * returns it with RESULT_OK, while back compares it with the wrapped original and asks before
 * discarding changes.
 */
package module.spread.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.utils.LogUtil;
import common.views.ProgressWebView;

/**
 * 功能：在WebView中编辑正文
 */
public class WebDetailEditFragement extends HwsFragment implements
        View.OnClickListener {
    private ProgressWebView webView;

    private String url;
    /**
     * Hidden and made non-clickable in initView.
     */
    private Button toSpreadBtn;
    private String acid = "";

    /**
     * returnshareSource holds the wrapped original that backSource compares against. isFirstAdd
     * makes showSource reload the page only once.
     */
    String returnshareSource = "";
    String originalSource = "";
    String shareSource = "";
    boolean isFirstAdd = false;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // With no extras, returnshareSource stays "" and initData loads nothing. If extras exist
        // but lack shareSource, the null is concatenated as the text "null" inside the div.
        if (mActivity != null && mActivity.getIntent() != null) {
            if (mActivity.getIntent().getExtras() != null) {
                returnshareSource = mActivity.getIntent().getStringExtra("shareSource");
                returnshareSource = "<div id=\"js_article\"  style=\"overflow:hidden;max-width:100%;\">" + returnshareSource + "</div>";
            }
        }
        return inflater.inflate(R.layout.webdetail_fragement,null);
    }

    @Override
    public void initView(View view) {
        webView = (ProgressWebView) view.findViewById(R.id.webView);

        toSpreadBtn = (Button) view.findViewById(R.id.toSpreadBtn);
        toSpreadBtn.setClickable(false);
        toSpreadBtn.setOnClickListener(this);
        toSpreadBtn.setVisibility(View.GONE);
        ensureWebView(webView);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void ensureWebView(WebView webView) {
        // JavaScript must be enabled for both the injected javascript: URLs and the bridge. The
        // name "local_obj" must match window.local_obj in every injected script.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj"); // 将java对象映射到js中
        webView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                showDialog("返回中",false);
                // The result arrives later in backSource, which dismisses this dialog; the save
                // button works the same way through shareSource.
                webView.loadUrl("javascript:window.local_obj.backSource(document.getElementById('js_article').innerHTML);");
                break;
            case R.id.top_title_btn2:
                showDialog("保存中",false);
                webView.loadUrl("javascript:window.local_obj.shareSource(document.getElementById('js_article').innerHTML);");
                break;
            default:
                break;
        }
    }

    @Override
    public void initTitleBar(View view) {
        TextView top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_name.setText("编辑正文");
        Button top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
        Button top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_btn2.setText("保存");
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        if (!TextUtils.isEmpty(returnshareSource)) {
            // The null base URL means relative links in the article have no base to resolve
            // against.
            webView.loadDataWithBaseURL(null, returnshareSource, "text/html", "UTF-8", null);
        }

    }


    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            LogUtil.d("HTML", "hwshtml=" + html);
            originalSource = html;
            if (!isFirstAdd) {
                isFirstAdd = true;
                // JavascriptInterface methods run off the UI thread, so the WebView and activity
                // calls are posted to it.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        //将data-src替换为src
                        originalSource = originalSource.replace("data-src", "src");
                        webView.loadDataWithBaseURL(null, originalSource, "text/html", "UTF-8", null);
                    }
                });
            }

        }

        @JavascriptInterface
        public void shareSource(String html) {
            LogUtil.d("HTML", "sharehtml=" + html);
            shareSource = html;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    // The launching intent is reused as the result, so its original extras go back
                    // too, with shareSource replaced by the edited HTML.
                    Intent intent = mActivity.getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("shareSource", shareSource);
                    intent.putExtras(bundle);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
            });
        }

        @JavascriptInterface
        public void backSource(String html) {
            LogUtil.d("HTML", "sharehtml=" + html);
            shareSource = html;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    // The edited HTML is wrapped with the same literal used in createView so the
                    // strings can be compared. Any difference triggers the discard prompt, and
                    // "取消" keeps the editor open.
                    if(!returnshareSource.equals("<div id=\"js_article\"  style=\"overflow:hidden;max-width:100%;\">" + shareSource + "</div>")){
                        showAlertDialog("", "确定放弃文章编辑？", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mActivity.finish();
                                    }
                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }

                        );
                    }else{
                        mActivity.finish();
                    }

                }
            });
        }
    }

    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Every link navigation stays inside this WebView instead of opening another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.d("WebView", "onPageStarted");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("WebView", "onPageFinished ");
            // The full document, with viewport, stylesheet and max-width styles, is built in the
            // page from js_article's outerHTML inside a contenteditable div, so the reloaded page
            // still contains js_article for the title-button scripts.
            webView.loadUrl("javascript:window.local_obj.showSource('<html> <head>        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">        <title>我是标题</title>        <link rel=\"stylesheet\" href=\"http://css.appvendor.example/wap/css/page_mp_article.css\" />\n        <style>*{max-width:100%;}body{background-color:#fff;padding:18px;overflow-x:hidden;}</style>    </head> <body><div contenteditable=\"true\">'+document.getElementById('js_article').outerHTML+'</div></body></html>');");
            super.onPageFinished(view, url);
        }
    }


}
