/*
 * Hosts EditTeamInfoFragment in the content container of base_main_ui and lets that fragment
 * handle the back key instead of the activity.
 */
package module.teamMoments.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.EditTeamInfoFragment;

/**
 * description: 编辑社团信息
 */

public class EditTeamInfoActivity extends HwsFragmentActivity {

	/**
	 * Assigned in onCreate so that onKeyDown can call it.
	 */
	private EditTeamInfoFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		fragment = new EditTeamInfoFragment();
		addFragment(R.id.content, fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the default back handling; the fragment's onBackKeyClicked takes
		// its place.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.onBackKeyClicked();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
