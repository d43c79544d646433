/*
 * Screen for "my classes": it sets the base layout and places a new MyClassFragment in
 * R.id.content, with no other logic.
 */
package module.classManage.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.classManage.fragment.MyClassFragment;

/**
 * 我的班级界面
 */
public class MyClassActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		
		addFragment(R.id.content, new MyClassFragment());
	}
	
}
