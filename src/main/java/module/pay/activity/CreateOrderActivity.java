/*
 * Screen that creates a payment order: it inflates base_main and places a CreateOrderFragment in
 * the content container, and that fragment reads this activity's intent extras and does the work.
 */
package module.pay.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.pay.fragment.CreateOrderFragment;

public class CreateOrderActivity extends HwsFragmentActivity {
	private CreateOrderFragment createOrderFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main);

		createOrderFragment = new CreateOrderFragment();
		addFragment(R.id.content, createOrderFragment);
	}

}
