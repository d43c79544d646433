/*
 * Places JoinTeamFragment in the content container of base_main_ui and forwards the back key to
 * it, consuming the event.
 */
package module.teamMoments.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.JoinTeamFragment;

/**
 * description: 加入社团
 */

public class JoinTeamActivity extends HwsFragmentActivity {

	/**
	 * Assigned in onCreate and used by onKeyDown.
	 */
	private JoinTeamFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.base_main_ui);
		fragment = new JoinTeamFragment();
		addFragment(R.id.content,fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes only to the fragment, and returning true keeps the default back
		// handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.onBackKeyClicked();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
