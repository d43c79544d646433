/*
 * Runs the second step of binding a phone number. It requests a verification code by SMS or voice
 * for the number it was given, counts down before a resend is allowed, and submits the typed code
 * to the bind endpoint. The number and boundType are read first from the fragment arguments and
 * then from the host intent's extras. codeType chooses both the wording set through setViewTxt and
 * the code_type sent with each request. Replies come back through handleNetWorkData, keyed by
 * request code; a successful bind stores the number in shared preferences, posts an EventBoundData
 * on the bus and finishes the activity.
 */
package module.login.fragment;

import android.app.Activity;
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
import module.login.bean.LoginBean;
import module.login.event.EventBoundData;
import module.login.helps.MessageType;

/**
 * 绑定手机号
 */
public class LoginPhoneMessageResultFragment extends HwsFragment implements View.OnClickListener {
    private final String TAG = "LoginPhoneMessageResultFragment";
    /**
     * Starts as SMS. It changes only when the argument bundle holds MessageType.ADDTYPE, or when a
     * successful REQUEST_CHANGETPYE_CODE reply flips it between SMS and voice.
     */
    private int codeType = MessageType.CODETYPE_MESSAGE;

    private TextView login_reslut_notice_tv, login_reslut_phonenum_tv, login_reslut_change_tv;
    private EditText login_reslut_edit;
    private Button login_reslut_timer_btn, login_reslut_btn, login_reslut_change_btn;

