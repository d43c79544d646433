/*
 * Hosts a CommentDetailFragment in the content container of the shared base_main_ui layout; the
 * fragment added in onCreate supplies all of the screen's behavior.
 */
package module.driedFood.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.driedFood.fragment.CommentDetailFragment;

/**
 * Class  : 所有评论详情
 */
public class CommentDetailActivity extends HwsFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        addFragment(R.id.content, new CommentDetailFragment());
    }
}
