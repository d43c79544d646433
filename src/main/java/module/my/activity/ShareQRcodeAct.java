/*
 * Shows ShareQrCodeFragment by adding it to the content container of the base layout through the
 * addFragment helper on creation.
 */
package module.my.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.my.fragment.ShareQrCodeFragment;

public class ShareQRcodeAct extends HwsFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui);
        addFragment(R.id.content,new ShareQrCodeFragment());
    }

}
