/*
 * Hosts PayOrderFragment in base_main and hands the back key to that fragment, so leaving the
 * payment screen is decided by the fragment rather than by the default back behavior.
 */
package module.pay.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.pay.fragment.PayOrderFragment;

/**
 * 适用于刚生成订单的支付
 *
 */
public class PayOrderActivity extends HwsFragmentActivity {
	private PayOrderFragment payOrderFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main);

		payOrderFragment = new PayOrderFragment();
		addFragment(R.id.content, payOrderFragment);

	}

	/**
	 * 按下返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Returning true stops the default finish, so closing is left to onBackKeyClicked.
			payOrderFragment.onBackKeyClicked();
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

}
