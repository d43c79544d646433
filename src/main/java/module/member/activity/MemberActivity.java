/*
 * Hosts the membership screen: on creation it sets the base_main_ui layout and adds a new
 * MemberFragment into its content container.
 */
package module.member.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.member.fragment.MemberFragment;

public class MemberActivity extends HwsFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        addFragment(R.id.content, new MemberFragment());
    }

}
