/*
 * Hosts a ClassDetailFragment in the content area of the clipped-title-bar layout and tells that
 * fragment about back-key presses.
 */
package module.classManage.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.classManage.fragment.ClassDetailFragment;

public class ClassDetailActivity extends HwsFragmentActivity {
	private ClassDetailFragment classDetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui_clip_title_bar);
		
		classDetailFragment = new ClassDetailFragment();
		addFragment(R.id.content, classDetailFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The fragment is notified first, but the event still goes on to the superclass
			// handler, so the usual back handling also runs.
			classDetailFragment.onBackKeyClicked();
		}

		return super.onKeyDown(keyCode, event);
	}

}
