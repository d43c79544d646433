/*
 * Hosts ManagerGagFragment: on creation it sets the shared base layout and adds a fresh fragment
 * into the content container.
 */
package module.message.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.message.ManagerGagFragment;

public class ManagerGagActivity extends HwsFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new ManagerGagFragment());
	}
}
