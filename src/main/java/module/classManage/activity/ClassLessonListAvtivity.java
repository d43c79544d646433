/*
 * Sets the base layout and places a new ClassLessonListFragment in R.id.content; the "c_id" and
 * "c_name" extras put by MyClassAdapter arrive in this activity's intent.
 */
package module.classManage.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.classManage.fragment.ClassLessonListFragment;

public class ClassLessonListAvtivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new ClassLessonListFragment());
	}
}
