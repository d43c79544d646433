/*
 * Hosts EditInfoFragment in the content container of the base layout and hands every key press to
 * that fragment.
 */
package module.my.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.my.fragment.EditInfoFragment;

public class EditMyInfoAct extends HwsFragmentActivity {

    EditInfoFragment mEditInfoFragment;

    private String mType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        mEditInfoFragment = new EditInfoFragment();
        mType = getIntent().getStringExtra("type");
        addFragment(R.id.content, mEditInfoFragment );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, goes to the fragment and true is returned without calling
        // super, so the activity never does its own key handling, such as finishing on back.
        mEditInfoFragment.onKeyDown(keyCode,event);
        return true;
    }


}
