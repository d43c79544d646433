/*
 * Shows NoticeListFragment by adding it to the main_fragment container of the shared layout
 * through the addFragment helper on creation.
 */
package module.my.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.my.fragment.NoticeListFragment;

public class MyNoticeAct extends HwsFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_city_act_to_frg);
        addFragment(R.id.main_fragment,new NoticeListFragment());
    }
}
