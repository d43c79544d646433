/*
 * Shows a TutorDetailFragment inside the base_main_ui_clip_title_bar layout rather than
 * base_main_ui, adding the fragment into its content container.
 */
package module.tutor.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.tutor.fragment.TutorDetailFragment;

public class TutorDetailActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui_clip_title_bar);
		addFragment(R.id.content, new TutorDetailFragment());
	}
}
