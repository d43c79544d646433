/*
 * Shows a sliding panel that lets the user pay an order by WeChat Pay or Alipay; the order id
 * comes from the host activity's intent. Picking a method slides the panel away and posts the
 * order id and local user id to a server endpoint. The response is parsed into a payment entity
 * and handed to the chosen SDK. Alipay runs on a worker thread and reports back through mHandler,
 * which finishes the screen from the status code. WeChat Pay's outcome arrives as a PayResultEvent
 * on the Otto bus. A request failure, an unparsable response or a confirmed cancel finishes the
 * screen with RESULT_CANCELED.
 */
package module.pay.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.HashMap;

import module.hwsotto.BusProvider;
import module.pay.common.PayResult;
import module.pay.entity.AliPayEntity;
import module.pay.entity.OrderInfoEntity;
import module.pay.entity.PayResultEvent;
import module.pay.entity.WXPayEntity;

/**
 * 支付方式选择
 */
public class PayOrderFragment extends HwsFragment implements View.OnClickListener {

	private final String TAG = "PayOrderFragment";
	/**
	 * Request codes tag each server call so handleNetWorkData and handleErrorResponse can tell the
	 * responses apart; REQUEST_CODE_ALIPAY_RESULT is used instead as the Message.what of the
	 * Alipay thread's result.
	 */
	private final int REQUEST_CODE_GET_ALI_PAY_INFO = 8;
	private final int REQUEST_CODE_GET_WX_PAY_INFO = 9;
	private final int REQUEST_CODE_ALIPAY_RESULT = 16;
	
	private View llyPayView, llyWxPay, llyAlipay;
	private Button btnClose;
	
