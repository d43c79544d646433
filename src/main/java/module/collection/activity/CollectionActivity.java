/*
 * Hosts the collection screen: after base setup it shows the shared base layout and places one
 * CollectionFragment into its content container.
 */
package module.collection.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.collection.fragment.CollectionFragment;

public class CollectionActivity extends HwsFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		CollectionFragment frg = new CollectionFragment();
		addFragment(R.id.content, frg);
	}
	
}
