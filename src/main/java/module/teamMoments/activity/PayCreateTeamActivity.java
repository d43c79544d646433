/*
 * Shows PayCreateTeamFragment in the content container of the shared base_main_ui layout, with no
 * fragment reference kept and no key handling of its own.
 */
package module.teamMoments.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.PayCreateTeamFragment;

/**
 * description: 至尊社团支付费用
 */

public class PayCreateTeamActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content,new PayCreateTeamFragment());
	}
}
