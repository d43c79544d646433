/*
 * Hosts HelpCenterFragment in the main_fragment container of the shared layout, and adds it only
 * when the activity starts fresh.
 */
package module.my.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.my.fragment.HelpCenterFragment;

public class Helpls_Act extends HwsFragmentActivity {

    HelpCenterFragment mUseHelpsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_city_act_to_frg);
        // After recreation the fragment manager has already restored the fragment, so it is only
        // looked up again; adding here too would put a second copy in the container.
        if (savedInstanceState != null) {
            mUseHelpsFragment = (HelpCenterFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment);
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mUseHelpsFragment = new HelpCenterFragment();
        fragmentTransaction.add(R.id.main_fragment, mUseHelpsFragment);
        fragmentTransaction.commit();
    }
}
