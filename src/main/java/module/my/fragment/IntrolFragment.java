/*
 * Shows the tutor-application notice page in a WebView, lets users share it and opens the
 * application screen from a button. initData triggers reloadData, and the reply tagged
 * REQUEST_CODE_GET_DATA reaches setData. setData loads the returned url and installs a
 * WebViewClient which, after each page finishes, injects script that makes every image tappable. A
 * tap calls back through the imagelistner bridge into imageBrower, which opens an image pager at
 * the tapped position. Share data is fetched on the first share tap and cached in share_info.
 */
package module.my.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import common.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import module.Share.ShareUtils;
import module.home.entiy.SHARE_INFO;
import module.my.activity.TutorApplyActivity;
import module.ws.activity.ImagePagerActivity;

/**
 * 申请导师教程
 */
public class IntrolFragment extends HwsFragment implements View.OnClickListener {
	private String TAG = "IntrolFragment";
	/** 标题名称 */
	TextView iv_topname;
	/** 返回按钮 */
	Button btn_back;

	WebView webView;
	
	/**申请按钮*/
	private Button enter_step_btn;
	/**分享*/
	private Button top_title_btn2;
	
	/**
	 * Last parsed reply: its url is what the WebView loads, and its txt decides whether the
	 * no-data panel replaces the page.
	 */
	private Introl mIntrol;
	/**
	 * Tags that let handleNetWorkData and handleErrorResponse tell the share reply (19) from the
	 * page reply (18).
	 */
	private final int REQUEST_CODE_SHARE = 19;
	private final int REQUEST_CODE_GET_DATA = 18;
	
	/**
	 * Cached by the first successful share reply so later taps open the share panel without a new
	 * request.
	 */
	private SHARE_INFO share_info;

