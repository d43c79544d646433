/*
 * Hosts PayKBeansFragment, the payment-method picker, in base_main, and sends the back key to that
 * fragment's cancel confirmation instead of closing at once.
 */
package module.pay.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.pay.fragment.PayKBeansFragment;

public class PayKBeansActivity extends HwsFragmentActivity {
	private PayKBeansFragment payKBeansFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main);

		payKBeansFragment = new PayKBeansFragment();
		addFragment(R.id.content, payKBeansFragment);

	}

	/**
	 * 按下返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back is consumed here, so leaving by back always goes through the user's
			// confirmation in the fragment's dialog, which is given the fragment's popup panel to
			// slide out.
			payKBeansFragment.showCancelDialog(payKBeansFragment.ll_popup);
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

}
