/*
 * Shows ChatPersonFragment by loading the base_main_ui_noticts layout on creation and adding a new
 * instance into its content container.
 */
package module.message.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.message.ChatPersonFragment;

public class MessageActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui_noticts);
		addFragment(R.id.content, new ChatPersonFragment());
	}
}
