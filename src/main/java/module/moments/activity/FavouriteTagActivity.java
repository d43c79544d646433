/*
 * Hosts a FavouriteTagFragment in base_main_ui's content container and keeps a reference so back
 * presses can be handed to it.
 */
package module.moments.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.moments.fragment.FavouriteTagFragment;

/**
 * 
 * 关注的标签
 * 
 */
public class FavouriteTagActivity extends HwsFragmentActivity {
	
	private FavouriteTagFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		fragment = new FavouriteTagFragment();
		addFragment(R.id.content, fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSupper = false;
		// Back is consumed by returning true, so default back handling is skipped and the fragment
		// decides; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.onBackKeyClicked();
			isSupper = true;
		} else {
			isSupper = super.onKeyDown(keyCode, event);
		}
		return isSupper;
	}

}
