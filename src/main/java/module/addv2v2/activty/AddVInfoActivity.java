/*
 * Hosts AddVInfoFragment: when created it sets the base_main_ui layout and adds the fragment to
 * R.id.content; AddVAuthActivity starts it with the entity under "auth".
 */
package module.addv2v2.activty;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.addv2v2.fragment.AddVInfoFragment;

/**
 * @功能描述：加V信息的Activity
 */
public class AddVInfoActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new AddVInfoFragment());
	}
}
