/*
 * Hosts UpdateFragment in the content container and blocks leaving during a download: the back key
 * is consumed with a toast while the fragment's public isUpdating flag is true, and otherwise goes
 * to the base activity.
 */
package module.appupte.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.appupte.fragment.UpdateFragment;

public class UpdateActivity extends HwsFragmentActivity{
	UpdateFragment updateFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		updateFragment = new UpdateFragment();
		addFragment(R.id.content, updateFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && updateFragment.isUpdating) {
			toastMessage("正在更新，请勿退出");
			isHandle = true;
		}else {
			isHandle = super.onKeyDown(keyCode, event);
		}
		
		return isHandle;
	}
	

}
