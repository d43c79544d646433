/*
 * Hosts TeamManagerFragment in the content container of base_main_ui and lets it handle the back
 * key instead of the default back handling.
 */
package module.teamMoments.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamManagerFragment;

/**
 * description: 社团订单管理
 */

public class TeamManagerActivity extends HwsFragmentActivity {

	/**
	 * Assigned in onCreate and used by onKeyDown.
	 */
	TeamManagerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_main_ui);

		fragment = new TeamManagerFragment();
		addFragment(R.id.content, fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true keeps the default back handling from running after the fragment is told.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.onBackKeyClicked();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
