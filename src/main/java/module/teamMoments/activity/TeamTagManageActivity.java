/*
 * Shows TeamTagManageFragment in the content container of base_main_ui and routes the back key to
 * it in place of the default back handling.
 */
package module.teamMoments.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamTagManageFragment;

/**
 * description: 标签管理
 */

public class TeamTagManageActivity extends HwsFragmentActivity {

	/**
	 * Assigned in onCreate and used by onKeyDown.
	 */
	private TeamTagManageFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		fragment = new TeamTagManageFragment();
		addFragment(R.id.content, fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the fragment's onBackKeyClicked decides what
		// back does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.onBackKeyClicked();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
