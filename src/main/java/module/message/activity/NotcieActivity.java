/*
 * Hosts NotictFragment: on creation it loads the base_main_ui_noticts layout and adds a new
 * fragment instance into its content container.
 */
package module.message.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.message.NotictFragment;

public class NotcieActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui_noticts);
		addFragment(R.id.content, new NotictFragment());
	}
}
