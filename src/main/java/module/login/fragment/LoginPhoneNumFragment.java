/*
 * Collects a phone number, requests an SMS code of type "reg" for it, and on success opens
 * LoginPhoneMessageResultActivity carrying the number and any boundType. boundType is read from
 * the host intent in createView and passed on only when it is non-empty. The fragment registers
 * with the event bus in initView and unregisters in onDestroy. While registered, it finishes its
 * activity when a bound-phone update or a successful-login event arrives, so this first screen
 * closes once the second step completes.
 */
package module.login.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.squareup.otto.Subscribe;

import common.ToastUtil;
import common.server.Urls;
import common.utils.HwsMed;
import common.utils.Utils;

import java.util.HashMap;

import module.hwsotto.BusProvider;
import module.login.activity.LoginPhoneMessageResultActivity;
import module.login.event.EventBoundData;
import module.login.helps.LoginEvenData;

public class LoginPhoneNumFragment extends HwsFragment implements View.OnClickListener{
    private String TAG = "LoginPhoneNumFragment";
    private Button login_phonenum_btn;
    private EditText login_phonenum_edit;

    private final int REQUEST_SENDPHONENUM_CODE = 0X101;//发送验证码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Starts as ""; createView replaces it with the intent's "boundType" extra, which may be null.
     */
    private String boundType="";
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity.getIntent() != null&&mActivity.getIntent().getExtras() != null) {
            boundType = mActivity.getIntent().getExtras().getString("boundType");
        }
        return inflater.inflate(R.layout.login_phonenum_fragment_layout, null);
    }

    @Override
    public void initView(View view) {
        // Pairs with the unregister in onDestroy; while registered, the two @Subscribe methods
        // below receive events from the bus.
        BusProvider.getInstance().register(this);
        login_phonenum_btn = (Button) view.findViewById(R.id.login_phonenum_btn);
        login_phonenum_btn.setOnClickListener(this);
        login_phonenum_edit = (EditText) view.findViewById(R.id.login_phonenum_edit);
        login_phonenum_edit.requestFocus();
        login_phonenum_edit.setFocusable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // As on the result screen, the runnable waits 500 ms and skips a missing or finishing
        // activity before touching the input method.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(mActivity==null || mActivity.isFinishing()){
                    return;
                }
                InputMethodManager imm = (InputMethodManager) login_phonenum_edit.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.showSoftInputFromInputMethod(login_phonenum_edit.getWindowToken(),0);
            }

        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void isBoundPhone(EventBoundData eventBoundData) {
        // Finishes only when haveUpdate is true; the result screen sets it to true before posting
        // the event.
        if (eventBoundData.isHaveUpdate()) {
            mActivity.finish();
        }
    }

    @Subscribe
    public void succesLogin(LoginEvenData data) {
        if (data.isSuccesLogin()) {
            mActivity.finish();
        }
    }

    @Override
    public void initTitleBar(View view) {
        RelativeLayout top_login = (RelativeLayout) view.findViewById(R.id.top_title);
        TextView textView = (TextView) view.findViewById(R.id.top_title_name);
        textView.setText("绑定手机号码");
        View top_title_back = view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // Only the code request is handled; it dismisses the dialog and shows a retry toast.
        switch (requestCode) {
        case REQUEST_SENDPHONENUM_CODE:
            dismissDialog();
            ToastUtil.showShortToast(mActivity,"获取失败，请重试");
            break;

        default:
            break;
        }

    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the superclass call returns true, this method returns false without dismissing the
        // dialog.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            return false;
        }
        switch (requestCode) {
            case REQUEST_SENDPHONENUM_CODE:
                dismissDialog();
                ToastUtil.showShortToast(mActivity,msg);
                // The number is read from the edit field when the reply arrives, so any text
                // changed while waiting is what gets forwarded.
                if (resultCode == 0){
                    Intent intent = new Intent(mActivity, LoginPhoneMessageResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("phonenum", login_phonenum_edit.getText().toString());
                    // A null or empty boundType is left out, so the result screen binds with type
                    // "bound".
                    if(!TextUtils.isEmpty(boundType)){
                        bundle.putString("boundType", boundType);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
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
            case R.id.login_phonenum_btn:
                // Only emptiness is checked before the request; this screen always asks for the
                // "reg" code type.
                if(TextUtils.isEmpty(login_phonenum_edit.getText())){
                    ToastUtil.showShortToast(mActivity, "手机号码不能为空");
                    return;
                }
                sendIdentifyingCode(login_phonenum_edit.getText().toString(), "reg");
                break;
            case R.id.top_title_back:
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same "hws" parameter layout as the result screen. Here the dialog is always shown
     * and the reply always arrives under REQUEST_SENDPHONENUM_CODE.
     */
    private void sendIdentifyingCode(final String phoneStr, final String code_type){
        showDialog("发送验证码",false);
        String url = Urls.getUrl(Urls.GetCODE_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("hws", HwsMed.encrypt("login_mobile=" + phoneStr + "&code_type=" + code_type + "&deviceId=" + Utils.getMyUUID(mActivity)));
        addRequest(url,params,REQUEST_SENDPHONENUM_CODE);
    }
}
