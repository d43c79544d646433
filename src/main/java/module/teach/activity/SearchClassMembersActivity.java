/*
 * Thin host for SeachClassMembersListFr. After the base setup it inflates edit_bot_ad_ac and
 * passes a new fragment to the inherited addFragment for the main_fragment container, so the
 * search behaviour stays in the fragment.
 */
package module.teach.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.teach.fragment.SeachClassMembersListFr;

public class SearchClassMembersActivity extends HwsFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_bot_ad_ac);
		addFragment(R.id.main_fragment, new SeachClassMembersListFr());
	}
}
