/*
 * Checks a new password and its confirmation when the next button is tapped, then passes the
 * password on according to the host activity. onStart opens the keyboard on the first field after
 * a short delay. All other logic is in onClick, which stops at the first failed check with a
 * toast.
 */
package module.login.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import module.login.activity.InformationActivity;
import module.login.activity.RegisterActivity;
import module.login.activity.RegisterByPhoneNumActivity;

/**
 * Registration step where the password is set twice. No request is made: in RegisterActivity the
 * password goes on to the invite code step, in RegisterByPhoneNumActivity the values are handed
 * to InformationActivity.
 */
public class RegisterSetPasswordFragment extends HwsFragment implements View.OnClickListener {

    EditText login_password_edt;
    View register_next_btn;
    EditText login_re_password_edt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        /**把软键盘显示出来**/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null && !mActivity.isFinishing()) {
                    InputMethodManager imm = (InputMethodManager) login_password_edt.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    imm.showSoftInputFromInputMethod(login_password_edt.getWindowToken(), 0);
                }

            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_set_password, null);
    }

    @Override
    public void initView(View view) {
        login_password_edt = (EditText) view.findViewById(R.id.login_password_edt);
        // Focus goes to the first password field so the keyboard opened in onStart types into it.
        login_password_edt.requestFocus();
        login_password_edt.setFocusable(true);

        login_re_password_edt = (EditText) view.findViewById(R.id.login_re_password_edt);
        register_next_btn = view.findViewById(R.id.register_next_btn);
        register_next_btn.setOnClickListener(this);

    }

    @Override
    public void initTitleBar(View view) {

    }

    @Override
    public void initData() {
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_next_btn:
                // Checks run in this order: empty, then length, then single quote, then
                // confirmation. For example, "abc" fails on length (3 < 6), while "abc'def" passes
                // length and fails on the quote.
                if (TextUtils.isEmpty(login_password_edt.getText())) {
                    showToast("密码不能为空");
                } else if (login_password_edt.getText().toString().length() < 6 || login_password_edt.getText().toString().length() > 20) {
                    showToast("密码长度为6-20个字符");
                } else if (login_password_edt.getText().toString().contains("'")) {
                    showToast("密码不能有单引号");
                } else {
                    // The confirmation is compared only after the first password passes every
                    // check. An empty confirmation gets its own toast before the equality test.
                    if (TextUtils.isEmpty(login_re_password_edt.getText())) {
                        showToast("请再确认密码");
                    } else if (login_password_edt.getText().toString().equals(
                            login_re_password_edt.getText().toString())) {
                        // 账号注册时，第三步填写邀请码
                        if (mActivity instanceof RegisterActivity) {
                            ((RegisterActivity) mActivity).setRegisterStep3(login_password_edt.getText().toString());
                            break;
                        }
                        Intent intent = new Intent(mActivity, InformationActivity.class);
                        Bundle bundle = new Bundle();
                        // This path needs the host to be a RegisterByPhoneNumActivity, because the
                        // cast fails for any other type that is not RegisterActivity.
                        bundle.putString("login_name", ((RegisterByPhoneNumActivity) mActivity).getLogin_name());
                        bundle.putString("login_pass", login_password_edt.getText().toString());
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    } else {
                        showToast("输入的密码不相同，请重新设置");
                    }
                }
                break;
        }
    }

}
