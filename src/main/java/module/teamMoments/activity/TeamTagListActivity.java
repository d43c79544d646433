/*
 * Hosts TeamTagListFragment in the content container of base_main_ui and forwards each new intent
 * delivered to this existing activity on to the fragment.
 */
package module.teamMoments.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.TeamTagListFragment;

/**
 * description: 设置标签列表
 */

public class TeamTagListActivity extends HwsFragmentActivity {

	/**
	 * Kept so that onNewIntent can reach the fragment; it is assigned in onCreate.
	 */
	private TeamTagListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		fragment = new TeamTagListFragment();
		addFragment(R.id.content, fragment);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		fragment.onNewIntent(intent);
	}
}
