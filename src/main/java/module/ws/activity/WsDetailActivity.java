/*
 * Sets the clipped-title-bar base layout and adds a WsDetailFragment to its content container,
 * with no other logic of its own.
 */
package module.ws.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.ws.fragment.WsDetailFragment;

@SuppressLint("NewApi") public class WsDetailActivity extends HwsFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_main_ui_clip_title_bar);

		addFragment(R.id.content, new WsDetailFragment());

	}
}
