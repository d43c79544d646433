/*
 * Shows TeamMomentsNewListFragment in the content container of base_main_ui, keeping no fragment
 * reference and adding no key handling.
 */
package module.teamMoments.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamMomentsNewListFragment;

/**
 * description: 点击面板上的社团列表进入朋友圈
 */

public class TeamMomentsActivity  extends HwsFragmentActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new TeamMomentsNewListFragment());
	}

}
