/*
 * Hosts a new PraiseListFragment in base_main_ui's content container, setting the layout first so
 * that container exists.
 */
package module.moments.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.moments.fragment.PraiseListFragment;

/**
 * 
 * 赞列表
 * 
 */
public class PraiseListActivity extends HwsFragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new PraiseListFragment());
	}

}