	private String orderId;
	private OrderInfoEntity orderInfo;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// orderId stays null if the activity, its intent or its extras are missing; initData then
		// treats that like an empty id and closes the screen.
		if ((null != mActivity) && (null != mActivity.getIntent()) &&
				(null != mActivity.getIntent().getExtras())) {
			orderId = mActivity.getIntent().getExtras().getString("orderId");
		}
		requestTag = TAG;
		return inflater.inflate(R.layout.pay_order_fragment, container, false);
	}

	@Override
	public void initView(View view) {
		// Registered here and unregistered in onDestroy, so PayResultEvent posts reach
		// receiveBusProviderData while the fragment is alive.
		BusProvider.getInstance().register(this);
		btnClose = (Button) view.findViewById(R.id.btnClose);
		llyPayView = view.findViewById(R.id.llyPayView);
		llyWxPay = view.findViewById(R.id.llyWxPay);
		llyAlipay = view.findViewById(R.id.llyAlipay);
		btnClose.setOnClickListener(this);
		llyWxPay.setOnClickListener(this);
		llyAlipay.setOnClickListener(this);
		llyPayView.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.payactivity_translate_in));
	}

	@Override
	public void initTitleBar(View view) {
		
	}

	@Override
	public void initData() { 
		// A null or empty id shows a toast and closes the screen with RESULT_CANCELED.
		if (Utils.isEmpty(orderId)) {
			toastMessage("订单号有误，请重试");
			finish(Activity.RESULT_CANCELED);
		}
	}
	
	/**
	 * 返回按钮的动作
	 */
	public void onBackKeyClicked() {
		showCancelDialog();
	}
	
	/**
	 * 关闭
	 * @param finished 是否退出当前界面
	 * @param finishCode 退出该界面的结果码
	 */
	private void closeWindow(final boolean finished, final int finishCode) {
		llyPayView.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.payactivity_translate_out));
		// The panel is hidden only after 480 ms so the slide-out animation started just above can
		// play. With finished false, as for the payment buttons, the screen stays open to await
		// the payment result.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				llyPayView.setVisibility(View.GONE);
				if (finished) {
					finish(finishCode);
				}
			}
		}, 480);
	}
	
	/**
	 * 显示取消支付界面
	 */
	private void showCancelDialog() {
		// The cancel button's listener is empty, so choosing it only closes the dialog and leaves
		// the panel up; confirming slides the panel out and then finishes with RESULT_CANCELED.
		showAlertDialog(null, "确定要放弃支付?", getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}, getStringById(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				closeWindow(true, Activity.RESULT_CANCELED);
			}
		});
	}

	@Override
	public void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClose:
			onBackKeyClicked();
			break;
			
		case R.id.llyWxPay:
			// The panel slides away but the screen is kept, because the WeChat result comes later
			// through the bus.
			closeWindow(false, Activity.RESULT_CANCELED);
			getWxPayInfo();
			break;
			
		case R.id.llyAlipay:
			// Same as for WeChat, except the result returns through mHandler once the Alipay
			// thread ends.
			closeWindow(false, Activity.RESULT_CANCELED);
			getAlipayInfo();
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * 请求失败,公共返回的处理信息
	 * 
	 * @param errorMsg  错误信息
	 * @param requestCode  请求类型
	 */
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissProgress();
		dismissDialog();
		
		// Every failed request ends the screen with RESULT_CANCELED; only the two payment-info
		// requests also show a retry toast.
		switch (requestCode) {
		case REQUEST_CODE_GET_ALI_PAY_INFO:
		case REQUEST_CODE_GET_WX_PAY_INFO:
			toastMessage("请求失败，请重试");
			break;

		default:
			break;
		}
		finish(Activity.RESULT_CANCELED);
	}
	
	/**
	 * 获取网络线程的数据处理
	 * 
	 * @param jsonData   json格式数据
	 * @param requestCode  发送请求时候的标识
	 * @return    
	 */
	@Override
	public synchronized boolean handleNetWorkData(String jsonData, final int requestCode) {
		// A true result from the base class ends handling here: progress is cleared and the screen
		// closes with RESULT_CANCELED without parsing the data.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissProgress();
			dismissDialog();
			finish(Activity.RESULT_CANCELED);
			return true;
		}
		
		switch (requestCode) {
		case REQUEST_CODE_GET_ALI_PAY_INFO:
			dismissProgress();
			dismissDialog();
			resolveAlipayData(jsonData);
			break;
			
		case REQUEST_CODE_GET_WX_PAY_INFO:
			dismissProgress();
			dismissDialog();
			resolveWxPayData(jsonData);
			break;

		default:
			break;
		}
		// Returns false for every response that reaches the switch, including unknown request
		// codes.
		return false;
	}
	
	/**
	 * 向服务器请求数据
	 */
	private void getWxPayInfo() {
		showProgress(null, "正在支付...", false);
		String url = Urls.getUrl(Urls.PAY_CREATE_WEIXIN);
		HashMap<String, String> params = new HashMap<String, String>();
		// The server gets both the local user id and the order id; REQUEST_CODE_GET_WX_PAY_INFO
		// routes the response to resolveWxPayData.
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("order_id", orderId);
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_GET_WX_PAY_INFO);
	}
	
	/**
	 * 微信支付的数据
	 * @param jsonData
	 */
	private void resolveWxPayData(String jsonData) {
		// A null parse result aborts with RESULT_CANCELED; otherwise the server's partner id,
		// prepay id, nonce, timestamp and signature are copied into the request unchanged.
		WXPayEntity repayData = JsonUtils.getObjectData(jsonData, WXPayEntity.class);
		if (null == repayData) {
			toastMessage("支付出错，请重试");
			finish(Activity.RESULT_CANCELED);
		} else {
			PayReq wxPayReq = new PayReq();
			IWXAPI wxPayApi = WXAPIFactory.createWXAPI(mActivity, null);
			wxPayReq.appId = "YOUR_WX_APP_ID";
			wxPayReq.partnerId = repayData.getPartener_id();	
			wxPayReq.prepayId = repayData.getPrepay_id();	
			wxPayReq.packageValue = "Sign=WXpay";	
			wxPayReq.nonceStr = repayData.getNonce_str();		
			wxPayReq.timeStamp = repayData.getTimestamp();
			wxPayReq.sign = repayData.getSign();
			// The app is registered with the API before sendReq. The fragment is not finished here
			// and waits for a PayResultEvent instead.
			wxPayApi.registerApp("YOUR_WX_APP_ID");
			wxPayApi.sendReq(wxPayReq);
		}
	}
	
	/**
	 * 接收处理bus事件
	 * 
	 * 接收到支付完成的消息时：finish当前支付界面
	 */
	@Subscribe
	public void receiveBusProviderData(PayResultEvent payResultEvent){
		// A null event yields 0, the value of Activity.RESULT_CANCELED. Otherwise the event's code
		// goes straight to finish, so an event carrying -1 (RESULT_OK) closes the screen as
		// successful.
		int resultCode = (null == payResultEvent)?0:payResultEvent.getResultCode();
		
		finish(resultCode);
	}
	
	/**
	 * 向服务器请求数据
	 */
	private void getAlipayInfo() {
		showProgress(null, "正在支付...", false); 
		String url = Urls.getUrl(Urls.PAY_CREATE_ALIPAY);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("order_id", orderId);
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_GET_ALI_PAY_INFO);
	}
	
	/**
	 * 支付宝支付的数据
	 * @param jsonData
	 */
	private void resolveAlipayData(String jsonData) {
		// orderstr is passed to the Alipay SDK as is; a response that cannot be parsed cancels the
		// screen.
		AliPayEntity repayData = JsonUtils.getObjectData(jsonData, AliPayEntity.class);
		if (null == repayData) {
			toastMessage("支付出错，请重试");
			finish(Activity.RESULT_CANCELED);
		} else {
			postAlipay(repayData.getOrderstr());
		}
	}
	
	/**
	 * 开启异步线程去调用支付宝的支付类，支付调用不能在主线程进行
	 * @param alipayStr
	 */
	private void postAlipay(final String alipayStr) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends. That is why it runs on its own
				// thread and hands the raw result string to mHandler rather than touching the UI.
				PayTask alipay = new PayTask(mActivity);
				String result = alipay.pay(alipayStr);

				Message msg = new Message();
				msg.what = REQUEST_CODE_ALIPAY_RESULT;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * 处理支付宝返回的消息
	 * @param msg
	 */
	private void alipayResult(Message msg) {
		// PayResult parses the raw SDK string, and only status 9000 finishes with RESULT_OK; for
		// example, 6001 toasts the cancel message and still finishes with RESULT_CANCELED.
		PayResult payResult = new PayResult((String) msg.obj);
		LogUtil.d(TAG, "alipayResult, result:" + payResult.toString());
		String resultStatus = payResult.getResultStatus();
		if (TextUtils.equals(resultStatus, "9000")) {
			// 判断resultStatus 为“9000”则代表支付成功
			toastMessage("支付成功");
			finish(Activity.RESULT_OK);
		} else {
			// 判断resultStatus 为非“9000”则代表可能支付失败
			// “8000”代表支付结果还在等待确认
			if (TextUtils.equals(resultStatus, "8000")) {
				toastMessage("支付结果确认中");
			} else if (TextUtils.equals(resultStatus, "6001")) {
				toastMessage("您取消了支付");
			} else {
				// 其他值就可以判断为支付失败
				toastMessage("支付失败");
			}
			finish(Activity.RESULT_CANCELED);
		}
	}
	
	/**
	 * 自建handler对象，发送异步消息，完成与UI界面的通讯
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case REQUEST_CODE_ALIPAY_RESULT:
				alipayResult(msg);
				break;

			default:
				break;
			}
		}
	};
		
}
