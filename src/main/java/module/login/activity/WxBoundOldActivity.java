/*
 * Shows the screen confirming an existing account by adding a WxBoundOldFragment to the content
 * container of base_main_ui; the activity adds nothing else.
 */
package module.login.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.login.fragment.WxBoundOldFragment;

/**
 * 确认是自己的已有账号
 * 
 */
public class WxBoundOldActivity extends HwsFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		WxBoundOldFragment wxBoundOldFragment = new WxBoundOldFragment();
		addFragment(R.id.content, wxBoundOldFragment);
	}
}
