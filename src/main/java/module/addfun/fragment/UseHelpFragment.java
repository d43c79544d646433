/*
 * Shows the usage-help page for fans and lets the user share it, built on HwsFragment's hooks for
 * creating views, sending requests and receiving their replies. initData shows the loading panel
 * and requests the intro address; a successful reply is parsed into Intro and its URL is loaded
 * into the WebView. Exactly one of three panels (loading, error, normal) is visible at a time, and
 * the error panel offers a retry that depends on connectivity. The share button uses cached share
 * data or first fetches it under a progress dialog. Both requests report back through the same two
 * callbacks, told apart by request code.
 */
package module.addfun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;

import java.util.HashMap;
import java.util.Map;

import module.Share.ShareUtils;
import module.abase.biz.Intro;
import module.home.entiy.SHARE_INFO;
import module.my.activity.Helpls_Act;

/**
 * 使用说明
 *
 */
public class UseHelpFragment extends HwsFragment implements View.OnClickListener {
	private String TAG = "UseHelpFragment";

	/**
	 * The two request codes (511 + 2 = 513 and 17 + 2 = 19) must differ, since handleNetWorkData
	 * and handleErrorResponse branch on them to tell the data and share replies apart.
	 */
	private final int REQUEST_CODE_GET_DATA = 511 + 2;
	private final int REQUEST_CODE_SHARE = 17 + 2;

	private WebView webview;
	private TextView tvMoreHelp;
	private View loadingView;
	private View loadErrorView;
	private View normalView;

	/**
	 * Null until the first successful share fetch, then reused so later share taps open the panel
	 * without another request.
	 */
	private SHARE_INFO share_info;

	private Button top_title_back; //顶部返回
	private TextView top_title_name; // 顶部标题
	private Button top_title_btn2; //分享

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_usehelp, container, false);
	}

	@Override
	public void initView(View view) {
		// Every show*View method dereferences these panels, so initView must have run before any
		// of them is called.
		webview = (WebView) view.findViewById(R.id.webview);
		tvMoreHelp = (TextView) view.findViewById(R.id.tvMoreHelp);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		normalView = view.findViewById(R.id.normalView);

		tvMoreHelp.setOnClickListener(this);
		WebSettings settings = webview.getSettings();
		// JavaScript is on for the loaded help page, and LOAD_NO_CACHE makes every load fetch it
		// fresh from the network.
		settings.setJavaScriptEnabled(true); // 支持js
		settings.setAllowContentAccess(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setSupportZoom(false);
	}

	//顶部标题栏
	@Override
	public void initTitleBar( View view) {
		top_title_back=(Button)view.findViewById(R.id.top_title_back);
		top_title_name=(TextView)view.findViewById(R.id.top_title_name);
		top_title_name.setText("使用说明");
		top_title_back.setOnClickListener(this);

		top_title_btn2=(Button)view.findViewById(R.id.top_title_btn2);
		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_btn2.setBackgroundResource(R.drawable.ic_share_b);
		top_title_btn2.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The loading panel goes up before the request, so the screen shows a pending state until
		// one of the callbacks switches panels.
		showLoadingView();

		getData();
	}

	private void getData() {
		String url = Urls.getUrl(Urls.INTRO_URL);
		Map<String, String> params = new HashMap<String, String>();
		// type=fans selects which intro the server returns; getIntroShareData sends the same value
		// for the share data.
		params.put("type", "fans");
		addRequest(url, params, REQUEST_CODE_GET_DATA);
	}

	private void reloadData() {
		showLoadingView();
		getData();
	}

	private void showData(String jsonData) {
		// If parsing yields null the WebView keeps its earlier content, yet the normal panel is
		// still shown.
		Intro intro = JsonUtils.getObjectData(jsonData, Intro.class);
		if (intro != null) {
			webview.loadUrl(intro.getUrl());
		}
		showNormalView();
	}

	/**
	 * Each of the three show methods sets all three panels, which keeps exactly one of them
	 * visible.
	 */
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Reveals only the no-data child of the error panel; tapping it reloads through onClick.
	 */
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

	public void showErrorView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		// Connectivity is checked at the moment of failure: with no network the no-network child
		// is shown, otherwise the data-anomaly child.
		if (!NetUtil.isNetworkConnected(mActivity)) {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		} else {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.GONE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		}

		// Listeners are set on both children each time, but only the visible one can receive a
		// tap.
		lly_no_network.setOnClickListener(this);
		lly_data_anomalies.setOnClickListener(this);
	}

	public void showLoadingView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_title_back:
				mActivity.finish();
				break;

			case R.id.top_title_btn2:
				// With cached share data the panel opens at once; otherwise a dialog shows while
				// the share request runs, and both callbacks for REQUEST_CODE_SHARE dismiss it.
				if (share_info != null) {
					ShareUtils.showCustomShare(mActivity, top_title_btn2,share_info);
				} else {
					showDialog("分享中",true);
					getIntroShareData();
				}
				break;

			case R.id.tvMoreHelp:
				Intent intent = new Intent(mActivity, Helpls_Act.class);
				startActivity(intent);
				break;
			// No-data and data-anomaly taps reload unconditionally, while a no-network tap reloads
			// only once connectivity is back and otherwise asks the user to connect.
			case R.id.lly_no_data:
			case R.id.lly_data_anomalies:

				reloadData();
				break;
			case R.id.lly_no_network:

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

	private void getIntroShareData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "fans");
		addRequest(Urls.getUrl(Urls.INTRO_SHARE), params, REQUEST_CODE_SHARE);
	}


	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg=" + errorMsg);
		// A failed share request closes the dialog and toasts a failure, a failed data request
		// shows the error panel, and any other code is ignored.
		switch (requestCode) {
			case REQUEST_CODE_SHARE:
				dismissDialog();
				showToast("分享失败");
				break;
			case REQUEST_CODE_GET_DATA:
				showErrorView();
				break;
			default:
				break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
												  int requestCode) {
		// The parent class handles the reply first; when it returns true the switch is skipped.
		// resultCode and msg are not declared here, so the switch reads them from HwsFragment
		// after super has run.
		if (!super.handleNetWorkData(jsonData, requestCode)) {
			switch (requestCode) {
				case REQUEST_CODE_SHARE:
					dismissDialog();
					// On code 0 the share data is parsed, cached in share_info and shown in the
					// share panel; any other code only toasts the server's message.
					if (resultCode == 0) {
						share_info = JsonUtils.getObjectData(jsonData,
								SHARE_INFO.class);
						ShareUtils.showCustomShare(mActivity, top_title_btn2,
								share_info);
					} else {
						showToast(msg);
					}
					break;
				case REQUEST_CODE_GET_DATA:
					// Any non-zero code on the data request shows the error panel, the same as a
					// network failure.
					if (resultCode == 0) {
						showData(jsonData);
					} else {
						showErrorView();
					}
					break;
				default:
					break;
			}
		}
		// Returns true on every path, whether the parent or this switch handled the reply.
		return true;
	}

}
