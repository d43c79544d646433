/*
 * Fills the content container of base_main_ui with a new TeamCopyMomentSuccessFragment and keeps
 * no reference to it, so the back key keeps its default handling.
 */
package module.teamMoments.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamCopyMomentSuccessFragment;

/**
 * description: 社团商品复制朋友圈
 */

public class TeamCopyMomentSuccessActivity extends HwsFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new TeamCopyMomentSuccessFragment());

	}
}
