/*
 * Shows a web page in a WebView, with a title-bar button that opens a share panel. The launching
 * intent gives the page address and the share content; init wires the views, loads the page and
 * calls ensureWebView to turn on JavaScript, add a script bridge and set a client. After each page
 * finishes, injected script sends image taps through the bridge to imageBrower, which opens an
 * image pager.
 */
package module.spread.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import common.utils.LogUtil;
import common.utils.Utils;

import java.util.ArrayList;

import module.Share.ShareUtils;
import module.home.entiy.SHARE_INFO;
import module.ws.activity.ImagePagerActivity;

@SuppressLint("NewApi")
public class PreviewAdActivity extends HwsFragmentActivity implements
		View.OnClickListener {
	private final String CHARSET = "UTF-8";
	private final String TAG = "AdActivity";
	private WebView webView;
	private TextView tv_title;
	private String url = "";
	private Button top_title_back,top_title_btn2;
	private SHARE_INFO share_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_main);
		init();
	}

	private void init() {
		// Both values come from the launching intent; getExtras must return non-null here, while a
		// null share_info is allowed and checked only when the share button is tapped.
		url = getIntent().getStringExtra("url");
		share_info = (SHARE_INFO) getIntent().getExtras().getSerializable("share_info");

		LogUtil.i(TAG, url);
		webView = (WebView) findViewById(R.id.ad_webview);
		tv_title = (TextView) findViewById(R.id.top_title_name);
		tv_title.setText("");
		top_title_back = (Button) findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(this);
		top_title_btn2 = (Button) findViewById(R.id.top_title_btn2);
		top_title_btn2.setText("立即推广");
		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_btn2.setOnClickListener(this);

		webView.loadUrl(url);
		ensureWebView();
	}
	@Override
	protected void onPause() {
		webView.reload();

		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void ensureWebView() {
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.clearHistory();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Exposed to page script as window.imagelistner, the name the injected click handlers
			// call; added only from API 17, the level from which bridge methods need the
			// @JavascriptInterface annotation.
			webView.addJavascriptInterface(new JavascriptInterface(mActivity),"imagelistner");
		}

		webView.setWebViewClient(new WebViewClient() {
			// Returning true stops the WebView from loading on its own: same-host links load here,
			// others go to an ACTION_VIEW handler, and a missing handler is only logged.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isSameHost(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						LogUtil.i(TAG, "cannot open " + url);
					}
				}
				return true;
			}
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page, since each new document has fresh img elements
				// without handlers; an empty title falls back to a fixed label.
				addImageClickListner();

                String title=view.getTitle();
                if (!Utils.isEmpty(title)) {
					tv_title.setText(title);
				} else {
					tv_title.setText("汇微商");
				}
			}
		});
	}

	/**
	 * Compares with the url field from the intent, not the page now shown; hosts match ignoring
	 * case, and a null input or a start address with no host gives false.
	 */
	private boolean isSameHost(String target) {
		if (url == null || target == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
	}

	// 注入js函数监听
	private void addImageClickListner() {
		//遍历所有的img，添加onclick事件，本地方法openImage接收两个参数：当前点击图片的索引、所有图片的链接URL数组
		webView.loadUrl("javascript:(function(){   var arr = [];var objs = document.getElementsByTagName(\"img\");" +
				"for(var i=0;i<objs.length;i++){" +
				"arr.push(objs[i].src);}" +
				"for(var i=0;i<objs.length;i++){" +
				"objs[i].index = i;" +
				"    objs[i].onclick=function()  " +
				"    {          window.imagelistner.openImage(this.index,arr); return false; }" +
				"}" +
				"})()");
	}

	// js通信接口
	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Runs on a WebView worker thread, not the main thread; postion is the index the script
		 * stored on the tapped img, pointing into arr of every img source in page order.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(int postion,String[] arr) {
			imageBrower(postion,arr);
		}

	}

	// 打开图片查看器
	protected void imageBrower(int position, String[] urls) {
		// A null array is ignored; the sources are copied into an ArrayList to travel as the
		// image_urls extra, with the index, unchecked against the size, as image_index.
		if (urls != null) {
			ArrayList<String> imageUrls = new ArrayList<String>();
			for (int i = 0; i < urls.length; i++) {
				imageUrls.add(urls[i]);
			}
			Intent intent = new android.content.Intent(mActivity,
					ImagePagerActivity.class);
			intent.putExtra("image_urls", imageUrls);
			intent.putExtra("image_index", position);
			mActivity.startActivity(intent);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first; only when there is no page to return to does
		// the key reach the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_title_back :
				finish();
				break;
			case R.id.top_title_btn2:
				if (null == share_info) {
					showToast("获取分享内容失败");
					return;
				}
				ShareUtils.showCustomShare(this,top_title_btn2,share_info);
				break;
			default :
				break;
		}
	}
}
