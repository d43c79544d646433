/*
 * Shows a WsToolsFragment in the content container of the base_main layout, so the fragment
 * supplies all of the activity's screen.
 */
package module.wsTools.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.wsTools.fragment.WsToolsFragment;

public class WsToolsActivity extends HwsFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_main);

        addFragment(R.id.content, new WsToolsFragment());
    }
}
