/*
 * Places TeamAddAdminFragment in the content container of base_main_ui, keeping no reference to it
 * and adding no handling of its own.
 */
package module.teamMoments.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamAddAdminFragment;

/**
 * description: 添加管理员
 */

public class TeamAddAdminActivity extends HwsFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new TeamAddAdminFragment());

	}



}
