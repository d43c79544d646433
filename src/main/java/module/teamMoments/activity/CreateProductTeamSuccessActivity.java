/*
 * Shows CreateProductTeamSuccessFragment in the content container of base_main_ui and routes the
 * back key to it instead of the default back handling.
 */
package module.teamMoments.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.CreateProductTeamSuccessFragment;

/**
 * description: 创建商品团成功提示页面
 */

public class CreateProductTeamSuccessActivity extends HwsFragmentActivity {

	/**
	 * Assigned in onCreate and used by onKeyDown.
	 */
	private CreateProductTeamSuccessFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		fragment = new CreateProductTeamSuccessFragment();
		addFragment(R.id.content,fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.onBackKeyClicked();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
