/*
 * Shows EditPwdFragment in the main_fragment container using replace, so any fragment already
 * there is swapped out; after recreation the restored fragment is replaced by a new instance.
 */
package module.my.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.my.fragment.EditPwdFragment;

public class EditPwdAct extends HwsFragmentActivity {
    EditPwdFragment mEditPwdFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_city_act_to_frg);
        mEditPwdFragment = new EditPwdFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, mEditPwdFragment).commit();
    }
}
