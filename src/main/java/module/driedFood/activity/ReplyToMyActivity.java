/*
 * Hosts a ReplyToMyFragment in the content container of the shared base_main_ui layout; the
 * fragment added in onCreate supplies all of the screen's behavior.
 */
package module.driedFood.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.driedFood.fragment.ReplyToMyFragment;

/**
 * Class  : 回复我的内容
 */
public class ReplyToMyActivity extends HwsFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        addFragment(R.id.content, new ReplyToMyFragment());
    }
}
