/*
 * Shows a bottom payment picker and pays an order through WeChat or Alipay, finishing the host
 * activity with the outcome. The PayEntity comes from the intent extra pay_entity, and initData
 * checks it for a subject and a price of at least 0.01. Choosing a method hides the panel and
 * requests payment parameters from the server. handleNetWorkData hands the reply to a resolver,
 * which either sends a WeChat PayReq or runs Alipay's PayTask on a worker thread and returns its
 * result through mHandler. The fragment is registered on the Otto bus from createView to
 * onDestroy, and a PayResultEvent received there also ends the screen.
 */
package module.pay.fragment;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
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
import module.pay.entity.PayEntity;
import module.pay.entity.PayResultEvent;

/**
 * 充值k贝界面
 *
 */
public class PayKBeansFragment extends HwsFragment {
	private final String TAG = "PayKBeansFragment";

	/**
	 * Codes 16 and 17 route server replies in handleNetWorkData and handleErrorResponse; 18 is the
	 * Message.what used only for the Alipay result in mHandler.
	 */
	private final int REQUEST_CODE_GET_WECHAT_PAY_INFO = 16;
	private final int REQUEST_CODE_ALIPAY_GET_PAY_INFO = 17;

	private final int MESSAGE_WHAT_ALIPAY_PAY = 18;

	/**
	 * 支付实体类
	 */
	private PayEntity payEntity;

	/**
	 * 取消按钮
	 */
	private Button pay_cancel;

	/**
	 * 父控件
	 */
	public LinearLayout ll_popup;

	/**
	 * 微信支付
	 */
	private LinearLayout pay_wx_btn;

