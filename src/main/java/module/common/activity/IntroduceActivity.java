/*
 * Hosts IntroduceFragment: each onCreate sets the base_main_ui layout and adds a new fragment into
 * its content container, and that fragment reads its parameters from this activity's intent
 * extras.
 */
package module.common.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.common.fragment.IntroduceFragment;

/**
 * 公用展示界面
 * 
 * 
 */
public class IntroduceActivity extends HwsFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new IntroduceFragment());
	}
}
