/*
 * Screen for EditDataFragment: onCreate sets the shared base_main_ui layout and adds a new
 * instance of the fragment into its content container.
 */
package module.editInfo;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.editInfo.fragment.EditDataFragment;

public class EditDataActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new EditDataFragment());
	}
}
