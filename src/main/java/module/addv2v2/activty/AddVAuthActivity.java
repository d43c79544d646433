/*
 * Asks the server for the user's V-certification status as soon as the screen is created, parses
 * the JSON reply into a VipAuthEntity and uses it to pick the next screen. If the user has not
 * paid, AddVNoPayFragment is shown in the content frame. Otherwise the user is sent on to
 * AddVInfoActivity and this screen closes. Four show*View methods switch between the content
 * frame, a loading view and an error view, and the error view's panels lead back through onClick
 * to reloadData. Replies come in through the base class callbacks handleNetWorkData and
 * handleErrorResponse, matched by REQUEST_CODE_GET_DATA.
 */
package module.addv2v2.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import module.addv2v2.entiy.VipAuthEntity;
import module.addv2v2.fragment.AddVNoPayFragment;

/**
 * @功能描述：加V认证的Activity
 */
public class AddVAuthActivity extends HwsFragmentActivity implements
		View.OnClickListener {
	/**
	 * Log tag used by showFragment and handleErrorResponse.
	 */
	private final String TAG = "AddVAuthActivity";

	/**
	 * Title bar container; each show*View method sets its visibility, hiding it in the normal and
	 * no-data states and showing it while loading or on error.
	 */
	private View top_title;
	private Button top_title_back;
	private TextView top_title_name;

	/**
	 * Frame that receives AddVNoPayFragment through addFragment(R.id.content, ...).
	 */
	private FrameLayout content;
	private View loadingView;
	/**
	 * Holds three sub-panels, lly_no_data, lly_no_network and lly_data_anomalies; showNoDataView
	 * and showErrorView each make exactly one of them visible.
	 */
	private View loadErrorView;

	// 请求码
	private final int REQUEST_CODE_GET_DATA = 0x10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_v_activity);
		// Views must be bound before getAddVStatus, because it calls showLoadingView, which
		// dereferences these fields straight away.
		initView();
		getAddVStatus();
	}

	private void initView() {
		top_title = findViewById(R.id.top_title);
		top_title_back = (Button) findViewById(R.id.top_title_back);
		top_title_name = (TextView) findViewById(R.id.top_title_name);
		content = (FrameLayout) findViewById(R.id.content);
		loadingView = findViewById(R.id.loadingView);
		loadErrorView = findViewById(R.id.loadErrorView);

		// Only the back button is wired here; the error sub-panels get their listeners each time
		// showNoDataView or showErrorView runs.
		top_title_back.setOnClickListener(this);

		top_title_name.setText("加V认证");
	}

	/*************************************************** data ***********************************************/
	/**
	 * @功能描述: 获取加V状态
	 */
	private void getAddVStatus() {
		// Showing the loading view first means a retry from an error panel swaps that panel for
		// the loading view until a callback arrives.
		showLoadingView();

		String url = Urls.getUrl(Urls.VIP_AUTH_URL);
		// Posts with no parameters; the reply reaches handleNetWorkData or handleErrorResponse
		// tagged with REQUEST_CODE_GET_DATA, which both use to choose their branch.
		addRequest(url, null, Request.Method.POST, false, REQUEST_CODE_GET_DATA);
	}

	/**
	 * 刷新数据
	 */
	public void reloadData() {
		getAddVStatus();
	}

	@Override
	public void showNormalView() {
		// The title bar is hidden here, but showFragment may make it visible again straight
		// afterwards.
		top_title.setVisibility(View.GONE);

		content.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		top_title.setVisibility(View.GONE);

		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);

		// The sub-panels are looked up inside loadErrorView on every call instead of being kept in
		// fields.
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
		top_title.setVisibility(View.VISIBLE);

		content.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);

		// With no connection the no-network panel appears; otherwise the failure is shown as a
		// data anomaly.
		if (!NetUtil.isNetworkConnected(mActivity)) {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		} else {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.GONE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		}
		// Both listeners are set whichever panel is visible; onClick checks connectivity again
		// before it reloads from the no-network panel.
		lly_no_network.setOnClickListener(this);
		lly_data_anomalies.setOnClickListener(this);
	}

	@Override
	public void showLoadingView() {
		top_title.setVisibility(View.VISIBLE);

		content.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * A null result from parsing leads to the error view; otherwise the normal view is shown first
	 * and then showFragment picks the next screen.
	 */
	private void resolveMainData(String jsonData) {
		VipAuthEntity auth = JsonUtils.getObjectData(jsonData,
				VipAuthEntity.class);

		if (auth == null) {
			showErrorView();
		} else {
			showNormalView();

			showFragment(auth);
		}
	}

	/**
	 * Routing example: status "1" with has_pay "0" puts AddVNoPayFragment in the content frame;
	 * status "1" with has_pay "1" opens AddVInfoActivity; an empty status shows the error view.
	 */
	private void showFragment(VipAuthEntity auth) {
		top_title.setVisibility(View.VISIBLE);
		if (mActivity == null || auth == null)
			return;

		String status = auth.getStatus();
		String certType = auth.getCert_type();
		String hasPay = auth.getHas_pay();

		LogUtil.d(TAG, "showFragment, status:" + status + ", certType:"
				+ certType + ", hasPay:" + hasPay);
		// A status that Utils.isEmpty treats as empty is shown as an error even though parsing
		// succeeded.
		if (Utils.isEmpty(status)) {
			showErrorView();
		} else {
			// Writing "0".equals(hasPay) lets a null has_pay fall through to the else branch
			// without throwing.
			if ("0".equals(hasPay)) {
				top_title.setVisibility(View.GONE);

				Bundle bundle = new Bundle();
				// The entity goes in under the key "auth", the same key used for the
				// AddVInfoActivity intent below.
				bundle.putSerializable("auth", auth);
				AddVNoPayFragment f = new AddVNoPayFragment();
				f.setArguments(bundle);
				addFragment(R.id.content, f);
			} else {
				Intent intent = new Intent(mActivity, AddVInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("auth", auth);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing here means pressing back in AddVInfoActivity does not return to this
				// status screen.
				this.mActivity.finish();
			}
		}
	}

	/*************************************************** OnClickListener ***********************************************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			this.mActivity.finish();
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		case R.id.lly_no_network:
			// Connectivity is checked again so that a tap while still offline only shows a toast.
			if (NetUtil.isNetworkConnected(mActivity))
				reloadData();
			else
				toastMessage("请先链接网络");
			break;
		}
	}

	/*************************************************** 网络处理 BEGIN ***********************************************/
	/**
	 * @错误处理 当请求错误的时候，返回调用
	 */
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		// Every error is logged, but the views change only for REQUEST_CODE_GET_DATA.
		LogUtil.e(TAG, " " + errorMsg);
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			dismissDialog();
			dismissProgress();

			showErrorView();
			break;
		}
	}

	/**
	 * @正确回调结果处理
	 */
	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// The base class gets the first look; when it returns true, nothing below runs.
		if (super.handleNetWorkData(jsonData, requestCode))
			return true;

		// 返回结果出错
		if (this.resultCode != 0) {
			showErrorView();
			return true;
		} else {
			switch (requestCode) {
			case REQUEST_CODE_GET_DATA:
				resolveMainData(jsonData);
				break;
			}
		}
		// Also returned after a successful parse and for request codes that are not handled here.
		return false;
	}
	/*************************************************** 网络处理 END ***********************************************/

}
