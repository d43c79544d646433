/*
 * Hosts a DriedFoodMainListFragment in the base_main_ui_noticts layout's content container; this
 * is the screen DiscoveryFragment opens from its first row.
 */
package module.driedFood.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.driedFood.fragment.DriedFoodMainListFragment;

/**
 * 粉嫩干货列表页面
 */
public class DriedFoodListActivity extends HwsFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui_noticts);
        addFragment(R.id.content, new DriedFoodMainListFragment());
    }
}
