/*
 * Reads an article URL and an id from the hosting activity's intent, fetches a set of extraction
 * rules from the server, then loads the article in a JavaScript-enabled WebView. When the button
 * is tapped, injected JavaScript hands the page's full HTML back through a bridge object whose
 * methods run off the UI thread and post their work to the WebView. There the rules' regular
 * expressions pull out author, title, time and content. If all four are found they go to the edit
 * screen; otherwise the activity is closed. The rules must arrive before the button is used, or
 * extraction reports a load failure.
 */
package module.spread.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.views.ProgressWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import module.spread.activity.EditSpreadActivity;
import module.spread.bean.ArtfePrep;

public class WebDetailNoEditFragement extends HwsFragment implements
		View.OnClickListener {

	private Button toSpreadBtn;
	private ProgressWebView webView;
	/**
	 * Both url and acid are passed unchanged to the edit screen; url stays empty if the intent has
	 * no extras, and then the page is never loaded.
	 */
	private String url = "";
	private String acid = "";
	/**
	 * Both HTML fields are written on the JavaScript bridge thread and read inside runnables
	 * posted to the WebView.
	 */
	String originalSource = "";// 原始Html
	String shareSource = "";// 分享数据HTML
	/**
	 * Latches on the first showSource call, so the rewritten HTML is loaded into the view only
	 * once even if the bridge is called again.
	 */
	boolean isFirstAdd = false;
	/**
	 * Holds one regular expression per field, each read through its first capture group; it stays
	 * null until the rules request succeeds.
	 */
	private ArtfePrep mArtfePrep;
	/**
	 * Tags the rules request so handleNetWorkData can recognise its response.
	 */
	private final int QUEST_CODE = 0x100;
	private String titlestr = "";// 标题
	private String timest = "";// 时间
	private String author = "";// 作者
	private String content = "";// 内容

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mActivity != null && mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			url = mActivity.getIntent().getStringExtra("url");
			acid = mActivity.getIntent().getStringExtra("acid");
		}
		return inflater.inflate(R.layout.webdetail_fragement, null);
	}

	@Override
	public void initView(View view) {
		webView = (ProgressWebView) view.findViewById(R.id.webView);
		toSpreadBtn = (Button) view.findViewById(R.id.toSpreadBtn);
		toSpreadBtn.setOnClickListener(this);
		ensureWebView(webView);
	}

	public void CheckIFHasAdData() {
		showDialog("加载中", false);
		String requestUrl = Urls.getUrl(Urls.ARTIFACT_PREP_URL);
		// Page loading waits for this response, because the WebView loads url only inside
		// handleNetWorkData.
		addRequest(requestUrl, null, QUEST_CODE);
	}

	/**
	 * WebView相关代码
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void ensureWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Exposes the bridge to page scripts as window.local_obj, the name the injected
		// javascript: URL in onClick calls.
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
	}

	/**
	 * 读取数据----正则表达式，返回最后一次匹配的第一组内容
	 */
	private String getRepStr(String regular, String content) {
		// Every match is scanned and the last one kept, so the pattern <h1>(.*?)</h1> on "<h1> A
		// </h1><h1>B</h1>" gives "B"; with no match the result stays empty, which the caller
		// treats as a missing field.
		String txt = "";
		// Empty HTML yields an empty string for every field, so the caller rejects the article.
		if (TextUtils.isEmpty(content)) {
			showToast("文章内容有错误，请换一篇重试");
			return txt;
		}
		Pattern p = Pattern.compile(regular);
		Matcher m = p.matcher(content);
		while (m.find()) {
			try {
				// If the pattern has no first group, the exception is swallowed and txt keeps its
				// previous value.
				txt = m.group(1).trim();
			} catch (Exception e) {

			}
		}
		return txt;
	}

	/**
	 * Its methods are called on a WebView background thread, so all work that touches views is
	 * posted through webView.post.
	 */
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			LogUtil.d("HTML", "hwshtml=" + html);
			originalSource = html;
			if (!isFirstAdd) {
				isFirstAdd = true;
				webView.post(new Runnable() {
					// 运行在主UI线程，而JavaScriptInterface不是运行在主UI线程，别忘记了！
					public void run() {
						// Replaces data-src attributes with src, so images named only by data-src
						// get a src the static copy can load.
						originalSource = originalSource.replace("data-src",
								"src");
						webView.loadData(originalSource,
								"text/html; charset=UTF-8", null);
					}
				});
			}
		}

		@JavascriptInterface
		public void shareSource(String html) {
			LogUtil.d("HTML", "sharehtml=" + html);
			shareSource = html;
			webView.post(new Runnable() {
				// 运行在主UI线程，而JavaScriptInterface不是运行在主UI线程，别忘记了！
				public void run() {
					// Tapping the button before the rules request succeeds ends here, with no
					// extraction attempted.
					if (mArtfePrep == null) {
						dismissDialog();
						showToast("加载失败，请稍后重试");
						return;
					}
					author = getRepStr(mArtfePrep.getAuthor(), shareSource);
					titlestr = getRepStr(mArtfePrep.getTitle(), shareSource);
					timest = getRepStr(mArtfePrep.getTime(), shareSource);
					content = getRepStr(mArtfePrep.getContent(), shareSource);
					// 判断是否符合推广文章类型，不符合强制用户更换文章
					if (!TextUtils.isEmpty(author)
							&& !TextUtils.isEmpty(titlestr)
							&& !TextUtils.isEmpty(timest)
							&& !TextUtils.isEmpty(content)) {
						// 带着提取出的数据跳到编辑页
						dismissDialog();
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mIntent.setClass(mActivity, EditSpreadActivity.class);
						mBundle.putString("author", author);
						mBundle.putString("title", titlestr);
						mBundle.putString("time", timest);
						mBundle.putString("content", content);
						mBundle.putString("weburl", url);
						mBundle.putString("acid", acid);
						mIntent.putExtras(mBundle);
						// The current activity stays open under the edit screen; only the reject
						// branch finishes it.
						mActivity.startActivity(mIntent);
					} else {
						showToast("该文章不符合推广类型，请更换文章");
						mActivity.finish();
					}
				}
			});
		}
	}

	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeps link navigation inside this view by loading the URL here and reporting it as
			// handled.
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
			super.onPageFinished(view, url);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.toSpreadBtn:
			showDialog("生成推广内容中", false);
			// Serialises the whole document as a string and passes it to the bridge; the reply
			// arrives later in shareSource, which either dismisses this dialog or finishes the
			// activity.
			webView.loadUrl("javascript:window.local_obj.shareSource(document.getElementsByTagName('html')[0].outerHTML);");
			break;
		default:
			break;
		}
	}

	@Override
	public void initTitleBar(View view) {
		TextView titleName = (TextView) view.findViewById(R.id.top_title_name);
		titleName.setText("文章预览");
		Button top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		CheckIFHasAdData();
	}

	@Override
	public void handleErrorResponse(String response, int requestCode) {

	}

	@Override
	public synchronized boolean handleNetWorkData(String response,
			int requestCode) {
		// The dialog from CheckIFHasAdData is dismissed before the base check, so it closes even
		// when the base class handles the response.
		dismissDialog();
		// A true result from the base class means it consumed the response, and this method then
		// reports false.
		if (super.handleNetWorkData(response, requestCode)) {
			return false;
		}
		switch (requestCode) {
		case QUEST_CODE:
			// resultCode is inherited state; only a zero code with a non-empty url parses the
			// rules and starts the page load, otherwise the WebView stays blank.
			if (resultCode == 0 && !TextUtils.isEmpty(url)) {
				mArtfePrep = JsonUtils.getObjectData(response,
						ArtfePrep.class);
				webView.loadUrl(url);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
