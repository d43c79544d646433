/*
 * Hosts the leaderboard screen by setting the shared base_main_ui layout and placing a single
 * RankFR fragment into its content container.
 */
package module.rank.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.rank.fragment.RankFR;

/**
 * 风云排行榜
 */
public class RankActivity extends HwsFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        addFragment(R.id.content, new RankFR());
    }
}
