/*
 * Shows TeamSetAdminFragment in the content container of the shared base_main_ui layout; the
 * activity keeps no reference to it.
 */
package module.teamMoments.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamSetAdminFragment;

/**
 * description: 设置管理员
 */

public class TeamSetAdminActivity extends HwsFragmentActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new TeamSetAdminFragment());

	}


}
