/*
 * Runs the phone-code login screen, starting with a fragment that gets the code by text message
 * and letting callers swap to a fragment that gets it by voice call and back again. Each fragment
 * gets a Bundle with ADDTYPE 0 and a CODEYPE naming its channel. The two switch methods reuse a
 * fragment once it has been built, and slide it in from opposite sides.
 */
package module.login.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.login.fragment.LoginPhoneMessageResultFragment;
import module.login.fragment.LoginPhoneVoiceResultFragment;
import module.login.helps.MessageType;

/**
 * 短信验证码登录
 * 
 */

public class LoginPhoneMessageResultActivity extends HwsFragmentActivity {

    /**
     * Set in onCreate, so it is already non-null before either switch method runs.
     */
    LoginPhoneMessageResultFragment loginPhoneMessageResultFragment;
    /**
     * Built on the first switch to voice and reused on every later switch.
     */
    LoginPhoneVoiceResultFragment loginPhoneVoiceResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        loginPhoneMessageResultFragment = new LoginPhoneMessageResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MessageType.ADDTYPE, 0);
        // No phone number is put in these arguments, unlike the arguments built in the two switch
        // methods.
        bundle.putInt(MessageType.CODEYPE, MessageType.CODETYPE_MESSAGE);
        loginPhoneMessageResultFragment.setArguments(bundle);
        addFragment(R.id.content, loginPhoneMessageResultFragment);
    }

    /**
     * 跳转到语音接收验证码
     */
    public void setMessage2Voice(String phonenum) {
        // Arguments, including phonenum, are attached only when the fragment is first built, so a
        // later call with a different number keeps the first number.
        if (loginPhoneVoiceResultFragment == null) {
            loginPhoneVoiceResultFragment = new LoginPhoneVoiceResultFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(MessageType.ADDTYPE, 0);
            bundle.putInt(MessageType.CODEYPE, MessageType.CODETYPE_CALLER);
            bundle.putString("phonenum", phonenum);
            loginPhoneVoiceResultFragment.setArguments(bundle);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        ft.replace(R.id.content, loginPhoneVoiceResultFragment);
        // The commit still goes through after the activity state has been saved, though the swap
        // may then be lost on restore; the transaction is not added to the back stack.
        ft.commitAllowingStateLoss();
    }

    /**
     * 跳转到短信接受验证码
     */
    public void setVoice2Message(String phonenum) {
        // onCreate already sets this field, so after a normal start this branch is skipped and the
        // existing fragment keeps its arguments, which carry no phone number.
        if (loginPhoneMessageResultFragment == null) {
            loginPhoneMessageResultFragment = new LoginPhoneMessageResultFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(MessageType.ADDTYPE, 0);
            bundle.putInt(MessageType.CODEYPE, MessageType.CODETYPE_MESSAGE);
            bundle.putString("phonenum", phonenum);
            loginPhoneMessageResultFragment.setArguments(bundle);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The slide runs the opposite way from the switch to voice, so going back to text message
        // looks like a return.
        ft.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        ft.replace(R.id.content, loginPhoneMessageResultFragment);
        ft.commitAllowingStateLoss();
    }
}