	/**
	 * 加载中
	 */
	private View loadingView;
	/**
	 * 错误
	 */
	private View loadErrorView;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_teacherhelps, null);
		return view;
	}

	@Override
	public void initTitleBar(View view) {
		// iv_topname is assigned in initView, so this relies on initView having run before
		// initTitleBar.
		iv_topname.setText("申请须知");
		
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
		webView = (WebView) view.findViewById(R.id.webview);
		btn_back.setOnClickListener(this);
		
		enter_step_btn = (Button) view.findViewById(R.id.enter_step_btn);
		// A tap starts TutorApplyActivity through onClick.
		enter_step_btn.setOnClickListener(this);

		iv_topname = (TextView) view.findViewById(R.id.top_title_name);

	}

	@Override
	public void initData() {
		reloadData();
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// When the base class reports the response as consumed, any progress or share dialog is
		// closed and request-specific handling is skipped.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissProgress();
			dismissDialog();
			return true;
		}

		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			// resultCode is the inherited reply status; only 0 goes on to setData.
			if (resultCode == 0) {
				setData(jsonData);
			} else {
				showErrorView();
			}
			break;
		case REQUEST_CODE_SHARE:
			dismissDialog();
			// Caching the share info before showing the panel means a second share tap skips the
			// request.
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
		// A failed share request closes the dialog opened in onClick and leaves share_info null,
		// so the next tap requests again.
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
		// The WebView is shown before parsing; a null reply or an empty txt hides it again below.
		showNormalView();
		
		mIntrol = JsonUtils.getObjectData(jsonData, Introl.class);
		if(mIntrol==null){
			showErrorView();
		}else{
			LogUtil.i(TAG, mIntrol.getTxt());
			// Loading is driven by url, while the empty-content check below looks at txt, so a
			// reply with a url but no txt still ends on the no-data panel.
			webView.loadUrl(mIntrol.getUrl());
			// Runs on each successful reply, so the cache, the bridge and the client are reset
			// every time.
			ensureWebView();

			if (mIntrol.getTxt() == null || mIntrol.getTxt().equals("")) {
				showNoDataView("数据为空");
			}	
		}
	}

    /** 配置WebView：启用Js、注入图片点击接口 */
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void ensureWebView() {
    	WebSettings settings = webView.getSettings();
    	settings.setJavaScriptEnabled(true);//可用Js
		settings.setDomStorageEnabled(true);// 开启Dom Storage
		// Clears cached resources, including disk files, so the page's content is fetched again
		// rather than read from the cache.
		webView.clearCache(true);
		webView.clearHistory();
		
        //注入js方法供js调用
		webView.addJavascriptInterface(new JavascriptInterface(mActivity), "imagelistner");

		//页面跳转在本WebView内打开，加载完成后添加图片点击监听
		webView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);		
						// The script is injected after every finished page, including pages
						// reached by links, so their images become tappable too.
						addImageClickListner();
					}

				});
    }
    
	/**
	 * 网页加载完成后调用js
	 */
	private void addImageClickListner() {
		// Collects every img src into arr, tags each image with its index, and replaces its click
		// with a call to openImage; returning false cancels the image's default click. Example: on
		// a page with three images, tapping the second passes index 1 and all three srcs.
		webView.loadUrl("javascript:(function(){"
				+ "   var arr = [];"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "for(var i=0;i<objs.length;i++){arr.push(objs[i].src);}"

				+ "for(var i=0;i<objs.length;i++)"
				+ "{"
				+ "objs[i].index = i;    "
				+ "objs[i].onclick=function()      "
				+ "{  "
				+ "        window.imagelistner.openImage(this.index,arr);"
				+ " return false; "
				+ "}"
				+ "}" 
				+ "})()");
	}
	
	/**
	 * 跳转图片浏览
	 */
	protected void imageBrower(int position, String[] urls) {
		// A null array opens nothing; otherwise the array is copied in order into an ArrayList so
		// it can travel as an Intent extra.
		if(urls!=null){
			
			ArrayList<String> imageUrls = new ArrayList<String>();
			for (int i = 0; i < urls.length; i ++){
				imageUrls.add(urls[i]);
			}	
			
			Intent intent = new Intent(mActivity, ImagePagerActivity.class);
			// The pager receives the list under image_urls and the start position under
			// image_index.
			intent.putExtra("image_urls", imageUrls);
			intent.putExtra("image_index", position);
	
			mActivity.startActivity(intent);
		}
	}
	
    
    /** 重新加载页面 **/
    private void reloadData() {
        // The loading panel stays until a reply or an error swaps it out.
        showLoadingView();
        
        Map<String, String> params = new HashMap<String, String>();
        // getIntroShareData sends the same type value for the share request.
        params.put("type", "teacher");
        addRequest(Urls.getUrl(Urls.INTRO_URL), params, REQUEST_CODE_GET_DATA);
    }

	@Override
	public void showNormalView() {
		webView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 显示无数据提示界面
	 */
	private void showNoDataView(String errString) {
		// Shows only the no-data block with errString; tapping it reloads through onClick.
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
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
		webView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		// Connectivity at the time of the failure chooses between the no-network block and the
		// data-anomaly block.
		if (!NetUtil.isNetworkConnected(mActivity)) {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		} else {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.GONE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		}
		// Retry listeners are attached on every call; the no-data block is wired up only in
		// showNoDataView.
		lly_no_network.setOnClickListener(this);
		lly_data_anomalies.setOnClickListener(this);
	}

	@Override
	public void showLoadingView() {
		webView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.top_title_btn2://分享
			// Example: the first tap sees share_info null, opens the "分享中" dialog and sends the
			// request; once the reply is cached, the next tap opens the panel directly.
			if (share_info != null) {
				ShareUtils.showCustomShare(mActivity, top_title_btn2, share_info);//分享
			} else {
				showDialog("分享中", true);
				this.getIntroShareData();//获取分享数据
			}
			break;
		case R.id.enter_step_btn://点击申请
			Intent intent = new Intent(mActivity,TutorApplyActivity.class);
			startActivity(intent);
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies: // 数据异常
			reloadData();
			break;
		case R.id.lly_no_network: // 无网络连接

			// The no-network block retries only after connectivity returns and otherwise shows a
			// toast; the other blocks retry at once.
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
		params.put("type", "teacher");
		addRequest(Urls.getUrl(Urls.INTRO_SHARE), params, REQUEST_CODE_SHARE);
	}

	/**
	 * 介绍
	 */
	class Introl {
		/**
		 * Logged by setData and used only to decide whether the no-data panel replaces the page.
		 */
		private String txt;
		private String url;
		public void setTxt(String txt) {
			this.txt = txt;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getTxt() {
			return txt;
		}
		public String getUrl() {
			return url;
		}
	}
	
	/** 注入js函数监听 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openImage(int postion, String[] arr) {
			imageBrower(postion, arr);
		}

	}	
	
}
