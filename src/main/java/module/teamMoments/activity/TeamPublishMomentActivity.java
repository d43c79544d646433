/*
 * Hosts TeamPublishMomentFragment in the content container of base_main_ui and forwards the back
 * key's down event to it, consuming that event so that the default back handling does not run.
 */
package module.teamMoments.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamPublishMomentFragment;

/**
 * description: 发布朋友圈
 */

public class TeamPublishMomentActivity extends HwsFragmentActivity {

	/**
	 * Assigned in onCreate so that onKeyDown can reach it.
	 */
	TeamPublishMomentFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		fragment = new TeamPublishMomentFragment();
		addFragment(R.id.content, fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key with action ACTION_DOWN goes to the fragment; other keys or actions go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			fragment.onBackKeyClicked();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
