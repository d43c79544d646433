/*
 * Hosts CreateProductTeamFragment in the content container of the shared base_main_ui layout and
 * hands the back key to that fragment.
 */
package module.teamMoments.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.CreateProductTeamFragment;

/**
 * description: 创建商品团详情
 */

public class CreateProductTeamActivity extends HwsFragmentActivity {

	/**
	 * Kept so that onKeyDown can reach the fragment; it is assigned in onCreate.
	 */
	private CreateProductTeamFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		fragment = new CreateProductTeamFragment();
		addFragment(R.id.content,fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back handling does not run and
		// onBackKeyClicked decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.onBackKeyClicked();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
