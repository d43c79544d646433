/*
 * Hosts a WebDetailNoEditFragement: onCreate sets the shared base layout first, then passes a new
 * fragment and that layout's content container id, in that order, to addFragment.
 */
package module.spread.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.spread.fragment.WebDetailNoEditFragement;

/**
 * 只能看到图片跟连接（不能编辑）
 *
 */
public class WebDetailsNoEditActivity extends HwsFragmentActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);

		addFragment(R.id.content, new WebDetailNoEditFragement());
	}
}
