/*
 * Shows TeamEditTagFragment in the content container of the shared base_main_ui layout and hands
 * the back key to that fragment.
 */
package module.teamMoments.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamEditTagFragment;

/**
 * description: 编辑标签
 */

public class TeamEditTagActivity extends HwsFragmentActivity {

	/**
	 * Assigned in onCreate so that onKeyDown can reach the fragment.
	 */
	private TeamEditTagFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		fragment = new TeamEditTagFragment();
		addFragment(R.id.content, fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and sent only to onBackKeyClicked; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.onBackKeyClicked();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