	/**
	 * 支付宝支付
	 */
	private LinearLayout pay_zfb_btn;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mActivity != null && mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			// payEntity stays null when the activity, intent or extras are absent, which initData
			// reports as error 0.
			payEntity = (PayEntity) mActivity.getIntent().getExtras()
					.getSerializable("pay_entity");

		}
		
		// Paired with the unregister in onDestroy, so receiveBusProviderData can be called between
		// these two points.
		BusProvider.getInstance().register(this);
		
		return inflater.inflate(R.layout.pay_popupwindows, container, false);
	}

	@Override
	public void initView(View view) {
		pay_cancel = (Button) view.findViewById(R.id.pay_cancel);
		// ll_popup is the panel that slides in and out; it is public so the host activity's back
		// key can pass it to showCancelDialog.
		ll_popup = (LinearLayout) view.findViewById(R.id.pay_popup);
		pay_wx_btn = (LinearLayout) view.findViewById(R.id.pay_wx_btn);// 微信支付
		pay_zfb_btn = (LinearLayout) view.findViewById(R.id.pay_zfb_btn);// 支付宝支付

		pay_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCancelDialog(ll_popup);
			}
		});

		// 微信支付
		pay_wx_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is hidden before the request starts, and nothing in this fragment
				// shows it again.
				closeWindows(ll_popup);// 关闭支付窗口
				getWXPayInfo();
			}
		});

		// 支付宝支付
		pay_zfb_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWindows(ll_popup);
				getAlipayInfo();
			}
		});

		ll_popup.startAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.payactivity_translate_in));

	}

	@Override
	public void initTitleBar(View view) {

	}

	@Override
	public void initData() {
		// The checks run in order and each failure shows a numbered error toast and finishes
		// cancelled, so a missing subject is reported before the price is looked at.
		if (payEntity == null) {
			toastMessage("error 0");
			LogUtil.d(TAG, "payEntity is null");
			finish(Activity.RESULT_CANCELED);

		} else {
			LogUtil.d(TAG, "payEntity:" + payEntity.toString());

			if (Utils.isEmpty(payEntity.getSubject())) {
				// 商品名必须存在
				toastMessage("error -2");
				LogUtil.d(TAG, "subject should be not null");
				finish(Activity.RESULT_CANCELED);
			} else {
				try {
					// Float.parseFloat throws for null or non-numeric text, which the catch turns
					// into error -4. For example, "0.005" parses but fails the 0.01 check with
					// error -3, while "1.00" passes with no message.
					float fPrice = Float.parseFloat(payEntity.getPrice());
					if (fPrice < 0.01f) {
						// 价格至少一分人民币
						toastMessage("error -3");
						LogUtil.d(TAG, "payPrice must more than 0.01");
						finish(Activity.RESULT_CANCELED);
					}
				} catch (Exception e) {
					// 价格无法解析
					toastMessage("error -4");
					LogUtil.d(TAG,
							"Invalid payPrice, payPrice:" + payEntity.getPrice());
					finish(Activity.RESULT_CANCELED);
				}
			}
		}
	}

	// 关闭支付窗口
	private void closeWindows(final View view) {
		// Starts the exit animation, then hides the view 480 ms later through a Handler on the
		// calling thread's Looper; the view keeps its layout space until then.
		view.startAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.payactivity_translate_out));
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setVisibility(View.GONE);
			}
		}, 480);

	}

	/**
	 * 弹出取消支付提示框
	 * 
	 * @param view
	 */
	public void showCancelDialog(final View view) {
		// Called from the cancel button and from the host activity's back key. Only the confirm
		// button closes the screen, and it finishes right after starting the exit animation,
		// without waiting for it.
		showAlertDialog(mActivity, null, "确定要放弃付款？", getStringById(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 点击取消，保留支付界面
			}

		}, getStringById(R.string.ok),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 点击确定，销毁支付界面
				toastMessage("您取消了支付");
				closeWindows(view);// 关闭支付窗口
				finish(Activity.RESULT_CANCELED);
			}

		}, 
			false, true, false);

	}
	
	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops the bus from delivering events to this
		// fragment once it is being destroyed.
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}
	
	@Subscribe
	public void receiveBusProviderData(PayResultEvent payResultEvent){
		
		// A null event counts as cancellation; otherwise the event's result code goes to finish
		// unchanged, e.g. RESULT_OK (-1) ends the screen as a success.
		int resultCode = 0;
		if(payResultEvent == null){
			resultCode = Activity.RESULT_CANCELED;
		}else{
			resultCode = payResultEvent.getResultCode();
		}
		
		finish(resultCode);
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);

		dismissDialog();
		dismissProgress();

		// Both payment-parameter requests fail the same way, with a toast and a cancelled finish;
		// other codes only close the dialogs.
		switch (requestCode) {
		case REQUEST_CODE_GET_WECHAT_PAY_INFO:
			toastMessage("支付失败，请重试");
			finish(Activity.RESULT_CANCELED);
			break;

		case REQUEST_CODE_ALIPAY_GET_PAY_INFO:
			toastMessage("支付失败，请重试");
			finish(Activity.RESULT_CANCELED);
			break;

		default:
			break;
		}

	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissDialog();
			dismissProgress();

		} else {

			// resultCode and msg are inherited fields read after the base check. A nonzero
			// resultCode toasts msg and leaves the screen open, and true is returned on every
			// path.
			if (resultCode != 0) {
				dismissProgress();
				dismissDialog();
				toastMessage(msg);

			} else {

				// Only a zero resultCode reaches the resolvers, each chosen by the request code
				// that fetched its parameters.
				switch (requestCode) {
				case REQUEST_CODE_GET_WECHAT_PAY_INFO:
					dismissProgress();
					dismissDialog();
					resolveWxPayResultData(jsonData);
					break;

				case REQUEST_CODE_ALIPAY_GET_PAY_INFO:
					dismissProgress();
					dismissDialog();
					resolveAliPayResultData(jsonData);
					break;

				default:
					break;
				}
			}
		}
		return true;
	}

	/**
	 * 这子类就是你进行支付方式需要的参数了
	 *
	 */
	private class WXPayResultEntity {
		/**
		 * Parsed WeChat payment parameters; resolveWxPayResultData copies each field into the
		 * matching PayReq field, with partener_id going to partnerId.
		 */
		String nonce_str;
		String partener_id;
		String prepay_id;
		String sign;
		String timestamp;
	}

	/**
	 * 获取微信支付需要的参数
	 */
	private void getWXPayInfo() {
		// An empty order id ends the screen as cancelled without sending any request; otherwise
		// the server is asked for parameters with type wxpay.
		if (Utils.isEmpty(payEntity.getOrderId())) {
			toastMessage("无效的订单号");
			finish(Activity.RESULT_CANCELED);

		} else {
			showProgress(null, "正在创建支付...", true);

			String url = Urls.getUrl(Urls.BUY_CREDIT_URL);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", Utils.getLocalUid(mActivity));
			params.put("type", "wxpay");
			params.put("order_id", payEntity.getOrderId());
			addRequest(url, params, REQUEST_CODE_GET_WECHAT_PAY_INFO);
		}
	}

	/**
	 * 返回微信支付需要的参数
	 * 
	 * @param jsonData
	 */
	private void resolveWxPayResultData(String jsonData) {
		WXPayResultEntity repayData = JsonUtils.getObjectData(jsonData,
				WXPayResultEntity.class);
		// A reply that does not parse only shows a toast; the screen stays open with the panel
		// already hidden.
		if (repayData == null) {
			toastMessage("支付出错，请重试");
		} else {
			PayReq wxPayReq = new PayReq();
			// A new API object is built for each payment and registered just before sendReq; this
			// method does not finish the screen.
			IWXAPI wxPayApi = WXAPIFactory.createWXAPI(mActivity, null);
			wxPayReq.appId = "YOUR_WECHAT_APP_ID";// 这里写你自己生成的appId
			wxPayReq.partnerId = repayData.partener_id;// 商户号
			wxPayReq.prepayId = repayData.prepay_id;// 预支付交易会话ID
			wxPayReq.packageValue = "Sign=WXpay";
			wxPayReq.nonceStr = repayData.nonce_str;// 随机字符串，不长于32位
			wxPayReq.timeStamp = repayData.timestamp;// 时间戳
			wxPayReq.sign = repayData.sign;
			wxPayApi.registerApp("YOUR_WECHAT_APP_ID");
			wxPayApi.sendReq(wxPayReq);
		}
	}

	/**
	 * 获取支付宝支付的参数
	 */
	private void getAlipayInfo() {
		// Same order-id check as the WeChat path; this request sends only the user id and order
		// id, with no type.
		if (Utils.isEmpty(payEntity.getOrderId())) {
			toastMessage("无效的订单号");
			finish(Activity.RESULT_CANCELED);

		} else {
			showProgress(null, "正在创建支付...", false);

			String url = Urls.getUrl(Urls.BUY_CREDIT_ALIPAY_URL);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", Utils.getLocalUid(mActivity));
			params.put("order_id", payEntity.getOrderId());
			addRequest(url, params, REQUEST_CODE_ALIPAY_GET_PAY_INFO);
		}
	}

	/**
	 * 返回解析阿里支付需要的参数
	 * 
	 * @param jsonData
	 */
	private void resolveAliPayResultData(String jsonData) {
		AliPayEntity repayData = JsonUtils.getObjectData(jsonData,
				AliPayEntity.class);
		// On success the orderstr from the server goes straight to alipay; a failed parse only
		// shows a toast.
		if (repayData == null) {
			toastMessage("支付出错，请重试");
		} else {
			alipay(repayData.getOrderstr());
		}
	}

	/**
	 * PayTask.pay runs on a new thread, and its result string is posted to mHandler as
	 * MESSAGE_WHAT_ALIPAY_PAY so alipayResult runs on the handler's thread.
	 */
	private void alipay(final String orderInfoFinal) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfoFinal);
				// 发送给主线程请求支付结果
				Message msg = new Message();
				msg.what = MESSAGE_WHAT_ALIPAY_PAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	// 支付成功与否
	private void alipayResult(Message msg) {
		// The raw result string is wrapped in PayResult, and its resultStatus decides the outcome.
		// Only 9000 finishes with RESULT_OK; 8000, 6001 and any other status each show their own
		// toast and then finish with RESULT_CANCELED.
		PayResult payResult = new PayResult((String) msg.obj);
		LogUtil.d(TAG, "alipayResult, result:" + payResult.toString());

		String resultStatus = payResult.getResultStatus();
		// 判断resultStatus 为“9000”则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			// 支付成功
			toastMessage("支付成功");
			finish(Activity.RESULT_OK);// 返回成功，但不做其他数据处理

		} else {
			// 判断resultStatus 为非“9000”则代表可能支付失败
			// “8000”代表支付结果还在等待确认
			if (TextUtils.equals(resultStatus, "8000")) {
				// 支付结果确认中
				toastMessage("支付结果确认中");

			} else if (TextUtils.equals(resultStatus, "6001")) {
				// 用户中途取消
				toastMessage("您取消了支付");

			} else {
				toastMessage("支付失败");
			}

			finish(Activity.RESULT_CANCELED);// 付款失败
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_WHAT_ALIPAY_PAY:
				alipayResult(msg);
				break;

			default:
				break;
			}
		}
	};

}
