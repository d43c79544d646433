/*
 * Hosts CreateAndEditGroupFragment in the base_main_ui content container. It keeps the created
 * fragment in a field so that later intents delivered to this already running activity can be
 * forwarded to it.
 */
package module.teach.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teach.fragment.CreateAndEditGroupFragment;

/**
 * 创建群
 */
public class CreateAndEditGroupActivity extends HwsFragmentActivity {

	/**
	 * Set only in onCreate, and read by onNewIntent, which relies on onCreate having run first.
	 */
	private CreateAndEditGroupFragment createAndEditGroupFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		createAndEditGroupFragment = new CreateAndEditGroupFragment();
		addFragment(R.id.content, createAndEditGroupFragment);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Forwards the new intent so the fragment can react to it; the activity itself does
		// nothing else with the intent.
		createAndEditGroupFragment.onNewIntent(intent);
	}
}
