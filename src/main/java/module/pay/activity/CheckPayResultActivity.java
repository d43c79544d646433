/*
 * Hosts a CheckPayResultFragment in the shared base_main layout and adds no logic of its own, so
 * all behavior of the payment-result screen lives in that fragment.
 */
package module.pay.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.pay.fragment.CheckPayResultFragment;

public class CheckPayResultActivity extends HwsFragmentActivity {
	private CheckPayResultFragment checkPayResultFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main);

		checkPayResultFragment = new CheckPayResultFragment();
		addFragment(R.id.content, checkPayResultFragment);
	}

}
