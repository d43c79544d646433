/*
 * Shows a web page whose address arrives in the "url" intent extra and connects it to native
 * screens. init starts the load, and ensureWebView sets up JavaScript, two script bridges and link
 * routing. After each page load a script is injected that makes every image open the native image
 * pager. The "jsObj" bridge either passes page actions to Utils.onWebViewClicked or, for a
 * promotion request from a logged-in user, asks the server whether promotion is paid. The response
 * reaches handleNetWorkData, which hands it to isPayStatus to open the paid or unpaid promotion
 * screen.
 */
package module.advertisement;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import module.spread.activity.PayedSpreadActivity;
import module.spread.activity.UnPaySpreadActivity;
import module.ws.activity.ImagePagerActivity;

/**
 * 广告页面
 */
@SuppressLint("NewApi")
public class AdActivity extends HwsFragmentActivity implements
		View.OnClickListener {
	private final String CHARSET = "UTF-8";
	private final String TAG = "AdActivity";
	private WebView webView;
	private TextView tv_title;
	private Button top_title_back, top_title_btn2;
	private String url = "";
	private final int REQUEST_CODE_GET_ISPAY = 22;
	/**
	 * Last pay flag read from the server; it stays "-1" until isPayStatus parses a response.
	 */
	private String is_payed = "-1";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_main);
		init();

	}

	private void init() {
		url = getIntent().getStringExtra("url");
		LogUtil.i(TAG, url);
		webView = (WebView) findViewById(R.id.ad_webview);
		tv_title = (TextView) findViewById(R.id.top_title_name);
		tv_title.setText("");

		top_title_back = (Button) findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) findViewById(R.id.top_title_btn2);
		// 分享按钮图标
		top_title_btn2.setBackgroundResource(R.drawable.ic_title_share);

		top_title_back.setOnClickListener(this);

		LogUtil.d(TAG, "load url =" + url);
		webView.loadUrl(url);
		ensureWebView();
	}

	@Override
	protected void onPause() {
		// Every pause reloads the page, and the reload ends in onPageFinished again, which
		// re-injects the image click script and resets the title.
		webView.reload();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void ensureWebView() {
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		// Cache and history are wiped so the page is fetched fresh and onKeyDown finds no earlier
		// page to go back to.
		webView.clearCache(true);
		webView.clearHistory();
		// 实现js和html页面交互
		webView.addJavascriptInterface(getHtmlObject(), "jsObj");
		// This bridge is exposed as window.imagelistner, the exact name the script from
		// addImageClickListner calls, so renaming one means renaming the other.
		webView.addJavascriptInterface(new JavascriptInterface(mActivity),
				"imagelistner");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				if (url.startsWith("http") || url.startsWith("https")) {

				} else {
					// 非http子资源不在此处理，页面跳转见shouldOverrideUrlLoading
					return null;
				}
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links stay in the WebView by returning false; any other scheme,
				// such as a tel: link, is handed to whatever app handles ACTION_VIEW for it.
				if (url.startsWith("http") || url.startsWith("https")) {
					return false;
				}
				// 非http链接交给系统处理
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					LogUtil.e(TAG, "no activity for url: " + url);
				}
				// true is returned even when no app matched, so the WebView never tries to load a
				// non-http scheme itself.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				addImageClickListner();

				String title = view.getTitle();
				if (!Utils.isEmpty(title)) {
					tv_title.setText(title);
				}else{
					tv_title.setText("示例应用");
				}

			}
			
			

		});

	}

	/**
	 * js和html实现交互
	 * 
	 * @return
	 */
	private Object getHtmlObject() {
		// JavaScript calls jsObj.hwsToPage(type, id) on a WebView background thread, so the work
		// is posted to the UI thread before any activity or dialog is started.
		Object insertObj = new Object() {
			@android.webkit.JavascriptInterface
			public void hwsToPage(final String type, final String id) {
				runOnUiThread(new Runnable() {
					public void run() {

						if (type.equals("tuiguangshenqi")) {//推广申请
							// An empty local session id counts as not logged in and goes straight
							// to the unpaid screen with no extras; a logged-in user first waits
							// for the server's pay status.
							if (Utils.getLocalSid(mActivity).equals("")) {//没有登录
								// 跳转到开通推广页面
								Intent intent = new Intent(mActivity,
										UnPaySpreadActivity.class);
								startActivity(intent);
							} else { //已经登录
								getIsPayData();
							}
						} else {//其他
							Utils.onWebViewClicked(mActivity,  type, id);
						}
					}
				});

			}
		};

		return insertObj;
	}

	/**
	 * 添加图片点击事件的方法
	 */

	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递图片序号和url列表过去
		webView.loadUrl("javascript:(function(){   var arr = [];"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "for(var i=0;i<objs.length;i++){"
				+ "arr.push(objs[i].src);}"
				+ "for(var i=0;i<objs.length;i++){"
				+ "objs[i].index = i;    "
				+ "objs[i].onclick=function()      {          "
				+ "window.imagelistner.openImage(this.index,arr); "
				+ "return false; "
				+ "}}})()");

	}

	/**
	 * 打开图片浏览器
	 * 
	 * @param postion
	 *            ，点击的图片序号
	 * @param urls
	 *            ，页面中所有图片的url
	 */
	protected void imageBrower(int postion, String[] urls) {
		// A null array from the script does nothing; otherwise the urls are copied into an
		// ArrayList, which the intent carries as the Serializable extra "image_urls", next to the
		// tapped index in "image_index".
		if (null != urls) {
			ArrayList<String> imageUrls = new ArrayList<String>();
			for (int i = 0; i < urls.length; i++) {

				imageUrls.add(urls[i]);
				LogUtil.d(TAG, urls[i]);
			}

			ArrayList<String> imageList = imageUrls;
			Intent intent = new Intent(mActivity, ImagePagerActivity.class);
			// 图片url列表
			intent.putExtra("image_urls", imageList);
			intent.putExtra("image_index", postion);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * 继承自Object类
	 * 
	 */
	public class JavascriptInterface {
		private Context context;

		/** 实例化Js对象 */
		public JavascriptInterface(Context con) {
			this.context = con;
		}

		/**
		 * 与js交互时用到的方法，在js里直接调用的
		 */
		@android.webkit.JavascriptInterface
		public void openImage(int postion, String[] arr) {

			// Called from the injected script with the tapped image's index and the src of every
			// image on the page; like all bridge methods it runs on a WebView thread.
			imageBrower(postion, arr);

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history, and the activity handles the key only
		// when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取是否已经支付过推广
	 */
	private void getIsPayData() {
		showDialog("加载中", false);
		String url = Urls.getUrl(Urls.SPREAD_ISPAY_URL);
		Map<String, String> params = new HashMap<String, String>();
		addRequest(url, params, REQUEST_CODE_GET_ISPAY);
	}

	private void isPayStatus(String jsonData) {
		IsPay isPay = JsonUtils.getObjectData(jsonData, IsPay.class);
		if (isPay != null) {
			is_payed = isPay.is_payed;
			// Y opens the paid screen with the promotion period; N or E open the unpaid screen
			// with group, discount, price and the flag itself; any other value opens nothing.
			if (is_payed.equals("Y")) {//已支付
				Intent mIntent = new Intent(mActivity, PayedSpreadActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("starttime", isPay.starttime);
				bundle.putString("endtime", isPay.endtime);
				// 将其添加至Intent
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			} else if (is_payed.equals("N")||is_payed.equals("E")) {//未支付
				Intent mIntent = new Intent(mActivity, UnPaySpreadActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("vip_group", isPay.vip_group);
				bundle.putString("discount", isPay.discount);
				bundle.putString("price", isPay.price);
				bundle.putString("is_payed", is_payed);//是否开通过推广   Y是开过，N没开过  E是不能开推广
				// 将其添加至Intent
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}
		}

	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_ISPAY:
			dismissDialog();
			showToast("请求失败，请重试");
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// When the base class returns true, this handler closes both dialogs, shows the error view
		// and returns true without looking at the request code.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissProgress();
			dismissDialog();
			showErrorView();
			return true;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_ISPAY:
			dismissDialog();
			// resultCode and msg are inherited fields read after the base call: 0 sends the body
			// on to be parsed for the pay flag, and any other code shows msg as a toast.
			if (resultCode == 0) {
				isPayStatus(jsonData);
			} else {
				showToast(msg);
			}
			break;
		default:
			break;
		}

		return false;
	}

	 /**
	 * 是否已经支付过推广数据bean
	 */
	 class IsPay{
		 /**推广起始时间**/
	 	String starttime;
	 	/**推广结束时间**/
	 	String endtime;
	 	/**商家级别名称（如：黄金会员）**/
	 	String vip_group;
	 	/**商家折扣**/
	 	String discount;
	 	/**折扣后点P值**/
	 	String price;
	 	 /**是否开通过推广   Y是开过，N没开过  E是不能开推广**/
	 	String is_payed;
	 	
		 
	 }
}
