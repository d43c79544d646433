/*
 * Hosts an InformationFragment in the base_main_ui layout and keeps a reference to it, so that
 * every key press reaching the activity can be forwarded to that fragment.
 */
package module.login.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.login.fragment.InformationFragment;

public class InformationActivity extends HwsFragmentActivity {
	private InformationFragment informationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		informationFragment = new InformationFragment();
		addFragment(R.id.content, informationFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 所有按键交给 fragment 处理
		informationFragment.onKeyDown(keyCode, event);
		// Returning true marks each key as handled, so default handling such as Back finishing the
		// activity does not run.
		return true;
	}
}
