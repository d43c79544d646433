/*
 * Hosts the main fragment: each onCreate sets the base_main_ui layout and adds a new
 * WsMainFragment into its content container.
 */
package module.product.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.ws.fragment.WsMainFragment;

public class WsAndProductActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new WsMainFragment());
	} 
	
}
