/*
 * Shows a web page whose address comes from the server, with a share button in the title bar.
 * createView reads type, title and canClickImage from the host activity's intent, and initData
 * then POSTs type to the intro URL. The response is parsed into an IntroduceEntity whose URL is
 * loaded into the WebView, while the loading, normal and error views are switched as the request
 * moves along. Share content is fetched only on the first share tap and then cached in share_info.
 * When canClickImage is set, a script injected after each page load sends image taps through a
 * JavaScript bridge to ImagePagerActivity.
 */
package module.common.fragment;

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
import android.widget.RelativeLayout;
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
import java.util.Map;

import module.Share.ShareUtils;
import module.common.entity.IntroduceEntity;
import module.home.entiy.SHARE_INFO;
import module.ws.activity.ImagePagerActivity;

public class IntroduceFragment extends HwsFragment implements View.OnClickListener {

	private static final String TAG = "IntroduceFragment";
	
	/**
	 * Both request codes are passed with each request and come back in handleNetWorkData and
	 * handleErrorResponse, which use them to tell the main page request from the share request.
	 */
	private final int REQUEST_CODE_GET_DATA = 8;

	private final int REQUEST_CODE_SHARE = 19;

	/** * title 相关控件 * */
	private RelativeLayout top_title;// title
	private Button top_title_back;// 返回按钮
	/**
	 * Starts out invisible and is used as the share button; resolveMainData shows it and attaches
	 * its click listener only after the page address has loaded.
	 */
	private Button top_title_btn2;// 功能按钮1
	private TextView top_title_name;// titile 上面的name

	private WebView webView;
	
	/** 正常加载界面时显示的界面 */
	private View normalView;
	/** 正在加载界面时显示的界面 */
	private View loadingView;
	/** 出错错误界面显示时的界面 */
	private View loadErrorView;
	
	/** * 数据相关的变量声明 * */

	private String type = "";
	/**
	 * When empty, onPageFinished fills the title bar from the page's own title instead.
	 */
	private String title = "";
	/**
	 * Read in createView, so it must be set before initView, because ensureWebView checks it once
	 * to decide whether to register the image bridge.
	 */
	private boolean canClickImage = false;
	/**
	 * Null until the first share request succeeds; after that, share taps reuse it and send no new
	 * request.
	 */
	private SHARE_INFO share_info;

	/**
	 * A value set here is replaced in createView whenever the intent has extras: extras without a
	 * "type" key reset it to "".
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These values must be read here, because initTitleBar uses title and initView uses
		// canClickImage.
		if (mActivity != null && mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();
			type = bundle.getString("type", "");
			title = bundle.getString("title", "");
			canClickImage = bundle.getBoolean("canClickImage", false);
		}
		requestTag = TAG;
		return inflater.inflate(R.layout.introduce_fragment, null);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_back.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the button's space in the title bar, so the title
		// layout doesn't shift when resolveMainData shows it.
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_btn2.setBackgroundResource(R.drawable.ic_share_b);
		top_title_name.setText(title);;
	}

	@Override
	public void initView(View view) {
		webView = (WebView) view.findViewById(R.id.webView);
		normalView =  view.findViewById(R.id.normalView);
		loadingView =  view.findViewById(R.id.loadingView);
		loadErrorView =  view.findViewById(R.id.loadErrorView);
		ensureWebView();
	}

	@Override
	public void initData() {
		// An empty type sends no request; the user sees a toast and the host is closed.
		if(Utils.isEmpty(type)){
			toastMessage("参数有误，请重试");
			finish(0);
		}else{
			showLoadingView();
			getData(type, REQUEST_CODE_GET_DATA);
		}
	}

	/**
	 * 网络请求获取数据
	 * 
	 * @param requestCode
	 */
	private void getData(String type, int requestCode) {
		LogUtil.d(TAG, "getData, type:" + type + ", requestCode:"
				+ requestCode);
		String url = Urls.getUrl(Urls.INTRO_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		// The reply comes back in handleNetWorkData or handleErrorResponse with requestCode, which
		// is how the response is routed to resolveMainData.
		addRequest(url, params, Request.Method.POST, requestCode);
	}

	/**
	 * 加载数据
	 */
	private void reloadData() {
		showLoadingView();
		getData(type, REQUEST_CODE_GET_DATA);
	}

	/**
	 * 对主线网络数据的处理
	 * 
	 * @param jsonData
	 */
	private void resolveMainData(String jsonData) {
		IntroduceEntity entity = JsonUtils.getObjectData(jsonData, IntroduceEntity.class);
		// A null entity means the JSON could not be parsed into IntroduceEntity, and that is
		// treated the same as a failed request.
		if (entity == null) {
			showErrorView();
		} else {
			showNormalView();
			webView.loadUrl(entity.getUrl());
			top_title_btn2.setVisibility(View.VISIBLE);
			top_title_btn2.setOnClickListener(this);
		}
	}

	/**
	 * 正常加载界面时显示的界面
	 */
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}
	
