/*
 * Places TeamCopyMomentFragment in the content container of base_main_ui, with no fragment
 * reference kept and no key handling of its own.
 */
package module.teamMoments.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamCopyMomentFragment;

/**
 * description: 社团分销复制朋友圈
 */

public class TeamCopyMomentActivity extends HwsFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new TeamCopyMomentFragment());

	}
}
