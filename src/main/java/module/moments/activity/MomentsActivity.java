/*
 * Opens the moments screen: it sets the shared base_main_ui layout and places a
 * MomentsMainFragment in its content container.
 */
package module.moments.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.moments.fragment.MomentsMainFragment;

/**
 * 发圈神器（朋友圈素材）主界面
 *
 */
public class MomentsActivity extends HwsFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        // All screen content comes from this fragment; the activity keeps no state of its own.
        addFragment(R.id.content, new MomentsMainFragment());
    }
}
