/*
 * Shows the comprehensive search screen: on creation it sets the shared base layout, then passes a
 * new ComprehensiveSearchFragment to addFragment with that layout's content container id.
 */
package module.search.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.search.fragment.ComprehensiveSearchFragment;

/** 综合搜索
 */
public class ComprehensiveSearchActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new ComprehensiveSearchFragment());
	}
	
}
