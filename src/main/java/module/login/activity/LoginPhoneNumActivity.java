/*
 * Opens the phone-number login step by adding a LoginPhoneNumFragment to the content container of
 * base_main_ui; the activity adds no behaviour of its own.
 */
package module.login.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.login.fragment.LoginPhoneNumFragment;

/**
 * 短信验证码登录
 * 
 * 
 */
public class LoginPhoneNumActivity extends HwsFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        LoginPhoneNumFragment loginPhoneNumFragment = new LoginPhoneNumFragment();
        addFragment(R.id.content, loginPhoneNumFragment);
    }
}
