/*
 * Shows one LotteryFragment in the content container of base_main_ui and hands the back key to
 * that fragment.
 */
package module.lottery.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.lottery.fragment.LotteryFragment;

public class LotteryActivity extends HwsFragmentActivity {

    /**
     * Kept as a field so onKeyDown reaches the same instance that was added.
     */
    private LotteryFragment lotteryFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        lotteryFragment = new LotteryFragment();
        addFragment(R.id.content, lotteryFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown; whether the press counts as handled depends only on
        // the fragment's return value.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return lotteryFragment.onBackKeyClicked();
        }
        return super.onKeyDown(keyCode, event);
    }
}
