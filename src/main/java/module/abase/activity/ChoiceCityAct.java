/*
 * Hosts an argument-less ChoiceCityFragment in main_fragment.
 */
package module.abase.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.abase.fragment.ChoiceCityFragment;

public class ChoiceCityAct extends HwsFragmentActivity {
	ChoiceCityFragment mChoiceCityFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_city_act_to_frg);
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    // The fragment is created and added only on a fresh start. Adding it again after
	    // recreation would stack a second fragment on the one the fragment manager restored, so
	    // the field takes that restored instance instead.
	    if (savedInstanceState == null) {
	        mChoiceCityFragment = new ChoiceCityFragment();
	        fragmentTransaction.add(R.id.main_fragment, mChoiceCityFragment);
	        fragmentTransaction.commit();
	    } else {
	        mChoiceCityFragment = (ChoiceCityFragment) fragmentManager.findFragmentById(R.id.main_fragment);
	    }
	}
}
