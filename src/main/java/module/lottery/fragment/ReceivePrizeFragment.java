/*
 * Lets the user claim one prize. createView reads prizeId, prizeType and prizeName from the
 * hosting activity's intent, and initData checks them and picks a mode. Type "0" is claimed at
 * once when the screen opens. Any other type shows an address form, which isReady checks and a
 * confirm dialog guards before receivePrize posts it. In handleNetWorkData a resultCode of 0 shows
 * a success dialog that closes itself after two seconds and finishes with RESULT_OK, the signal
 * LotteryRecordFragment uses to mark the row. On failure a virtual prize finishes with
 * RESULT_CANCELED, while a physical prize stays on the form so the user can resubmit.
 */
package module.lottery.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.LogUtil;
import common.utils.Utils;
import common.views.HwsCustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写收货信息
 *
 */
public class ReceivePrizeFragment extends HwsFragment implements View.OnClickListener {

	private static final String TAG = "ReceivePrizeFragment";
	
	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;
	
	private View llyVirtual;
	private View llyEntity;
	
	private EditText etPhone;
	private EditText etUserName;
	private EditText etAddress;
	private Button btnSubmit;
	
	/**
	 * The only request this fragment sends; responses are routed on it.
	 */
	private final int REQUEST_CODE_RECEIVE_PRIZE = 9;
	
