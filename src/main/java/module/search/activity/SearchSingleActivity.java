/*
 * Shows the single-category search screen: on creation it sets the shared base layout, then passes
 * a new SearchSingleFragment to addFragment with the content container id.
 */
package module.search.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.search.fragment.SearchSingleFragment;

/** 分类搜索页面
 */
public class SearchSingleActivity extends HwsFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new SearchSingleFragment());
	}
	
}
