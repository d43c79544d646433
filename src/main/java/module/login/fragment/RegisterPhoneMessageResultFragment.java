/*
 * Second step of phone registration: the user types the SMS code sent to the number held by the
 * host RegisterByPhoneNumActivity, and the fragment checks it with the server. initView starts a
 * countdown on the resend button, and initData shows the number. onClick either resends the code
 * (request code 257) or submits it (260). Both requests go through the inherited addRequest, and
 * their replies come back to handleNetWorkData or handleErrorResponse, which switch on those
 * codes. An accepted code hands control back to the activity through setRegisterStep3, and
 * onDestroy cancels the countdown.
 */
package module.login.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.wxapi.WeiXinPresenter;

import common.ToastUtil;
import common.fonts.HwsCountTimeButton;
import common.server.Urls;
import common.utils.HwsMed;
import common.utils.Utils;

import java.util.HashMap;

import module.login.activity.RegisterByPhoneNumActivity;

public class RegisterPhoneMessageResultFragment extends HwsFragment implements View.OnClickListener {
    private String TAG = "LoginPhoneMessageResultFragment";
    /**
     * These codes tag each addRequest call so the shared response callbacks know which reply they
     * hold; 257 is the same value RegisterPhoneNumFragment uses for its send-code request.
     */
    private final int REQUEST_SENDPHONENUM_CODE = 257;
    private final int REQUEST_LOGIN_REGISTER_CODE = 260;
    private Button login_reslut_timer_btn;
    private Button login_reslut_btn;
    private HwsCountTimeButton mHwsCountTimeButton;
    private TextView login_reslut_notice_tv;
    private TextView login_reslut_phonenum_tv;
    private TextView login_reslut_change_tv;
    private EditText login_reslut_edit;
    private Button register_weixin_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_phonenum_result_fragment, null);
    }

    @Override
    public void initView(View view) {
        login_reslut_notice_tv = (TextView) view.findViewById(R.id.login_reslut_notice_tv);
        login_reslut_phonenum_tv = (TextView) view.findViewById(R.id.login_reslut_phonenum_tv);
        login_reslut_edit = (EditText) view.findViewById(R.id.login_reslut_edit);
        // Focus goes to the code field so the keyboard toggled in onStart works against it.
        login_reslut_edit.requestFocus();
        login_reslut_edit.setFocusable(true);
        login_reslut_change_tv = (TextView) view.findViewById(R.id.login_reslut_change_tv);
        login_reslut_timer_btn = (Button) view.findViewById(R.id.login_reslut_timer_btn);
        // The countdown takes 60000 and 1000 as its two timing arguments and starts as soon as the
        // view is built; a successful resend restarts it.
        mHwsCountTimeButton = new HwsCountTimeButton(60000, 1000);
        mHwsCountTimeButton.init(mActivity, login_reslut_timer_btn);
        mHwsCountTimeButton.start();
        login_reslut_timer_btn.setOnClickListener(this);
        login_reslut_btn = (Button) view.findViewById(R.id.login_reslut_btn);
        login_reslut_btn.setOnClickListener(this);
        register_weixin_btn = (Button) view.findViewById(R.id.register_weixin_btn);
        register_weixin_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        register_weixin_btn.getPaint().setAntiAlias(true);
        register_weixin_btn.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard work is posted 500 ms later on a Handler bound to the calling thread's
        // looper. The guard drops it when the host activity is gone or finishing by then, so a
        // torn-down view is not touched.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager)  login_reslut_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state, so it opens the keyboard
                // only if it is hidden at that moment.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.showSoftInputFromInputMethod( login_reslut_edit.getWindowToken(), 0);
            }
        }, 500);
    }


    @Override
    public void initTitleBar(View view) {
    }

    @Override
    public void initData() {
        // The cast means this fragment must be hosted by RegisterByPhoneNumActivity, or it throws
        // ClassCastException; the same holds for every such cast below.
        login_reslut_phonenum_tv.setText(((RegisterByPhoneNumActivity) mActivity ).getLogin_name());
    }

    //校验验证码
    private void loginPhoneValidate(final String phoneStr, final String code) {
        // Unlike the send request, these parameters go unencrypted: mobile, mcode and
        // type=checkcode are posted to the register URL under code 260, and no dialog is opened
        // here.
        final String url = Urls.getUrl(Urls.REGISTER_URL);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneStr );
        params.put("mcode", code );
        params.put("type", "checkcode" );
        addRequest(url, params, REQUEST_LOGIN_REGISTER_CODE);
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // The dialog is dismissed for every request code, including unknown ones, before a
        // code-specific toast is chosen.
        dismissDialog();
        switch (requestCode) {
            case REQUEST_LOGIN_REGISTER_CODE:
                ToastUtil.showShortToast(mActivity, "服务器错误");
                break;
            case REQUEST_SENDPHONENUM_CODE:
                ToastUtil.showShortToast(mActivity, "获取失败，请稍后重试");
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // resultCode and msg are inherited fields read after the superclass call. When that call
        // returns true, the dialog and progress indicator are closed and false is returned;
        // otherwise the reply is dispatched by request code and true is returned.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissDialog();
            dismissProgress();
            return false;
        } else {
            switch (requestCode) {
                case REQUEST_LOGIN_REGISTER_CODE:

                    // A zero resultCode means the code was accepted and the activity moves to its
                    // third step; any other value shows the server's message.
                    if(resultCode==0) {
                        ((RegisterByPhoneNumActivity) mActivity).setRegisterStep3();
                    } else{
                        showToast(msg);
                    }
                    break;
                case REQUEST_SENDPHONENUM_CODE:
                    dismissDialog();
                    ToastUtil.showShortToast(mActivity, msg);
                    // After a successful resend, the countdown is cancelled and started again, so
                    // it restarts from its full length instead of carrying on.
                    if (resultCode == 0) {
                        mHwsCountTimeButton.cancel();
                        mHwsCountTimeButton.start();
                    }

                    break;
            }

            return true;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_reslut_timer_btn:
                // Resends the code with type "reg" and a blocking dialog, using the same type as
                // the first step.
                sendIdentifyingCode(((RegisterByPhoneNumActivity) mActivity).getLogin_name(), "reg", REQUEST_SENDPHONENUM_CODE, true);
                break;
            case R.id.login_reslut_btn:
                // Only an empty field is stopped; any non-empty text is sent as typed, with no
                // length or digit check.
                if (TextUtils.isEmpty(login_reslut_edit.getText())) {
                    ToastUtil.showShortToast(mActivity, "请输入验证码");
                } else {
                    loginPhoneValidate(((RegisterByPhoneNumActivity) mActivity).getLogin_name(), login_reslut_edit.getText().toString());
                }
                break;

            case R.id.register_weixin_btn:
                WeiXinPresenter weiXinPresenter = new WeiXinPresenter(mActivity);
                weiXinPresenter.login();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before initView has created the countdown; cancelling
        // it stops the countdown once the fragment is gone.
        if (mHwsCountTimeButton != null) {
            mHwsCountTimeButton.cancel();
        }
        super.onDestroy();
    }

    //发送验证码
    private void sendIdentifyingCode(final String phoneStr, String code_type, int requestcode, boolean isShowDialog) {
        if (isShowDialog)
            showDialog("发送验证码", false);

        String url = Urls.getUrl(Urls.GetCODE_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        // The three values are joined as a query string and encrypted into one "hws" parameter.
        // For 13800000000 and "reg", the plain text is
        // "login_mobile=13800000000&code_type=reg&deviceId=" followed by the value from
        // Utils.getMyUUID.
        params.put("hws", HwsMed.encrypt("login_mobile=" + phoneStr + "&code_type=" + code_type + "&deviceId=" + Utils.getMyUUID(mActivity)));
        addRequest(url, params, requestcode);
    }
}
