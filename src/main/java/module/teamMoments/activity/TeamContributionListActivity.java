/*
 * Shows a new TeamContributionListFragment in the content container of the shared base_main_ui
 * layout; the default key handling is left unchanged.
 */
package module.teamMoments.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamContributionListFragment;

/**
 * description: 社团分销用户注册贡献列表
 */

public class TeamContributionListActivity extends HwsFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new TeamContributionListFragment());

	}
}
