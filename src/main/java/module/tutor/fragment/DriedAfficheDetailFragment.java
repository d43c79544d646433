/*
 * Shows one tutor notice as HTML in a WebView. onCreate takes the notice and tutor ids from the
 * host activity's intent, and initData checks them and sends one request. The reply comes back
 * through handleNetWorkData or handleErrorResponse under REQUEST_CODE_GET_DATA. A parsed
 * TutorAfficheEntity fills the title and edit time, and its unescaped body is loaded into the
 * WebView. When a page finishes loading, injected JavaScript makes each image tappable and calls
 * back through the bridge object to open ImagePagerActivity at the tapped index.
 */
package module.tutor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.DateUtils;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import module.home.entiy.SHARE_INFO;
import module.tutor.entity.TutorAfficheEntity;
import module.ws.activity.ImagePagerActivity;

/**
 * <p>
 * 公告详情webview
 * <p>
 */
public class DriedAfficheDetailFragment extends HwsFragment implements
		View.OnClickListener {
	private static final String TAG = "DriedAfficheDetailFragment";
	private SHARE_INFO mShare_INFO;

	private View normalView;
	private View loadingView;
	private View loadErrorView;

	private String tutorId;
	private String afficheId;
	private TutorAfficheEntity afficheEntity;// 公告详情实体类

	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;

	/**
	 * Tag for the detail request. handleNetWorkData and handleErrorResponse switch on it, so any
	 * new request needs its own distinct code.
	 */
	private final int REQUEST_CODE_GET_DATA = 9;
	private TextView tvTitle;
	private TextView tvTime;
	private ImageView wsschool_iv_shipin;
	private RelativeLayout rlyShipin;
	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The ids are read from the hosting activity's intent extras, not from fragment arguments.
		// If either is missing, it stays null and initData closes the activity.
		if (mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();
			
			afficheId = bundle.getString("affiche_id");
			tutorId = bundle.getString("tutor_id");
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.dried_affiche_detail_fragment, null);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);

		top_title.setBackgroundColor(getResources().getColor(R.color.white));

		top_title_back.setOnClickListener(this);
		top_title_name.setText("文章详情");
		top_title_name.setTextColor(getResources().getColor(R.color.black));
		top_title_btn2.setOnClickListener(this);

	}

	@Override
	public void initView(View view) {
		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);

		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTime = (TextView) view.findViewById(R.id.tvTime);
		wsschool_iv_shipin = (ImageView) view
				.findViewById(R.id.wsschool_iv_shipin);
		rlyShipin = (RelativeLayout) view.findViewById(R.id.rlyShipin);
		webview = (WebView) view.findViewById(R.id.wsschool_webview);
		
		wsschool_iv_shipin.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Both ids are required request parameters, so if either is null or empty the screen
		// closes before any request is made.
		if (Utils.isEmpty(afficheId) || Utils.isEmpty(tutorId)) {
			toastMessage("公告id有误");
			mActivity.finish();
			return;
		}

		getData(REQUEST_CODE_GET_DATA);
	}

	private void getData(int requestCode) {
		LogUtil.d(TAG, "getData, requestCode=" + requestCode);
		
		// The loading view stays up until resolveMainData or an error path replaces it.
		showLoadingView();
		String url = Urls.getUrl(Urls.AFFICHE_DETAIL_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("aid", afficheId);// 文章id
		params.put("id", tutorId);// 导师id
		addRequest(url, params, requestCode);
	}

	/**
	 * Retry path for the error and no-data panels. showLoadingView runs again inside getData,
	 * which only resets the same visibility.
	 */
	private void reloadData() {
		showLoadingView();
		getData(REQUEST_CODE_GET_DATA);
	}

	/*** 解析全部数据 */
	private void resolveMainData(String jsonData) {
		
		// 获取公告详情实体类
		afficheEntity = JsonUtils.getObjectData(jsonData,
				TutorAfficheEntity.class);
		// A reply that does not parse into the entity shows the error view instead of an empty
		// page.
		if (afficheEntity == null) {
			showErrorView();
			return;
		}
		top_title_name.setText(afficheEntity.getTitle());
		
		tvTitle.setText(afficheEntity.getTitle());
		String dateStr = afficheEntity.getUpdatetime();
		// updatetime is treated as seconds since the epoch and scaled to milliseconds, so
		// "1500000000" becomes 1500000000000 before formatting. A null or non-numeric value makes
		// Long.parseLong throw, and the catch leaves the time line blank.
		try {
			dateStr = DateUtils.getDateToString(Long.parseLong(dateStr) * 1000,
					"yyyy-MM-dd HH:mm");
			tvTime.setText("最后编辑时间：" + dateStr);
		} catch (Exception e) {
			tvTime.setText("");
		}
		// rlyShipin is hidden on every successful load.
		rlyShipin.setVisibility(View.GONE);
		
		// 设置html
		ensureWebView(webview, afficheEntity.getContent());
		showNormalView();
		dismissProgress();
		dismissDialog();

	}

	/**
	 * 加载html文本
	 * 
	 * @param mView
	 * @param body
	 */
	@SuppressLint("JavascriptInterface")
	private void ensureWebView(WebView mView, String body) {
		// The body may hold entity-escaped markup, so these four entities are turned back into
		// characters before loading; &amp; is left as is. A null body loads an empty page. The
		// replaceAll patterns contain no regex metacharacters, so they match literally, just like
		// replace.
		String html = (body == null ? "" : body)
				.replaceAll("&lt;", "<")
				.replaceAll("&gt;", ">")
				.replace("&quot;", "\"")
				.replace("&nbsp;", " ");

		WebSettings settings = mView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowContentAccess(true);

		// -1 is WebSettings.LOAD_DEFAULT, the normal cache policy.
		settings.setCacheMode(-1);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setSupportZoom(false);
		// With a null base URL, relative links and image paths in the body have no page address to
		// resolve against.
		mView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		// The name imagelistner must match window.imagelistner in the script injected by
		// addImageClickListner, or image taps do nothing.
		mView.addJavascriptInterface(new JavascriptInterface(mActivity),
				"imagelistner");
		mView.setWebViewClient(new MyWebViewClient());
	}

	// 使用js调用系统图片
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

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Collects every img src into one array, stores each element's position on it, and binds
	 * onclick so that a tap passes that index and the whole array to the bridge. For example,
	 * tapping the third of five images sends index 2.
	 */
	private void addImageClickListner() {
		webview.loadUrl("javascript:(function(){"
				+ "   var arr = [];"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "for(var i=0;i<objs.length;i++){"
				+ "arr.push(objs[i].src);"
				+ "}"
				+ "for(var i=0;i<objs.length;i++){"
				+ "objs[i].index = i;"
				+ "    objs[i].onclick=function()"
				+ "      {"
				+ "          window.imagelistner.openImage(this.index,arr);"
				+ "  }" + "}" + "})()");
	}

	// 当webview中的图片被点击后，会间调用此方法
	protected void imageBrower(int position, String[] urls) {
		// A null array is ignored. Copying into an ArrayList gives the extra a type that putExtra
		// accepts for the image pager.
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

	@Override
	public void showNormalView() {
		// After each of these show methods runs, exactly one of the three state views is visible.
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);

	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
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
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		// The error panel picks which child to show from connectivity: with no network it shows
		// lly_no_network, otherwise lly_data_anomalies. Both get this click listener, so either
		// one can trigger a retry.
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

	@Override
	public void showLoadingView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwards pause and resume so the WebView stops and restarts its own processing along
		// with the fragment. The null check covers calls made before initView.
		if (webview != null) {
			webview.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webview != null) {
			webview.onResume();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:// 回退按钮
			mActivity.finish();
			break;
		case R.id.lly_no_data:// 没有数据
		case R.id.lly_data_anomalies:// 数据异常
			reloadData();
			break;
		case R.id.lly_no_network:// 没有网络
			// A retry from the no-network panel checks connectivity first and only shows a toast
			// if the device is still offline.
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
		LogUtil.e(TAG, " " + errorMsg);
		dismissDialog();
		dismissProgress();
		// Only the detail request shows a toast and the error view; for any other code, the
		// dialogs are just dismissed.
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			toastMessage("刷新失败，请稍后再试");
			showErrorView();
			break;

		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// The base class looks at the reply first, and if it reports the reply as handled, nothing
		// is parsed here.
		boolean handled = super.handleNetWorkData(jsonData, requestCode);
		if (handled) {
			dismissProgress();
			dismissDialog();
			return true;
		} else {
			handled = false;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:// 访问网络返回的数据
			resolveMainData(jsonData);
			break;

		default:
			break;
		}
		// Also returns false after resolveMainData, since handled is only true on the early return
		// above.
		return handled;
	}
	
	
}
