/*
 * Opens the local account-and-password login check by adding a LoginValidateFragment to the
 * content container of base_main_ui; the activity adds no behaviour of its own.
 */
package module.login.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.login.fragment.LoginValidateFragment;

/**
 * 验证本地账号密码登录
 * 
 */
public class LoginValidateActivity extends HwsFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        LoginValidateFragment loginValidateFragment = new LoginValidateFragment();
        addFragment(R.id.content, loginValidateFragment);
    }
}
