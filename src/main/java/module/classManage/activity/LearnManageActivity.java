/*
 * Sets the base layout and places a new LearnManageFragment in R.id.content; the activity itself
 * holds no state and handles no input.
 */
package module.classManage.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.classManage.fragment.LearnManageFragment;

public class LearnManageActivity extends HwsFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new LearnManageFragment());
	}
}
