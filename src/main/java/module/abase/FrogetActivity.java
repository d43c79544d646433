/*
 * Password-reset screen that works in two network steps. getCode sends the phone number to the
 * code endpoint through addRequest, and the reply comes back through handleNetWorkData under
 * REQUEST_INTENT_CODE. register checks the three fields and then PostFind posts the new password,
 * phone and code with Volley; a reply code of 0 opens LoginActivity and closes this screen. The
 * switch toggles whether the password is shown, and onDestroy cancels the countdown shared by both
 * code paths.
 */
package module.abase;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsActivity;

import common.fonts.HwsCountTimeButton;
import common.server.Urls;
import common.utils.HwsMed;
import common.utils.LogUtil;
import common.utils.Utils;
import common.views.SwitchButton;
import common.volleybase.HwsSingleton;
import common.volleybase.HwsStringRequest;

import java.util.HashMap;
import java.util.Map;

import module.abase.biz.ServerBack;

/**
 * 忘记密码页面
 * 
 */
@SuppressLint("NewApi")
public class FrogetActivity extends HwsActivity implements View.OnClickListener, SwitchButton.OnChangedListener {

	private String TAG = "RegisterActivity";

	EditText rgsPwEdt;
	EditText rgsPhoneEdt;
	EditText rgsidCodeEdt;
	TextView topTv;
	Button getCodeBtn;
	Button rgsBtn;
	Button register_back_btn;
	ImageView accIv;
	ImageView pwdIv;
	ImageView phoneIv;
	HwsCountTimeButton mHwsCountTimeButton;
	String phoneStr, pwStr, icCodeStr;
	private SwitchButton switchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_activity);
		initView();
		initDate();
		initEven();
	}

	private void initDate() {
		// The countdown runs for 60 seconds with 1-second ticks and is bound to the get-code
		// button by init.
		mHwsCountTimeButton = new HwsCountTimeButton(60 * 1000, 1000);
		mHwsCountTimeButton.init(this, getCodeBtn);

	}

	@Override
	protected void onDestroy() {
		if (mHwsCountTimeButton != null) {
			mHwsCountTimeButton.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		topTv = (TextView) findViewById(R.id.register_title_tv);
		topTv.setText("找回密码");
		getCodeBtn = (Button) findViewById(R.id.register_timer_btn);
		rgsPwEdt = (EditText) findViewById(R.id.register_pw_edt);
		rgsPwEdt.setHint("输入新密码");
		rgsPhoneEdt = (EditText) findViewById(R.id.register_phone_edts);
		rgsidCodeEdt = (EditText) findViewById(R.id.register_idcode_edt);
		rgsBtn = (Button) findViewById(R.id.register_btn);
		register_back_btn = (Button) findViewById(R.id.register_back_btn);
		accIv = (ImageView) findViewById(R.id.register_acc_iv);
		pwdIv = (ImageView) findViewById(R.id.register_pw_iv);
		phoneIv = (ImageView) findViewById(R.id.register_phone_iv);
		switchButton = (SwitchButton) findViewById(R.id.switchButton);
		switchButton.setOnChangedListener(this);
	}

	private void initEven() {
		getCodeBtn.setOnClickListener(this);
		rgsBtn.setOnClickListener(this);
		register_back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_timer_btn:
			getCode();
			break;
		case R.id.register_btn:
			register();
			break;
		case R.id.register_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * This code ties the verification-code request to its branch in handleNetWorkData.
	 */
	private final int REQUEST_INTENT_CODE = 0x11;

	/**
	 * 获取短信验证码的网络链接
	 */
	@SuppressLint("NewApi")
	private void getCode() {
		phoneStr = rgsPhoneEdt.getText().toString();
		// Only an empty string is rejected, so a number made of spaces is still sent.
		if (!phoneStr.isEmpty()) {

			// The countdown starts before the request is queued, so the button is counting down
			// while the reply is pending.
			mHwsCountTimeButton.start();
			String url = Urls.getUrl(Urls.GetCODE_URL);
			Map<String, String> params = new HashMap<String, String>();
			// Phone number, code_type=pwd and device id are joined into one query string and sent
			// encrypted as the single "hws" parameter.
			params.put("hws", HwsMed.encrypt("login_mobile=" + phoneStr + "&code_type=pwd&" + "deviceId=" + Utils.getMyUUID(this)));
			addRequest(url, params, REQUEST_INTENT_CODE);

		} else {
			Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// When the base class reports the data as handled, this method returns at once and skips
		// the switch.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			return true;
		}
		switch (requestCode) {
		case REQUEST_INTENT_CODE:
			// resultCode and msg are inherited fields; a 0 only shows the message and leaves the
			// countdown running.
			if (resultCode == 0) {
				showToast(msg);
			} else {
				showToast(msg);
				mHwsCountTimeButton.cancel();
				// Cancel followed by start restarts the countdown from the full 60 seconds.
				mHwsCountTimeButton.start();
			}
			break;
		}
		return false;
	}

	private ProgressDialog pd;

	/**
	 * 点击注册
	 */
	@SuppressLint("NewApi")
	private void register() {
		pwStr = rgsPwEdt.getText().toString();
		phoneStr = rgsPhoneEdt.getText().toString();
		icCodeStr = rgsidCodeEdt.getText().toString();

		// Fields are checked in the order phone, code, password, and only the first empty one is
		// reported.
		if (phoneStr.isEmpty()) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (icCodeStr.isEmpty()) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (pwStr.isEmpty()) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is kept in a field so that both Volley listeners in PostFind can dismiss
			// it.
			pd = ProgressDialog.show(this, null, "修改密码");
			PostFind(pwStr, phoneStr, icCodeStr);
		}

	}

	/**
	 * 找回密码
	 * 
	 * @param pw
	 * @param phone
	 * @param iccode
	 */
	private void PostFind(final String pw, final String phone, final String iccode) {

		HwsStringRequest postRgsRequest = new HwsStringRequest(Request.Method.POST, Urls.getUrl(Urls.PASS_FIND_URL), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.i(TAG, response);
				Gson mGson = new Gson();
				// mcode stays -1 and msg is set to a failure message when the response cannot be
				// parsed or its code is not numeric.
				int mcode = -1;
				String msg = null;
				try {
					ServerBack mServerBack = mGson.fromJson(response, ServerBack.class);
					mcode = Integer.parseInt(mServerBack.getCode());
					msg = mServerBack.getMsg();

				} catch (Exception e) {
					LogUtil.i(TAG, "parse error: " + e);
					msg = "修改密码失败";
				}

				// Only 0 leads on to login; -1 (parse failure) and any other code just show msg.
				switch (mcode) {
				case 0:
					startActivity(new Intent(FrogetActivity.this, LoginActivity.class));
					showToast(msg);
					finish();
					break;
				case -1:
					Toast.makeText(FrogetActivity.this, msg, Toast.LENGTH_SHORT).show();
					break;

				default:
					Toast.makeText(FrogetActivity.this, msg, Toast.LENGTH_SHORT).show();
					break;
				}
				// Any exception from dismiss is ignored, so the listener always finishes.
				try {
					pd.dismiss();
				} catch (Exception e) {
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error only closes the dialog and shows no message.
				try {
					pd.dismiss();
				} catch (Exception e) {
				}

			}
		}) {
			@Override
			protected Map getParams() {
				Map<String, String> rgsparams = new HashMap<String, String>();
				rgsparams.put("login_pass", pw);
				rgsparams.put("login_mobile", phone);
				rgsparams.put("mcode", iccode);
				// Only the key names are logged, not the password or phone values.
				LogUtil.i(TAG, "Register网络请求：" + Urls.getUrl(Urls.PASS_FIND_URL) + "参数：" + rgsparams.keySet().toString());

				return rgsparams;
			}
		};

		HwsSingleton.getInstance(this).getRequestQueue().add(postRgsRequest);

	}

	@Override
	public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
		// An unchecked switch shows the password as plain text, and a checked one masks it.
		if (!checkState) {
			rgsPwEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		} else {
			rgsPwEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// The cursor is moved back to the end of the text after the input type changes.
		Selection.setSelection(rgsPwEdt.getText(), rgsPwEdt.getText().length());

	}

	public Handler smsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			System.out.println("smsHandler 执行了.....");

		}

	};


}
