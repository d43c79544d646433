/*
 * Fills the content container of base_main_ui with a new SelectProductTeamFragment and keeps no
 * reference to it, so every key goes to the default handling.
 */
package module.teamMoments.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.SelectProductTeamFragment;

/**
 * description: 根据商品查找社团
 */

public class SelectProductTeamActivity extends HwsFragmentActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new SelectProductTeamFragment());
	}
}
