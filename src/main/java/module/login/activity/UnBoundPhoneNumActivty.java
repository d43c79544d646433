/*
 * Shows the screen for unbinding a phone number by adding an UnBoundPhoneFragment to the content
 * container of base_main_ui; the activity adds nothing else.
 */
package module.login.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.login.fragment.UnBoundPhoneFragment;

/**
 * 解绑手机号码界面
 * 
 */
public class UnBoundPhoneNumActivty extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		UnBoundPhoneFragment unBoundPhoneFragment = new UnBoundPhoneFragment();
		addFragment(R.id.content, unBoundPhoneFragment);
	}
}
