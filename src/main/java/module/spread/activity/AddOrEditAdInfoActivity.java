/*
 * Hosts an AddOrEditAdInfoFragment: onCreate sets a layout first, because the container id it
 * passes to addFragment together with the fragment belongs to that layout.
 */
package module.spread.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.spread.fragment.AddOrEditAdInfoFragment;

public class AddOrEditAdInfoActivity extends HwsFragmentActivity {

    AddOrEditAdInfoFragment mAddOrEditAdInfoFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.express_details_activity);

        mAddOrEditAdInfoFragment = new AddOrEditAdInfoFragment();
        addFragment(R.id.express_details_content, mAddOrEditAdInfoFragment);
    }
}
