/*
 * First step of phone registration: the user types a phone number, and a tap asks the server to
 * send a registration code. A successful reply passes the number to the host
 * RegisterByPhoneNumActivity through setRegisterStep2. The request is queued with the inherited
 * addRequest under code 257, and the reply arrives in handleNetWorkData or handleErrorResponse,
 * which both switch on that code. onStart opens the keyboard on the number field after a short
 * delay.
 */
package module.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.ToastUtil;
import common.server.Urls;
import common.utils.HwsMed;
import common.utils.Utils;

import java.util.HashMap;

import module.login.activity.RegisterByPhoneNumActivity;

public class RegisterPhoneNumFragment extends HwsFragment implements View.OnClickListener {
    private String TAG = "LoginPhoneNumFragment";
    private Button login_phonenum_btn;
    private EditText login_phonenum_edit;
    /**
     * Tags the send-code request so the shared callbacks can recognise its reply.
     */
    private final int REQUEST_SENDPHONENUM_CODE = 257;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_phonenum_fragment_layout, null);
    }

    @Override
    public void initView(View view) {
        login_phonenum_btn = (Button) view.findViewById(R.id.login_phonenum_btn);
        login_phonenum_btn.setOnClickListener(this);
        login_phonenum_edit = (EditText) view.findViewById(R.id.login_phonenum_edit);


        // Focus is placed on the number field so the delayed keyboard toggle in onStart opens
        // against it.
        login_phonenum_edit.requestFocus();
        login_phonenum_edit.setFocusable(true);

    }


    @Override
    public void onStart() {
        super.onStart();
        // The keyboard work runs half a second later and is skipped if the host activity is null
        // or finishing by then. toggleSoftInput opens the keyboard only if it is currently hidden.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) login_phonenum_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.showSoftInputFromInputMethod(login_phonenum_edit.getWindowToken(), 0);
            }
        }, 500);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void initTitleBar(View view) {
    }

    @Override
    public void initData() {

    }

    //发送验证码
    private void sendIdentifyingCode(final String phoneStr, String code_type) {

        showDialog("发送验证码", false);
        String url = Urls.getUrl(Urls.GetCODE_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        // The parameters are joined as "login_mobile=...&code_type=reg&deviceId=..." and encrypted
        // into a single "hws" value; the dialog opened above stays up until a handler dismisses
        // it.
        params.put("hws", HwsMed.encrypt("login_mobile=" + phoneStr + "&code_type=" + code_type + "&deviceId=" + Utils.getMyUUID(mActivity)));
        addRequest(url, params, REQUEST_SENDPHONENUM_CODE);

    }


    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // Only code 257 is handled: it closes the dialog opened by sendIdentifyingCode and shows a
        // fixed retry toast.
        switch (requestCode) {
            case REQUEST_SENDPHONENUM_CODE:
                dismissDialog();
                ToastUtil.showShortToast(mActivity, "获取失败，请重试");
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the superclass call returns true, this returns false at once. Otherwise the server
        // text in msg is toasted for every reply and true is returned.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            return false;
        } else {
            switch (requestCode) {
                case REQUEST_SENDPHONENUM_CODE:
                    dismissDialog();
                    ToastUtil.showShortToast(mActivity, msg);
                    // Only a zero resultCode advances. The number passed on is read from the field
                    // when the reply arrives, not taken from the request that was sent.
                    if (resultCode == 0) {
                        ((RegisterByPhoneNumActivity) mActivity).setRegisterStep2(login_phonenum_edit.getText().toString());
                    }
                    break;
            }

            return true;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_phonenum_btn:
                // Only emptiness is checked; any non-empty text is sent unchanged as the phone
                // number.
                if (TextUtils.isEmpty(login_phonenum_edit.getText())) {
                    ToastUtil.showShortToast(mActivity, "手机号码不能为空");
                } else {
                    sendIdentifyingCode(login_phonenum_edit.getText().toString(), "reg");
                }
                break;
        }
    }

}