    /**
     * Created in initView with a 60 000 ms total and a 1 000 ms tick, and tied to the resend
     * button; every successful code request cancels it and starts it again from the full minute.
     */
    private HwsCountTimeButton mHwsCountTimeButton;
    private String phonenum = "";
    private final int REQUEST_SENDPHONENUM_CODE = 0X101;//发送验证码
    private final int REQUEST_CHANGETPYE_CODE = 0X102;//切换验证码类型
    private final int REQUEST_LOGIN_REGISTER_CODE = 0X104;//手机号绑定
    /**
     * Any non-empty value makes the bind request send type "change"; null or "" sends "bound".
     */
    private String boundType;
    LoginBean loginBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read only when the ADDTYPE key is present, and any exception is
        // swallowed, so codeType and phonenum keep their defaults on failure.
        if (getArguments().containsKey(MessageType.ADDTYPE)) {
            try {
                codeType = getArguments().getInt(MessageType.CODEYPE);
                phonenum = getArguments().getString("phonenum");
            } catch (Exception e) {
            }
        }
        // Read after the arguments, so intent extras replace phonenum whenever they exist; a
        // missing "phonenum" extra leaves it null.
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            phonenum = mActivity.getIntent().getExtras().getString("phonenum");
            boundType = mActivity.getIntent().getExtras().getString("boundType");
        }
        // A code for the current channel ("voice_reg" for voice, otherwise "reg") is requested on
        // creation, before initView builds
        // mHwsCountTimeButton. A successful reply restarts that timer, so it must not be handled
        // before the view exists.
        sendIdentifyingCode(phonenum, codeType == MessageType.CODETYPE_CALLER ? "voice_reg" : "reg", REQUEST_SENDPHONENUM_CODE, true);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_phone_num_result, null);
    }

    @Override
    public void initView(View view) {

        login_reslut_notice_tv = (TextView) view.findViewById(R.id.login_reslut_notice_tv);
        login_reslut_phonenum_tv = (TextView) view.findViewById(R.id.login_reslut_phonenum_tv);
        login_reslut_edit = (EditText) view.findViewById(R.id.login_reslut_edit);
        // The code field takes focus so the keyboard shown from onStart opens on it.
        login_reslut_edit.requestFocus();
        login_reslut_edit.setFocusable(true);
        login_reslut_change_tv = (TextView) view.findViewById(R.id.login_reslut_change_tv);
        login_reslut_timer_btn = (Button) view.findViewById(R.id.login_reslut_timer_btn);
        mHwsCountTimeButton = new HwsCountTimeButton(60 * 1000, 1000);
        mHwsCountTimeButton.init(mActivity, login_reslut_timer_btn);
        // Started at once because onCreate has already sent the first code request.
        mHwsCountTimeButton.start();
        login_reslut_timer_btn.setOnClickListener(this);
        login_reslut_btn = (Button) view.findViewById(R.id.login_reslut_btn);
        login_reslut_btn.setOnClickListener(this);
        login_reslut_change_btn = (Button) view.findViewById(R.id.login_reslut_change_btn);
        login_reslut_change_btn.setOnClickListener(this);

        //更新控件的Text
        setViewTxt(codeType);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs 500 ms later and returns early when the activity is null or finishing, so the input
        // method is left alone for a closing screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) login_reslut_edit.getContext()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                // toggleSoftInput with HIDE_NOT_ALWAYS flips the keyboard's visibility, then
                // showSoftInputFromInputMethod is called with the code field's window token.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.showSoftInputFromInputMethod(login_reslut_edit.getWindowToken(), 0);
            }

        }, 500);
    }

    /**
     * A codeType that is neither SMS nor voice leaves the texts from the layout as they are.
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
            default:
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
        login_reslut_change_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        login_reslut_change_btn.getPaint().setAntiAlias(true);//抗锯齿
    }

    private void setCallerViewTxt() {
        login_reslut_notice_tv.setText("云帆将给您拨打电话，通过语音播报验证码，请您注意接听来电");
        // The voice wording hides the number row; setMessageViewTxt makes it visible again when
        // switching back.
        login_reslut_phonenum_tv.setVisibility(View.GONE);
        login_reslut_edit.setHint("输入收到的语音验证码");
        login_reslut_change_tv.setText("语音验证码听不清？试试");
        login_reslut_change_btn.setText("短信验证码");
        login_reslut_change_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        login_reslut_change_btn.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    public void initTitleBar(View view) {
        RelativeLayout top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        TextView textView = (TextView) view.findViewById(R.id.top_title_name);
        textView.setText("手机号码绑定");
        View top_title_back = view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
        top_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {

    }

    // 短信验证码绑定手机号
    private void loginPhoneValidate(String phoneStr, String code) {
        showDialog("绑定中", false);
        // The number is the one the code went to, not one typed here; only the code comes from the
        // edit field.
        String url = Urls.getUrl(Urls.WEIXIN_BOUND_PHONE_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneStr);
        params.put("vcode", code);
        if (!TextUtils.isEmpty(boundType)) {
            params.put("type", "change");
        } else{
            params.put("type","bound");
        }
        addRequest(url, params, REQUEST_LOGIN_REGISTER_CODE);
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // The dialog is dismissed for every failure, but only the send and bind requests show a
        // toast; a failed type switch shows nothing.
        dismissDialog();
        switch (requestCode) {
            case REQUEST_SENDPHONENUM_CODE:
                ToastUtil.showShortToast(mActivity, "获取失败，请稍后重试");
                break;
            case REQUEST_LOGIN_REGISTER_CODE:
                ToastUtil.showShortToast(mActivity, "绑定失败，请重试");
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the superclass call returns true, both dialog and progress are dismissed and false
        // is returned; otherwise the inherited msg and resultCode are read below.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissDialog();
            dismissProgress();
            return false;
        }
        switch (requestCode) {
            case REQUEST_SENDPHONENUM_CODE:
                dismissDialog();
                ToastUtil.showShortToast(mActivity, msg);
                // resultCode 0 is treated as success; cancel followed by start restarts the
                // countdown from 60 s.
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
                    // On success the channel toggles, SMS to voice or voice to SMS, and the texts
                    // are refreshed; the server message is shown whatever the result.
                    switch (codeType) {
                        case MessageType.CODETYPE_MESSAGE:
                            codeType = MessageType.CODETYPE_CALLER;
                            setViewTxt(codeType);
                            break;
                        case MessageType.CODETYPE_CALLER:
                            codeType = MessageType.CODETYPE_MESSAGE;
                            setViewTxt(codeType);
                            break;
                        default:
                            break;
                    }
                }
                ToastUtil.showShortToast(mActivity, msg);
                break;

            case REQUEST_LOGIN_REGISTER_CODE:
                dismissDialog();
                showToast(msg);
                if (resultCode == 0) {
                    // The number is saved as the login mobile before the event is posted;
                    // LoginPhoneNumFragment receives that event and finishes its own screen, and
                    // this activity then finishes too.
                    SharedPreferencesUtils.setParam(mActivity, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_MOB, phonenum);
                    final EventBoundData eventBoundData = new EventBoundData();
                    eventBoundData.setHaveUpdate(true);
                    eventBoundData.setBoundMobile(phonenum);
                    BusProvider.getInstance().post(eventBoundData);
                    mActivity.finish();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                // The countdown is cancelled before the activity finishes.
                mHwsCountTimeButton.cancel();
                mActivity.finish();
                break;
            case R.id.login_reslut_timer_btn:
                // A resend uses the current channel: "reg" for SMS, "voice_reg" for voice.
                switch (codeType) {
                    case MessageType.CODETYPE_MESSAGE:
                        sendIdentifyingCode(phonenum, "reg", REQUEST_SENDPHONENUM_CODE, true);
                        break;
                    case MessageType.CODETYPE_CALLER:
                        sendIdentifyingCode(phonenum, "voice_reg", REQUEST_SENDPHONENUM_CODE, true);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.login_reslut_btn:
                // Only an empty field is rejected; any non-empty text is sent without a length
                // check.
                if (TextUtils.isEmpty(login_reslut_edit.getText())) {
                    ToastUtil.showShortToast(mActivity, "请输入绑定码");
                    return;
                }
                loginPhoneValidate(phonenum, login_reslut_edit.getText().toString());
                break;
            case R.id.login_reslut_change_btn:
                ((LoginPhoneMessageResultActivity) mActivity).setMessage2Voice(phonenum);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so the countdown stops updating the button once the fragment is destroyed.
        mHwsCountTimeButton.cancel();
    }

    /**
     * Builds "login_mobile=<number>&code_type=<type>&deviceId=<device id>", passes it through
     * HwsMed.encrypt and sends the result as the only parameter, "hws". For example, the voice
     * channel yields code_type=voice_reg. The dialog appears only when isShowDialog is true.
     */
    private void sendIdentifyingCode(String phoneStr, String code_type, int requestcode, boolean isShowDialog) {
        if(isShowDialog) {
            showDialog("发送验证码", false);
        }
        String url = Urls.getUrl(Urls.GetCODE_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("hws", HwsMed.encrypt("login_mobile=" + phoneStr + "&code_type=" + code_type + "&deviceId=" + Utils.getMyUUID(mActivity)));
        addRequest(url, params, requestcode);
    }
}
