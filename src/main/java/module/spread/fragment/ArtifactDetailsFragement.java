/*
 * Loads the detail of one marketing plan, identified by the "acid" string taken from the hosting
 * activity's intent, and shows the plan's share page in a WebView. createView reads acid, initView
 * wires the two buttons and the WebView, and initData then sends the detail request under
 * REQUEST_MYSPREADLISTFR_CODE. handleNetWorkData hands a successful reply to resolveMain, which
 * stores the parsed bean in artifactDetailBean. Both buttons read that one field: edit passes its
 * content fields to EditSpreadActivity, and share passes its share result to ShareUtils. The
 * loading, normal and error panels are switched so that exactly one of them is visible.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;

import java.util.HashMap;

import module.Share.ShareUtils;
import module.spread.activity.EditSpreadActivity;
import module.spread.bean.ArtifactDetailBean;

/**
 * 营销神器 方案详情 页面
 */
public class ArtifactDetailsFragement extends HwsFragment implements View.OnClickListener {
	private WebView webView;
	private View loadingView, loadErrorView, normal_view;

	private Button toSpreadBtn;
	private Button artifact_edit_btn;
	private ArtifactDetailBean artifactDetailBean;
	/**
	 * Stays "" when the intent carries no extras, and that value is still sent as the request
	 * parameter.
	 */
	private String acid = "";
	/**
	 * Tags the detail request so that both the success and the error callback can tell its replies
	 * apart.
	 */
	private final int REQUEST_MYSPREADLISTFR_CODE = 256;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mActivity != null) {
			if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
				// getStringExtra returns null when extras exist but hold no "acid" key, so acid
				// can end up null here.
				acid = mActivity.getIntent().getStringExtra("acid");
			}
		}
		return inflater.inflate(R.layout.artfactdetail_fragement, null);
	}

	@Override
	public void initView(View view) {
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		normal_view = view.findViewById(R.id.normal_view);
		webView = (WebView) view.findViewById(R.id.webView);
		toSpreadBtn = (Button) view.findViewById(R.id.toSpreadBtn);
		artifact_edit_btn = (Button) view.findViewById(R.id.artifact_edit_btn);
		toSpreadBtn.setOnClickListener(this);
		artifact_edit_btn.setOnClickListener(this);
		ensureWebView(webView);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void ensureWebView(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		// Without this client, tapped links would be handed to the system browser instead of
		// staying in this view.
		webView.setWebViewClient(new MyWebViewClient());
	}

	final class MyWebViewClient extends WebViewClient {
		// 在当前 WebView 中打开链接
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loadUrl tells the WebView the navigation is handled, so each
			// link opens inside this same view.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtil.d("WebView", "onPageStarted");
			super.onPageStarted(view, url, favicon);
		}

		// 加载完成的时候 ，回调这个方法。传递的参数就是加载完的Url地址
		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.d("WebView", "onPageFinished ");
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
		normal_view.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		super.showLoadingView();
	}

	@Override
	public void showNormalView() {
		loadingView.setVisibility(View.GONE);
		normal_view.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		super.showNormalView();
	}

	@Override
	public void showErrorView() {
		loadingView.setVisibility(View.GONE);
		normal_view.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		super.showErrorView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.artifact_edit_btn:
			// Taps before the detail has loaded are ignored.
			if (artifactDetailBean == null) {
				return;
			}
			// If any of the four fields needed by the editor is empty, the whole screen closes
			// instead of opening an editor with missing data.
			if (TextUtils.isEmpty(artifactDetailBean.getContent().getAc_title())
					|| TextUtils.isEmpty(artifactDetailBean.getContent().getAuthor())
					|| TextUtils.isEmpty(artifactDetailBean.getContent().getPub_time())
					|| TextUtils.isEmpty(artifactDetailBean.getContent().getHtml())) {
				mActivity.finish();
				return;
			}
			Intent mItent = new Intent(mActivity, EditSpreadActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("acid", acid);
			bundle.putString("title", artifactDetailBean.getContent().getAc_title());
			bundle.putString("author", artifactDetailBean.getContent().getAuthor());
			bundle.putString("time", artifactDetailBean.getContent().getPub_time());
			bundle.putString("content", artifactDetailBean.getContent().getHtml());// 需要修改的内容
			// The ad objects travel to the editor as Serializable extras, next to the four content
			// strings.
			bundle.putSerializable("topad", artifactDetailBean.getTop_ad());
			bundle.putSerializable("buttomad", artifactDetailBean.getButtom_ad());

			mItent.putExtras(bundle);
			startActivity(mItent);
			break;
		case R.id.toSpreadBtn:
			// Share is a no-op until a detail carrying a share result has been parsed.
			if (artifactDetailBean == null || artifactDetailBean.getShare_result() == null) {
				return;
			}
			ShareUtils.showCustomShare(mActivity, toSpreadBtn, artifactDetailBean.getShare_result());
			break;
		}
	}

	@Override
	public void initTitleBar(View view) {
		TextView title_name = (TextView) view.findViewById(R.id.top_title_name);
		title_name.setText("方案详情");
		Button top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		getDetailData();
	}

	private void getDetailData() {
		showLoadingView();
		String url = Urls.getUrl(Urls.SPREAD_SEOPLAN_DETAIL_URL);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("acid", acid);
		addRequest(url, params, REQUEST_MYSPREADLISTFR_CODE);
	}


	@Override
	public void handleErrorResponse(String errorMsg, final int requestCode) {

		switch (requestCode) {
		case REQUEST_MYSPREADLISTFR_CODE:
			// A failed detail request shows the error panel and then closes the host activity at
			// once.
			showErrorView();
			mActivity.finish();
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, final int requestCode) {
		dismissDialog();
		dismissProgress();
		// The detail is parsed only when the base handler returns false and resultCode is 0; this
		// override always returns false itself.
		boolean isSuccess = super.handleNetWorkData(jsonData, requestCode);
		if (!isSuccess) {
			switch (requestCode) {
			case REQUEST_MYSPREADLISTFR_CODE:
				if (resultCode == 0) {
					resolveMain(jsonData);
				}
				break;
			}
		}
		return false;
	}

	private void resolveMain(String jsonData) {
		// A null parse gives a toast, the error panel and an exit. A bean without a share result
		// changes nothing, so the loading panel stays visible.
		artifactDetailBean = JsonUtils.getObjectData(jsonData, ArtifactDetailBean.class);
		if (artifactDetailBean == null) {
			showToast("方案错误");
			showErrorView();
			mActivity.finish();
		} else {
			if (artifactDetailBean.getShare_result() != null) {
				showNormalView();
				webView.loadUrl(artifactDetailBean.getShare_result().getUrl());
			}
		}
	}

}
