/*
 * Drives phone-number registration in the fragment_register layout. The phone-number fragment is
 * shown first. setRegisterStep2 then records the number as the login name and shows the
 * message-code fragment, and setRegisterStep3 shows the set-password fragment. A RadioGroup marks
 * the current step, and the title bar's back button finishes the activity.
 */
package module.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.login.fragment.RegisterPhoneMessageResultFragment;
import module.login.fragment.RegisterPhoneNumFragment;
import module.login.fragment.RegisterSetPasswordFragment;

/**
 *
 * 注册
 * 
 */
public class RegisterByPhoneNumActivity extends HwsFragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    RadioGroup rgRegister;
    /**
     * login_name becomes the phone number at step two; no method in this class assigns password,
     * so getPassword returns "".
     */
    private String login_name = "", password = "";
    RegisterSetPasswordFragment registerSetPasswordFragment;
    /**
     * Both step fragments are built on first use and reused if their step method runs again.
     */
    RegisterPhoneMessageResultFragment registerPhoneMessageResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_register);
        RegisterPhoneNumFragment registerPhoneNumFragment = new RegisterPhoneNumFragment();
        addFragment(R.id.content, registerPhoneNumFragment);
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

    /**
     * Left empty, so checking a step button from code only changes what is displayed.
     */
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
     * 设置第2步
     * 
     * @param phonenum
     */
    public void setRegisterStep2(String phonenum) {
        if (registerPhoneMessageResultFragment == null) {
            registerPhoneMessageResultFragment = new RegisterPhoneMessageResultFragment();
        }
        replaceFragment(R.id.content, registerPhoneMessageResultFragment);
        // The phone number serves as the login name that getLogin_name returns.
        this.login_name = phonenum;
        ((RadioButton) rgRegister.findViewById(R.id.register_step2_rb)).setChecked(true);
    }

    /**
     * 设置注册第三步
     */
    public void setRegisterStep3() {
        // Unlike step two, this step takes no argument and leaves the stored login name and
        // password unchanged.
        if (registerSetPasswordFragment == null) {
            registerSetPasswordFragment = new RegisterSetPasswordFragment();
        }
        replaceFragment(R.id.content, registerSetPasswordFragment);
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
