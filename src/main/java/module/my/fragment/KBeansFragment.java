/*
 * Loads the user's credit balance with a POST of the user id, shows it in tvKBeans and saves it
 * through Utils.setUserCredit. It swaps between loading, error and normal panels the same way the
 * detail list does. The title button, the add button and the earn link open other activities. When
 * the add screen returns RESULT_OK, the balance is fetched again with a dialog instead of the
 * loading panel. Replies are routed by request code through handleNetWorkData and
 * handleErrorResponse.
 */
package module.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.HashMap;
import java.util.Map;

import module.my.activity.EarnBeansActivity;
import module.my.activity.KBeansDetailsActivity;
import module.my.activity.PayKBeansActivity;

public class KBeansFragment extends HwsFragment implements View.OnClickListener {

	private View  normalView, loadingView, loadErrorView;
	private TextView top_title_name,tvEarnBeans,tvKBeans;
	private Button top_title_back, top_title_btn2,btnAddBeans;
	private ImageView ivImage;

	/**
	 * The only request code; both the first load and the reload after returning from the add
	 * screen use it.
	 */
	private final int REQUEST_CODE_GET_LIST = 9;

	private final String TAG = "KBeansFragment";

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kbeans_fragment, null);
	}

	@Override
	public void initView(View view) {
		ivImage = (ImageView) view.findViewById(R.id.ivImage);
		tvKBeans = (TextView) view.findViewById(R.id.tvKBeans);
		btnAddBeans = (Button) view.findViewById(R.id.btnAddBeans);
		tvEarnBeans = (TextView) view.findViewById(R.id.tvEarnBeans);

		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);

		btnAddBeans.setOnClickListener(this);
		tvEarnBeans.setOnClickListener(this);
	}

	@Override
	public void initTitleBar(View view) {

		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);

		top_title_name.setText("我的知识豆");
		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);

		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_btn2.setText("知识豆明细");
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the button sizes itself to the longer
		// label. Fresh RelativeLayout params are made when the button has none.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top_title_btn2
				.getLayoutParams();
		if (params == null) {
			params = new RelativeLayout.LayoutParams(0, 0);
		}
		params.width = -2;
		params.height = -2;
		top_title_btn2.setLayoutParams(params);

	}

	@Override
	public void initData() {
		showLoadingView();
		getData(REQUEST_CODE_GET_LIST);

	}

	/**
	 * Only the user id is sent; the request code decides how the reply is handled.
	 */
	private void getData(int requestCode) {
		String url = Urls.getUrl(Urls.MY_CREDIT_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id",Utils.getLocalUid(mActivity));
		addRequest(url, params, Request.Method.POST, requestCode);
	}

	private void reloadData() {
		showLoadingView();
		getData(REQUEST_CODE_GET_LIST);
	}

	/**
	 * A reply that cannot be parsed switches to the error panel. Otherwise the balance string is
	 * shown as is and saved through Utils.setUserCredit.
	 */
	private void resolveMainData(String jsonData){
		Credit credit = JsonUtils.getObjectData(jsonData, Credit.class);
		if(credit == null){
			showErrorView();
		}else{
			tvKBeans.setText(credit.credit);
			Utils.setUserCredit(mActivity, credit.credit);
			showNormalView();
		}
	}

	@Override
	public void showNormalView() {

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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.top_title_btn2:
			Intent intent = new Intent(mActivity, KBeansDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.btnAddBeans:
			Intent intent1 = new Intent(mActivity, PayKBeansActivity.class);
			Bundle bundle1 = new Bundle();
			intent1.putExtras(bundle1);
			// Request code 256 is matched in onActivityResult so the balance can be refreshed
			// after the add screen finishes. The bundle attached here is empty.
			startActivityForResult(intent1, 256);
			break;
		case R.id.tvEarnBeans:
			Intent intent2 = new Intent(mActivity, EarnBeansActivity.class);
			startActivity(intent2);
			break;

		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		case R.id.lly_no_network:
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				// Retrying from the no-network panel goes ahead only if the device is connected
				// now.
				toastMessage("请先链接网络");
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result from the add screen triggers a refetch. A dialog is used instead of
		// the loading panel, so the old balance stays visible meanwhile.
		if(requestCode == 256 && resultCode == Activity.RESULT_OK){
			showDialog("正在加载...", false);
			getData(REQUEST_CODE_GET_LIST);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		// Closing the dialog covers the reload started from onActivityResult.
		dismissDialog();
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			showErrorView();
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// When the base class returns true, the dialog is closed and the reply is not parsed here.
		if(super.handleNetWorkData(jsonData, requestCode)){
			dismissDialog();
			return true;
		}else{
			switch (requestCode) {
			case REQUEST_CODE_GET_LIST:
				dismissDialog();
				// The normal panel is shown first; resolveMainData may then replace it with the
				// error panel if parsing fails.
				showNormalView();
				resolveMainData(jsonData);
				break;

			}
		}
		return false;
	}

	/**
	 * Target type for JsonUtils.getObjectData; its credit string is read directly by
	 * resolveMainData.
	 */
	private class Credit{
		 private String credit;
	}
}
