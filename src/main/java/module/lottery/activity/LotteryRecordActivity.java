/*
 * Shows lottery records by adding a new LotteryRecordFragment to the content container, which
 * setContentView must create first.
 */
package module.lottery.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.lottery.fragment.LotteryRecordFragment;

public class LotteryRecordActivity extends HwsFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        addFragment(R.id.content, new LotteryRecordFragment());
    }
}
