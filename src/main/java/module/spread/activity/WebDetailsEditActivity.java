/*
 * Hosts a WebDetailEditFragement: onCreate sets the shared base layout first, then passes a new
 * fragment and that layout's content container id to addFragment.
 */
package module.spread.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.spread.fragment.WebDetailEditFragement;

/**
 * 可编辑图片跟连接
 *
 */
public class WebDetailsEditActivity extends HwsFragmentActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);

		addFragment(R.id.content, new WebDetailEditFragement());
	}
}
