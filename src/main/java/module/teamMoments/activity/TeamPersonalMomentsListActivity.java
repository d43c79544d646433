/*
 * Fills the content container of the shared base_main_ui layout with a new
 * TeamPersonalMomentsListFragment; the activity keeps no reference to it.
 */
package module.teamMoments.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamPersonalMomentsListFragment;

/**
 * description: 社团个人朋友圈列表
 */

public class TeamPersonalMomentsListActivity extends HwsFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new TeamPersonalMomentsListFragment());
	}
}
