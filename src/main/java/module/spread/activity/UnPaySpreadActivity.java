/*
 * Screen shown when the promotion tool has not been bought. It sets the shared base layout and
 * places an UnPaySpreadFR fragment into its content container.
 */
package module.spread.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.spread.fragment.UnPaySpreadFR;

/**
 * 推广神器（未购买）
 *
 */
public class UnPaySpreadActivity extends HwsFragmentActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);

		addFragment(R.id.content, new UnPaySpreadFR());
	}
}
