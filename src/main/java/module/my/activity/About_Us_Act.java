/*
 * Hosts AboutMyFragment in the main_fragment container of the shared layout, and adds it only when
 * the activity starts fresh.
 */
package module.my.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.my.fragment.AboutMyFragment;

public class About_Us_Act extends HwsFragmentActivity {

    AboutMyFragment mAboutMyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_city_act_to_frg);
        // After recreation the fragment manager has already restored the fragment, so it is only
        // looked up again; adding here too would put a second copy in the container.
        if (savedInstanceState != null) {
            mAboutMyFragment = (AboutMyFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment);
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mAboutMyFragment = new AboutMyFragment();
        fragmentTransaction.add(R.id.main_fragment, mAboutMyFragment);
        fragmentTransaction.commit();
    }
}
