/*
 * Hosts a PublishMomentFragment in base_main_ui's content container and keeps a reference so back
 * presses can be handed to it.
 */
package module.moments.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.moments.fragment.PublishMomentFragment;

/**
 * 
 * 发布
 * 
 */
public class PublishMomentActivity extends HwsFragmentActivity{
	
	PublishMomentFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		fragment = new PublishMomentFragment();
		addFragment(R.id.content, fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSupper = false;
		// Only a back key-down reaches the fragment and is consumed by returning true, skipping
		// default back handling; everything else goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			fragment.onBackKeyClicked();
			isSupper = true;
		} else {
			isSupper = super.onKeyDown(keyCode, event);
		}
		return isSupper;
	}
	
}
