/*
 * Shows a new SetTagFragment in the content container of the shared base_main_ui layout; no
 * fragment reference is kept.
 */
package module.teamMoments.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teamMoments.fragment.SetTagFragment;

/**
 * description: 设置标签
 */

public class SetTagActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new SetTagFragment());
	}
}
