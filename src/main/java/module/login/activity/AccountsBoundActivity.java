/*
 * Shows the account-binding screen by adding an AccountBoundFragment to the content container of
 * the shared base_main_ui layout; the activity keeps no state of its own.
 */
package module.login.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.login.fragment.AccountBoundFragment;

public class AccountsBoundActivity extends HwsFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        AccountBoundFragment accountBoundFragment=new AccountBoundFragment();
        addFragment(R.id.content,accountBoundFragment);
    }
}
