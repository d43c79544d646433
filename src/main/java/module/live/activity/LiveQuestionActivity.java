/*
 * Hosts a LiveQuestionFragment as the only content of this screen, setting the base layout first
 * so the content container exists before the fragment is added into it.
 */
package module.live.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.live.fragment.LiveQuestionFragment;

public class LiveQuestionActivity extends HwsFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        addFragment(R.id.content, new LiveQuestionFragment());
    }
}
