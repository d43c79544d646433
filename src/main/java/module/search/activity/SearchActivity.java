/*
 * Shows the advanced category search screen: on creation it sets the shared base layout, then
 * passes a new SearchFragment to addFragment with the content container id.
 */
package module.search.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.search.fragment.SearchFragment;

/** 分类高级搜索页面
 */
public class SearchActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new SearchFragment());
	}
	
	

}
