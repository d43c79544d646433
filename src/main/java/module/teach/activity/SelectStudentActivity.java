/*
 * Thin host for SelectStudentFragment. It calls the base onCreate, inflates base_main_ui, and
 * passes a fresh fragment to the inherited addFragment for the content container, where the
 * selection logic lives.
 */
package module.teach.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teach.fragment.SelectStudentFragment;

/**
 * 选择学员
 */
public class SelectStudentActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new SelectStudentFragment());
	}

}
