/*
 * Thin host for ClassMembersListFr. It inflates edit_bot_ad_ac and hands a fresh fragment to the
 * inherited addFragment with the main_fragment container id, so all member-list behaviour lives in
 * that fragment.
 */
package module.teach.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teach.fragment.ClassMembersListFr;

public class ClassMembersActivity extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_bot_ad_ac);
		addFragment(R.id.main_fragment, new ClassMembersListFr());
	}

}
