/*
 * Shows the help fragment alone: onCreate sets the base layout, then adds a new UseHelpFragment
 * into the content container.
 */
package module.addfun;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.addfun.fragment.UseHelpFragment;

public class UseHelpActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new UseHelpFragment());
	}

}
