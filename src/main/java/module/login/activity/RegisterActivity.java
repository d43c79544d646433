/*
 * Drives a three-step registration in the fragment_register layout. The account fragment is shown
 * first; setRegisterStep2 then swaps in the password fragment and records the login name, and
 * setRegisterStep3 swaps in the invite-code fragment and records the password. A RadioGroup shows
 * the current step, and the getters let later steps read what earlier ones stored. The title bar's
 * back button finishes the activity.
 */
package module.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.login.fragment.RegisterSetAccountFragment;
import module.login.fragment.RegisterSetInviteCodeFragment;
import module.login.fragment.RegisterSetPasswordFragment;

/**
 * 
 * 注册
 * 
 */
public class RegisterActivity extends HwsFragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Step indicator whose buttons are checked only from code; the change listener does nothing,
     * so the buttons just display progress.
     */
    RadioGroup rgRegister;
    /**
     * Both start as empty strings and are filled only by the matching step method, so a getter
     * called before that step returns "".
     */
    private String login_name = "", password = "";
    /**
     * Each step fragment is created the first time its step method runs and is reused if the step
     * is entered again.
     */
    RegisterSetPasswordFragment registerSetPasswordFragment;
    RegisterSetInviteCodeFragment registerSetInviteCodeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_register);
        RegisterSetAccountFragment registerSetAccountFragment = new RegisterSetAccountFragment();
        addFragment(R.id.content, registerSetAccountFragment);
        // Runs after setContentView, because the findViewById lookups it makes depend on the
        // layout set there.
        initView();
    }

    private void initView() {
        rgRegister = (RadioGroup) findViewById(R.id.rgRegister);
        rgRegister.setOnCheckedChangeListener(this);
        ((RadioButton) rgRegister.findViewById(R.id.register_step1_rb)).setChecked(true);
        ((TextView) findViewById(R.id.top_title_name)).setText("注册示例应用");
        View top_title_back = findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    public String getLogin_name() {
        return login_name;
    }

    public String getPassword() {
        return password;
    }

    /**
     * 设置注册第二步
     * 
     * @param mlogin_name
     */
    public void setRegisterStep2(String mlogin_name) {
        if (registerSetPasswordFragment == null) {
            registerSetPasswordFragment = new RegisterSetPasswordFragment();
        }
        replaceFragment(R.id.content, registerSetPasswordFragment);
        // The name is stored before step two is marked, so getLogin_name returns it from this
        // point on.
        this.login_name = mlogin_name;
        ((RadioButton) rgRegister.findViewById(R.id.register_step2_rb)).setChecked(true);
    }

    /**
     * 设置注册第三步
     * 
     * @param mPassword
     */
    public void setRegisterStep3(String mPassword) {
        if (registerSetInviteCodeFragment == null) {
            registerSetInviteCodeFragment = new RegisterSetInviteCodeFragment();
        }
        replaceFragment(R.id.content, registerSetInviteCodeFragment);
        // After this, getLogin_name and getPassword both return what the user entered in steps one
        // and two.
        this.password = mPassword;
        ((RadioButton) rgRegister.findViewById(R.id.register_step3_rb)).setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled; clicks on any other view fall through with no
        // effect.
        switch (v.getId()) {
        case R.id.top_title_back:
            finish();
            break;
        default:
            break;
        }

    }

}
