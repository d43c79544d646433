/*
 * Screen that inflates a base layout and puts a SelectLoginFragment into it, leaving the login
 * choice to that fragment.
 */
package module.login.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.login.fragment.SelectLoginFragment;

public class SelectLoginActivity extends HwsFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui_noticts);

        // The layout set above must contain R.id.content, the container this fragment is added to.
        addFragment(R.id.content, new SelectLoginFragment());
    }

}
