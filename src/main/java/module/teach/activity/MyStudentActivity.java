/*
 * Thin host for Fr_MyStudentsFragment. It inflates base_main_ui and passes a fresh fragment to the
 * inherited addFragment with the content container id; the student list logic lives in the
 * fragment.
 */
package module.teach.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teach.fragment.Fr_MyStudentsFragment;

public class MyStudentActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new Fr_MyStudentsFragment());
	}

}
