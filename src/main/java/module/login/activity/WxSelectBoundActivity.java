/*
 * Shows the choice between binding WeChat to a new or an existing account by adding a
 * WxSelectBoundFragment to the content container of base_main_ui.
 */
package module.login.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.login.fragment.WxSelectBoundFragment;

/**
 * 微信绑定新旧号码选择界面
 * 
 */
public class WxSelectBoundActivity extends HwsFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		WxSelectBoundFragment wxSelectBoundFragment = new WxSelectBoundFragment();
		addFragment(R.id.content, wxSelectBoundFragment);
	}
}