	/**
	 * 没有数据的时候，也就是出错的时候显示的但是无数据的界面
	 */
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);
		// The error layout has three panels and only one is shown at a time; this one's click
		// listener calls reloadData.
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		lly_no_data.setOnClickListener(this);
	}
	/**
	 * 错误界面
	 */
	public void showErrorView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		// The panel depends on connectivity at the time of the error: with no network the
		// no-network panel is shown, otherwise the data-anomalies panel. Both get listeners, so
		// whichever is visible can retry.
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
	
	/**
	 * 正在加载界面
	 */
	public void showLoadingView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void ensureWebView() {
		WebSettings settings = webView.getSettings();
		// 支持javascript
		settings.setJavaScriptEnabled(true);
		// 允许ContentProvider访问文件
		settings.setAllowContentAccess(true);
		// 设置webView缓存的模式
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 设置webView 编码格式
		settings.setDefaultTextEncodingName("UTF-8");
		// 禁止缩放
		settings.setSupportZoom(false);

		// 清缓存
		webView.clearCache(true);
		webView.clearHistory();
		
		if(canClickImage){
			// The name "imagelistner" must match window.imagelistner in the script from
			// addImageClickListner; without the bridge, image taps in the page reach nothing.
			webView.addJavascriptInterface(new JavascriptInterface(mActivity), "imagelistner");
		}
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links that are not http or https, such as a tel: link, go to another app through
				// a browsable ACTION_VIEW intent. Clearing the component and selector leaves the
				// system to resolve the intent from its data and category alone. If no app
				// matches, the link is only logged. http and https links stay in this WebView, and
				// true is returned in both cases.
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LogUtil.e(TAG, "no activity for url:" + url);
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			};

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				//在WebView加载完成时，调用一个预先写好的js方法
				addImageClickListner();
				String title = view.getTitle();
				// A title from the intent always wins. Otherwise the page title is used, and a
				// fixed app name is shown when the page title is empty.
				if(Utils.isEmpty(IntroduceFragment.this.title)){
					if(!Utils.isEmpty(title)){
						top_title_name.setText(title);
					}else{
						top_title_name.setText("汇微商");
					}
				}
			}						
		});
	}

	public class JavascriptInterface {

        private Context context;
		
		public JavascriptInterface(Context context){
			this.context = context;
		}
		
		/**
		 * Called from page JavaScript, not on the UI thread, with the tapped image's index and the
		 * src of every image on the page.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(int position,String[] urls) {
			imageBrower(position, urls);
		}
	}
	
	//注入js函数监听
    private void addImageClickListner() {
    	// The script collects every img src into arr, stores each img's position on the element
    	// and sets an onclick that calls the bridge and returns false to suppress the default
    	// action. For example, with three images, tapping the second calls openImage(1, [src0,
    	// src1, src2]).
    	webView.loadUrl("javascript:(function(){" + 
    			" var arr = [];" +
                "var objs = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<objs.length;i++){" +
                "arr.push(objs[i].src);" +
                    "}" +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{"+
                    "    objs[i].index = i;" +
                    "    objs[i].onclick=function()     " +
                    "    {         " +
                    "        window.imagelistner.openImage(this.index,arr); " +
                    "        return false; " +
                    "    }"+
                    "}" +
                    "})()");
    }
    
	/**
	 * The array is copied into an ArrayList so it can go into the intent as a list extra.
	 * ImagePagerActivity gets the list under "image_urls" and the start position under
	 * "image_index"; a null array opens nothing.
	 */
	protected void imageBrower(int position, String[] urls) {
		if (urls != null) {
			ArrayList<String> imageUrls = new ArrayList<String>();
			for (int i = 0; i < urls.length; i++) {
				imageUrls.add(urls[i]);
			}
			Intent intent = new Intent(mActivity, ImagePagerActivity.class);
			intent.putExtra("image_urls", imageUrls);
			intent.putExtra("image_index", position);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * 获取分享的内容
	 */
	private void getIntroShareData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		// Uses the same type as the page request; the result arrives in handleNetWorkData under
		// REQUEST_CODE_SHARE.
		addRequest(Urls.getUrl(Urls.INTRO_SHARE), params, REQUEST_CODE_SHARE);
	}
	
	@Override
	public void onPause() {
		// Reloads the current page every time the fragment pauses, before the base class pause
		// runs.
		webView.reload();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.top_title_btn2:// 分享
			// The first tap shows a progress dialog and requests share data, and the response
			// handler then opens the share panel itself; later taps open the panel at once from
			// the cached share_info.
			if(share_info != null){
				ShareUtils.showCustomShare(mActivity, top_title_btn2, share_info);
			}else{
				showDialog("分享中", true);
				getIntroShareData();
			}
			break;
		case R.id.lly_no_data:
		// The no-data and data-anomalies panels retry at once, while the no-network panel retries
		// only after connectivity comes back and otherwise asks the user to connect.
		case R.id.lly_data_anomalies:// 其他原因错误
			reloadData();
			break;
		case R.id.lly_no_network:// 网络出错的处理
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
	

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		// Both kinds of indicator are dismissed first, so whichever request failed leaves no
		// dialog or progress showing.
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			showErrorView();
			break;
		case REQUEST_CODE_SHARE:
			dismissDialog();
			showToast("分享失败");
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// If the base class handles the response itself, indicators are dismissed and true is
		// returned without any per-request handling; otherwise the code below routes by
		// requestCode and returns false.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissProgress();
			dismissDialog();
			return true;
		} else {
			switch (requestCode) {
			case REQUEST_CODE_GET_DATA:
				// resultCode is an inherited field; only 0 leads to parsing, and any other value
				// shows the error view.
				if (resultCode == 0) {
					resolveMainData(jsonData);// 解析数据
				} else {
					showErrorView();
				}
				break;
			case REQUEST_CODE_SHARE:
				dismissDialog();
				// The parsed result is cached, so later share taps skip the request.
				share_info = JsonUtils.getObjectData(jsonData, SHARE_INFO.class);
				ShareUtils.showCustomShare(mActivity, top_title_btn2, share_info);
			default:
				break;
			}
			return false;
		}
	}
}
