/*
 * Hosts AddVRenewalFragment: when created it sets the shared base_main_ui layout and adds a new
 * fragment to R.id.content, and holds no other state or logic.
 */
package module.addv2v2.activty;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.addv2v2.fragment.AddVRenewalFragment;

/**
 * @功能描述：加V续费的Activity
 */
public class AddVRenewalActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new AddVRenewalFragment());
	}
}
