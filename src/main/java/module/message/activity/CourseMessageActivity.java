/*
 * Shows course messages by setting the shared base layout and placing a new CourseMessagesFragment
 * into its content container on creation.
 */
package module.message.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.message.CourseMessagesFragment;

public class CourseMessageActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new CourseMessagesFragment());
	}
}
