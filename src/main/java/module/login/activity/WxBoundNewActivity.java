/*
 * Shows the screen confirming a new WeChat account by adding a WxBoundNewFragment to the content
 * container of base_main_ui; the activity adds nothing else.
 */
package module.login.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.login.fragment.WxBoundNewFragment;

/**
 * 确认为新的微信账号
 * 
 */
public class WxBoundNewActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		WxBoundNewFragment wxBoundNewFragment = new WxBoundNewFragment();
		addFragment(R.id.content, wxBoundNewFragment);
	}
}
