/*
 * Creates a payment order on the server, then forwards to the payment screen and passes the final
 * result back to its own caller. createView reads orderType from the host activity's intent, and
 * initData validates it and calls createOrder, which sends a POST under REQUEST_CODE_CREATE_ORDER.
 * handleNetWorkData routes the reply to resolveOrderData, which starts PayOrderActivity with the
 * order id. onActivityResult then ends this screen with whatever result code that activity
 * returns. Error and rejection paths finish with RESULT_CANCELED.
 */
package module.pay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.sylerex.jlibrary.common.JLog;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import module.pay.activity.PayOrderActivity;
import module.pay.entity.OrderInfoEntity;

/**
 * 创建订单并跳转到支付界面的Fragment
 *
 */
public class CreateOrderFragment extends HwsFragment {
	private final String TAG = "CreateOrderFragment";// 输出标识

	private String orderType;

	/**
	 * The two codes tell the network reply and the payment activity's result apart: 16 tags the
	 * create-order request and 17 is used with startActivityForResult.
	 */
	private final int REQUEST_CODE_CREATE_ORDER = 16;
	private final int REQUEST_CODE_PAY_ORDER = 17;

	public CreateOrderFragment() {
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// orderType stays null when the activity, its intent or the extras are missing; initData
		// then rejects it and finishes the screen.
		if(mActivity != null
				&& mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null){
			orderType = mActivity.getIntent().getExtras().getString("orderType");
		}

		requestTag = TAG;

		return inflater.inflate(R.layout.create_order_fragment, container,
				false);
	}

	@Override
	public void initView(View view) {

	}

	@Override
	public void initTitleBar(View view) {

	}

	@Override
	public void initData() {
		// 初始化成功，加载网络数据
		if(Utils.isEmpty(orderType)){
			toastMessage("参数有误，请重试");
			finish(Activity.RESULT_CANCELED);
			
		}else{
			LogUtil.d(TAG, "orderType:" + orderType);
			showProgress(null, "正在提交订单", false);
			createOrder();
		}
	}

	/**
	 * 生成订单
	 */
	private void createOrder(){
		String url = Urls.getUrl(Urls.PAY_CREATE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("type", orderType);
		// 1 为 POST 请求
		addRequest(url, params,
				Request.Method.POST, false, REQUEST_CODE_CREATE_ORDER);
	}

	/**
	 * 生成订单返回的数据
	 * @param jsonData
	 */
	private void resolveOrderData(String jsonData){
		OrderInfoEntity orderInfo = JsonUtils.getObjectData(jsonData, OrderInfoEntity.class);
		if(orderInfo == null){
			toastMessage("提交出错，请稍后再试");
			finish(Activity.RESULT_CANCELED);
		}else{

			LogUtil.d(TAG, "create order successful, goto pay, orderId:" + orderInfo.getOrder_id());
			Intent intent = new Intent(mActivity, PayOrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("orderId", orderInfo.getOrder_id());
			intent.putExtras(bundle);
			// The order id is passed as the extra orderId, and the payment outcome comes back
			// through onActivityResult under REQUEST_CODE_PAY_ORDER.
			startActivityForResult(intent, REQUEST_CODE_PAY_ORDER);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_PAY_ORDER){
			// 从支付界面出来的，返回支付结果
			JLog.d(TAG, "resultCode:" + resultCode);
			finish(resultCode);
		}else{
			// Other request codes go to the base handling unchanged.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		
		dismissProgress();
		dismissDialog();
		
		switch (requestCode) {
		case REQUEST_CODE_CREATE_ORDER:
			
			toastMessage("提交失败，请稍后再试");
			break;

		default:
			break;
		}

		// Any failed request closes this screen as cancelled, not just order creation; only the
		// create-order code also shows a toast.
		finish(Activity.RESULT_CANCELED);
		
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		if(super.handleNetWorkData(jsonData, requestCode)){
			dismissProgress();
			dismissDialog();
			
			// When the base class reports the response handled, no order is resolved and the
			// screen closes as cancelled, returning true.
			finish(Activity.RESULT_CANCELED);
		}else{
			switch (requestCode) {
			case REQUEST_CODE_CREATE_ORDER:
				dismissProgress();
				dismissDialog();
				
				// A nonzero inherited resultCode is treated as a refusal: msg is toasted, the
				// screen finishes and true is returned. Example: resultCode 0 instead leads to
				// resolveOrderData and a false return.
				if(resultCode != 0){
					toastMessage(msg);

					finish(Activity.RESULT_CANCELED);
					return true;
					
				}else{
					resolveOrderData(jsonData);
				}
				
				break;

			default:
				break;
			}
			// Reached for a successful create-order reply and for unknown codes; only the
			// base-handled and refused paths return true.
			return false;
		}
		
		return true;
	}
	

}
