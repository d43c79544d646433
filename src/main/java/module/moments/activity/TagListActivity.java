/*
 * Hosts a TagListFragment in base_main_ui's content container and keeps a reference so intents
 * delivered later reach it.
 */
package module.moments.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.moments.fragment.TagListFragment;

/**
 * 标签发表列表
 *
 */
public class TagListActivity extends HwsFragmentActivity {

    private TagListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        fragment = new TagListFragment();
        addFragment(R.id.content, fragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent still returns the launching intent after onNewIntent, so the new one is passed
        // to the fragment directly.
        fragment.onNewIntent(intent);
    }
}
