/*
 * Hosts TeamDetailFragment in the content container of base_main_ui and forwards the back key to
 * it, so the fragment and not the activity decides what back does.
 */
package module.teamMoments.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamDetailFragment;

/**
 * description: 我的创建的社团，我加入的社团，非我的社团，详情界面
 */

public class TeamDetailActivity extends HwsFragmentActivity {

	/**
	 * Assigned in onCreate; onKeyDown needs it.
	 */
	private TeamDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		fragment = new TeamDetailFragment();
		addFragment(R.id.content, fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back handling never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.onBackKeyClicked();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
