/*
 * Hosts a SelectAdStylesFragment: onCreate sets a layout holding a main_fragment container first,
 * then passes that container id and a new fragment to addFragment.
 */
package module.spread.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.spread.fragment.SelectAdStylesFragment;

public class SelectAdStylesActivity extends HwsFragmentActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_bot_ad_ac);

		addFragment(R.id.main_fragment, new SelectAdStylesFragment());
	}
}