	private String prizeId;
	/**
	 * This default is replaced in initData once prizeType has been checked.
	 */
	private boolean isVirtualPrize = true;
	private String prizeType;
	private String prizeName;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Values come from the activity's intent, not fragment arguments. Missing extras leave the
		// fields null, which initData catches.
		if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();
			prizeId = bundle.getString("prizeId");
			prizeType = bundle.getString("prizeType");// 0为虚拟奖品，其他为实物
			prizeName = bundle.getString("prizeName");
		}
		
		requestTag = TAG;
		return inflater.inflate(R.layout.receive_prize_fragment, container, false);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_name.setText("实物奖品领取");
	}

	@Override
	public void initView(View view) {
		
		llyVirtual = view.findViewById(R.id.llyVirtual);
		llyEntity = view.findViewById(R.id.llyEntity);

		etPhone = (EditText) view.findViewById(R.id.etPhone);
		etUserName = (EditText) view.findViewById(R.id.etUserName);
		etAddress = (EditText) view.findViewById(R.id.etAddress);
		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);

		btnSubmit.setOnClickListener(this);

	}

	@Override
	public void initData() {
		
		// Without an id or a type nothing can be claimed, so the screen closes with
		// RESULT_CANCELED.
		if (Utils.isEmpty(prizeId) || Utils.isEmpty(prizeType)) {
			toastMessage("参数错误");
			finish(Activity.RESULT_CANCELED);
			return;
		}
		
		// Only the exact string "0" means virtual. Any other non-empty value, such as "1", shows
		// the address form.
		if (String.valueOf("0").equals(prizeType)) {
			isVirtualPrize = true;
		} else {
			isVirtualPrize = false;
		}
		
		if (isVirtualPrize) {
			llyEntity.setVisibility(View.GONE);
			llyVirtual.setVisibility(View.VISIBLE);
			
			// A virtual prize is claimed with no confirmation and no form input.
			receivePrize();// 直接领取
			
		} else {
			llyEntity.setVisibility(View.VISIBLE);
			llyVirtual.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 显示确认对话框
	 */
	private void showConfirmDialog() {
		// For a physical prize the dialog opens only when all three fields are filled. Otherwise
		// isReady has already shown a toast.
		if (isVirtualPrize || isReady()) {
			showAlertDialog("提示", "是否提交", getStringById(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							receivePrize();
						}
					}, getStringById(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}, false, true);
		
		}
	}
	
	/**
	 * 领取奖项
	 */
	private void receivePrize() {
		showProgress(null, "正在领取...", false);
		String url = Urls.getUrl(Urls.TURNTABLE_RECEIVE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", prizeId);
		params.put("type", prizeType);

		// The form fields are sent only for a physical prize; a virtual claim posts just pid and
		// type.
		if (!isVirtualPrize) {
			params.put("name", etUserName.getText().toString());
			params.put("mobile", etPhone.getText().toString());
			params.put("address", etAddress.getText().toString());
		}

		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_RECEIVE_PRIZE);
	}
	
	/**
	 * 输入信息是否合法
	 * 
	 * @return
	 */
	private boolean isReady() {
		// Fields are checked in the order phone, user name, address. The first empty one gets a
		// toast and focus, and the later ones are not checked.
		if (etPhone.getText() != null
				&& !Utils.isEmpty(etPhone.getText().toString())) {
			if (etUserName.getText() != null
					&& !Utils.isEmpty(etUserName.getText().toString())) {
				if (etAddress.getText() != null
						&& !Utils.isEmpty(etAddress.getText().toString())) {
					return true;
				} else {
					showToast("请输入收货地址");
					etAddress.requestFocus();
				}
			} else {
				showToast("请输入收货人");
				etUserName.requestFocus();
			}
		} else {
			showToast("请输入联系电话");
			etPhone.requestFocus();
		}
		return false;
	}
	
	/**
	 * 提交或领取成功提示
	 */
	private void showReceiveSuccessdDialog() {
		
		View view = LayoutInflater.from(mActivity).inflate(R.layout.lottery_receive_success_failed, null);
		TextView tvStatusSuccess = (TextView) view.findViewById(R.id.tvStatusSuccess);
		TextView tvStatusFailed = (TextView) view.findViewById(R.id.tvStatusFailed);
		TextView tvPrizeName = (TextView) view.findViewById(R.id.tvPrizeName);

		tvStatusFailed.setVisibility(View.GONE);
		
		if (isVirtualPrize) {
			tvStatusSuccess.setText("领取成功");
			tvPrizeName.setText("已获得" + prizeName + "奖励~");
		} else {
			tvStatusSuccess.setText("提交成功");
			tvPrizeName.setText("我们会尽快将奖品寄出，请耐心等待");
		}
		
		// The dialog cannot be cancelled, so this runs when the two-second timer dismisses it.
		showAlterDialog(view, new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish(Activity.RESULT_OK);
			}
		});
		
	}
	
	/**
	 * 提交或领取失败提示
	 */
	private void showReceiveFailedDialog() {

		View view = LayoutInflater.from(mActivity).inflate(R.layout.lottery_receive_success_failed, null);
		TextView tvStatusSuccess = (TextView) view.findViewById(R.id.tvStatusSuccess);
		TextView tvStatusFailed = (TextView) view.findViewById(R.id.tvStatusFailed);
		TextView tvPrizeName = (TextView) view.findViewById(R.id.tvPrizeName);

		tvStatusSuccess.setVisibility(View.GONE);
		tvPrizeName.setVisibility(View.GONE);
		
		// Left null for a physical prize, so dismissing the dialog keeps the user on the form to
		// correct it and submit again.
		DialogInterface.OnDismissListener onDismissListener = null;
		
		if (isVirtualPrize) {
			tvStatusFailed.setText("领取失败");
			
			onDismissListener = new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish(Activity.RESULT_CANCELED);
				}
			};
			
		} else {
			tvStatusFailed.setText("提交失败");
		}

		showAlterDialog(view, onDismissListener);

	}
	
	/**
	 *  显示2秒弹框
	 * @param view
	 * @param onDismissListener
	 */
	private void showAlterDialog(View view, DialogInterface.OnDismissListener onDismissListener) {
		HwsCustomDialog.Builder builder = createAlertDialog(null, null, null, null, null, null);
		final HwsCustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnDismissListener(onDismissListener);
		dialog.setContentView(view);
		// The dialog is shown only while the activity is alive. The delayed dismiss below is
		// posted in either case.
		if (mActivity != null && !mActivity.isFinishing()) {
			dialog.show();
		}

		// A Handler with no arguments posts to the looper of the thread that creates it.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		};

		// The dialog closes itself after 2000 ms. For success this also finishes the screen
		// through its dismiss listener.
		handler.postDelayed(runnable, 2000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.btnSubmit:
			showConfirmDialog();
			break;

		default:
			break;
		}

	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		// The progress shown by receivePrize is closed before the failure dialog opens.
		dismissDialog();
		dismissProgress();

		switch (requestCode) {
		case REQUEST_CODE_RECEIVE_PRIZE:
			showReceiveFailedDialog();
			break;

		default:
			break;
		}

	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {

		if (!super.handleNetWorkData(jsonData, requestCode)) {

			switch (requestCode) {
			case REQUEST_CODE_RECEIVE_PRIZE:
				dismissDialog();
				dismissProgress();
				
				// A resultCode of 0 counts as success. Any other value shows the failure dialog
				// and also toasts the returned msg.
				if (resultCode == 0) {
					showReceiveSuccessdDialog();
				} else {
					showReceiveFailedDialog();
					toastMessage(msg);
				}
				break;

			default:
				break;
			}
			return false;
		}
		return true;
	}

}
