/*
 * Places a new TeamMemberFragment in the content container of the shared base_main_ui layout; no
 * reference is kept and the default key handling is unchanged.
 */
package module.teamMoments.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamMemberFragment;

/**
 * description: 社团成员列表
 */

public class TeamMemberActivity extends HwsFragmentActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new TeamMemberFragment());

	}


}
