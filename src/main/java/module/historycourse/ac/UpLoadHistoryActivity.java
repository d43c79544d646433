/*
 * Opens the base layout and places an UpLoadHistoryFR fragment into its content container, which
 * holds all of the screen's content.
 */
package module.historycourse.ac;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.historycourse.fr.UpLoadHistoryFR;

public class UpLoadHistoryActivity extends HwsFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main_ui);
		addFragment(R.id.content, new UpLoadHistoryFR());
	}

}
