/*
 * Shows a DriedAfficheDetailFragment as screen content by setting the shared base_main_ui layout
 * and adding the fragment into its content container.
 */
package module.tutor.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.tutor.fragment.DriedAfficheDetailFragment;

public class DriedAfficheDetailActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new DriedAfficheDetailFragment());
	}
}
