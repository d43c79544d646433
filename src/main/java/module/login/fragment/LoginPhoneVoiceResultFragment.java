/*
 * Runs the phone-verification step of binding a mobile number. It asks for a verification code as
 * soon as it is created, shows a countdown on the resend button, and submits the typed code to the
 * bind endpoint. codeType sets the labels through setViewTxt and picks the code_type that a resend
 * asks for; a successful change-type response flips it between message and caller. Results come
 * back through handleNetWorkData, keyed by the request constants and read from the resultCode and
 * msg fields that HwsFragment provides. After a successful bind it saves the number, posts an
 * EventBoundData on the bus and closes the host activity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.ToastUtil;
import common.fonts.HwsCountTimeButton;
import common.server.Urls;
import common.utils.HwsMed;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;

import java.util.HashMap;

import module.abase.biz.Login_sp;
import module.hwsotto.BusProvider;
import module.login.activity.LoginPhoneMessageResultActivity;
import module.login.event.EventBoundData;
import module.login.helps.MessageType;

public class LoginPhoneVoiceResultFragment extends HwsFragment implements android.view.View.OnClickListener {

    private final String TAG = "LoginPhoneMessageResultFragment";
    private TextView login_reslut_notice_tv, login_reslut_phonenum_tv, login_reslut_change_tv;
    private Button login_reslut_timer_btn, login_reslut_btn, login_reslut_change_btn;
    private EditText login_reslut_edit;
    /**
     * Starts in caller mode, so the first screen shows the voice-call wording. initView applies
     * it, onClick reads it to choose the resend code_type, and a successful
     * REQUEST_CHANGETPYE_CODE response toggles it.
     */
    private int codeType = MessageType.CODETYPE_CALLER;//0短信1语音
    private String phonenum = "";
    private HwsCountTimeButton mHwsCountTimeButton;
    /**
     * Any non-empty value makes the bind request send type "change"; empty, the default, sends
     * "bound".
     */
    private String boundType = "";//绑定还是解绑


    /**
     * 发送验证码
     */
    private final int REQUEST_SENDPHONENUM_CODE = 257;
    /**
     * 切换验证码
     */
    private final int REQUEST_CHANGETPYE_CODE = 258;
    /**
     * 绑定手机号
     */
    private final int REQUEST_LOGIN_REGISTER_CODE = 260;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Arguments are read only when the ADDTYPE key is present, and getArguments() must not be
        // null here. If reading them throws, the exception is swallowed and the defaults remain.
        if (getArguments().containsKey(MessageType.ADDTYPE)) {
            try {
                codeType = getArguments().getInt(MessageType.CODEYPE);
                phonenum = getArguments().getString("phonenum");

            } catch (Exception e) {

            }
        }
        // Intent extras override the phone number taken from the arguments. Bundle.getString
        // returns null for a missing key, so phonenum and boundType can become null here.
        if (null != mActivity.getIntent() && null != mActivity.getIntent().getExtras()) {
            phonenum = mActivity.getIntent().getExtras().getString("phonenum");
            boundType = mActivity.getIntent().getExtras().getString("boundType");
        }
        // The first code is always requested as "voice_reg" during onCreate, whatever codeType the
        // arguments set. The countdown button it may restart is only created later, in initView.
        sendIdentifyingCode(phonenum, "voice_reg", REQUEST_SENDPHONENUM_CODE, true);

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_phone_num_result, null);
    }

    @Override
    public void initView(View view) {
        login_reslut_notice_tv = (TextView) view.findViewById(R.id.login_reslut_notice_tv);
        login_reslut_phonenum_tv = (TextView) view.findViewById(R.id.login_reslut_phonenum_tv);
        login_reslut_edit = (EditText) view.findViewById(R.id.login_reslut_edit);
        login_reslut_edit.requestFocus();
        login_reslut_edit.setFocusable(true);
        login_reslut_change_tv = (TextView) view.findViewById(R.id.login_reslut_change_tv);
        login_reslut_timer_btn = (Button) view.findViewById(R.id.login_reslut_timer_btn);
        // Built with a 60 000 ms total and a 1 000 ms step, then bound to the timer button and
        // started straight away, because a code was already requested in onCreate.
        mHwsCountTimeButton = new HwsCountTimeButton(60 * 1000, 1000);
        mHwsCountTimeButton.init(mActivity, login_reslut_timer_btn);
        mHwsCountTimeButton.start();
        login_reslut_timer_btn.setOnClickListener(this);
        login_reslut_btn = (Button) view.findViewById(R.id.login_reslut_btn);
        login_reslut_btn.setOnClickListener(this);
        login_reslut_change_btn = (Button) view.findViewById(R.id.login_reslut_change_btn);
        login_reslut_change_btn.setOnClickListener(this);
        setViewTxt(codeType);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard request is delayed 500 ms so the edit text is attached and has a window
        // token. The activity check skips the work if the screen is already finishing.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mActivity && !mActivity.isFinishing()) {
                    InputMethodManager imm = (InputMethodManager) login_reslut_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current state, so a keyboard that is
                    // already showing is hidden, not shown again.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    imm.showSoftInputFromInputMethod(login_reslut_edit.getWindowToken(), 0);
                }
            }
        }, 500);
    }

    /**
     * Only the two known code types change the views. Any other value leaves the texts as they
     * are.
     */
    private void setViewTxt(int codeType) {
        switch (codeType) {
            case MessageType.CODETYPE_MESSAGE:
                //短信
                setMessageViewTxt();
                break;
            case MessageType.CODETYPE_CALLER:
                //语音
                setCallerViewTxt();
                break;

        }
    }

    private void setMessageViewTxt() {
        login_reslut_notice_tv.setText("已通过短信发送验证码到");
        login_reslut_phonenum_tv.setText(phonenum);
        login_reslut_phonenum_tv.setVisibility(View.VISIBLE);
        login_reslut_edit.setHint("输入收到的短信验证码");
        login_reslut_change_tv.setText("收不到短信验证码？试试");
        login_reslut_change_btn.setText("语音验证码");
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be switched back on on the next line.
        login_reslut_change_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login_reslut_change_btn.getPaint().setAntiAlias(true);

    }

    private void setCallerViewTxt() {
        login_reslut_notice_tv.setText("示例应用将给您拨打电话，通过语音播报验证码，请您注意接听来电");
        // In voice mode the number view is hidden, because the notice text already says a call
        // will come.
        login_reslut_phonenum_tv.setVisibility(View.GONE);
        login_reslut_edit.setHint("输入收到的语音验证码");
        login_reslut_change_tv.setText("语音验证码听不清？试试");
        login_reslut_change_btn.setText("短信验证码");
        login_reslut_change_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login_reslut_change_btn.getPaint().setAntiAlias(true);

    }

    @Override
    public void initTitleBar(View view) {
        RelativeLayout top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        //标题
        TextView top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_name.setText("手机号码验证");
        View top_title_back = view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
        top_title.setVisibility(View.VISIBLE);

    }

    @Override
    public void initData() {

    }

    /**
     * 绑定手机号
     *
     * @param phone_str
     * @param eidt_code
     */
    private void loginPhoneValidate(String phone_str, String eidt_code) {
        // The dialog is created non-cancelable (false) and is closed in handleNetWorkData or
        // handleErrorResponse.
        showDialog("绑定中", false);
        String url = Urls.getUrl(Urls.WEIXIN_BOUND_PHONE_URL);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone_str);
        params.put("vcode", eidt_code);
        // For example, a boundType of "x" sends type=change, while an empty or null boundType
        // sends type=bound, together with the mobile and vcode fields.
        if (!TextUtils.isEmpty(boundType)){
            params.put("type", "change");
        } else {
            params.put("type", "bound");
        }
        addRequest(url, params, REQUEST_LOGIN_REGISTER_CODE);

    }

    @Override
    public void handleErrorResponse(String type, int requestCode) {
        dismissDialog();
        // A failed REQUEST_CHANGETPYE_CODE only closes the dialog; no toast is shown for it.
        switch (requestCode) {
            case REQUEST_SENDPHONENUM_CODE:
                ToastUtil.showShortToast(mActivity, "验证码获取失败，请稍后重试");
                break;

            case REQUEST_LOGIN_REGISTER_CODE:
                ToastUtil.showShortToast(mActivity, "验证失败，请重试");
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {

        // When the base class returns true, this only closes the dialog and the progress view and
        // returns false. Otherwise it handles the request here and returns true.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissDialog();
            dismissProgress();
        } else {
            switch (requestCode) {

                case REQUEST_SENDPHONENUM_CODE:
                    dismissDialog();
                    ToastUtil.showShortToast(mActivity, msg);
                    // A resultCode of 0 counts as success. cancel followed by start restarts the
                    // countdown from the full 60 s, not from where it was.
                    if (resultCode == 0) {
                        mHwsCountTimeButton.cancel();
                        mHwsCountTimeButton.start();
                    }
                    break;
                case REQUEST_CHANGETPYE_CODE:
                    dismissDialog();
                    if (resultCode == 0) {
                        mHwsCountTimeButton.cancel();
                        mHwsCountTimeButton.start();
                        // Toggles the mode and redraws the labels, so message becomes caller and
                        // caller becomes message. The toast with the server message is still shown
                        // whatever the result.
                        switch (codeType) {
                            case MessageType.CODETYPE_MESSAGE:
                                //短信
                                codeType = MessageType.CODETYPE_CALLER;
                                setViewTxt(codeType);
                                break;
                            case MessageType.CODETYPE_CALLER:
                                //语音
                                codeType = MessageType.CODETYPE_MESSAGE;
                                setViewTxt(codeType);
                                break;

                        }

                    }
                    ToastUtil.showShortToast(mActivity, msg);
                    break;
                case REQUEST_LOGIN_REGISTER_CODE:
                    dismissDialog();
                    showToast(msg);
                    if (resultCode == 0) {
                        // The number is saved and the event posted before finish(), so listeners
                        // can read the new mobile from the event or from the preferences.
                        SharedPreferencesUtils.setParam(mActivity, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_MOB, phonenum);
                        EventBoundData eventBoundData = new EventBoundData();
                        eventBoundData.setHaveUpdate(true);
                        eventBoundData.setBoundMobile(phonenum);
                        BusProvider.getInstance().post(eventBoundData);
                        mActivity.finish();
                    }
                    break;

            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                // The countdown is stopped before the activity finishes, so it no longer updates
                // the button.
                mHwsCountTimeButton.cancel();
                mActivity.finish();
                break;
            case R.id.login_reslut_timer_btn:
                //发送验证码
                switch (codeType) {
                    // The resend type follows the current mode: message mode sends "reg" and
                    // caller mode sends "voice_reg", both with REQUEST_SENDPHONENUM_CODE and a
                    // dialog.
                    case MessageType.CODETYPE_MESSAGE:
                        //短信
                        sendIdentifyingCode(phonenum, "reg", REQUEST_SENDPHONENUM_CODE, true);
                        break;
                    case MessageType.CODETYPE_CALLER:
                        //语音
                        sendIdentifyingCode(phonenum, "voice_reg", REQUEST_SENDPHONENUM_CODE, true);
                        break;

                }
                break;
            case R.id.login_reslut_btn:
                //输入验证码
                if (TextUtils.isEmpty(login_reslut_edit.getText())) {
                    ToastUtil.showShortToast(mActivity, "请输入验证码");
                } else {
                    loginPhoneValidate(phonenum, login_reslut_edit.getText().toString());
                }
                break;
            case R.id.login_reslut_change_btn:
                //切换验证码区别
                ((LoginPhoneMessageResultActivity) mActivity).setVoice2Message(phonenum);
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled on destroy so it stops updating the button after the fragment
        // is gone.
        mHwsCountTimeButton.cancel();
    }

    /**
     * 发送验证码
     *
     * @param phone_str
     */
    private void sendIdentifyingCode(String phone_str, String code_type, int requestcode, boolean isShowDialog) {
        if (isShowDialog) {
            showDialog("发送验证码", false);
        }
        String url = Urls.getUrl(Urls.GetCODE_URL);
        HashMap<String, String> params = new HashMap<>();
        String encrypt;
        // The plain text has the form login_mobile=<phone>&code_type=voice_reg&deviceId=<uuid>.
        // HwsMed.encrypt turns it into the single "hws" form field, so the phone number is not
        // sent as its own field.
        encrypt = "login_mobile=" + phone_str + "&code_type=" + code_type + "&deviceId=" + Utils.getMyUUID(mActivity);
        params.put("hws", HwsMed.encrypt(encrypt));
        addRequest(url, params, requestcode);
    }
}
