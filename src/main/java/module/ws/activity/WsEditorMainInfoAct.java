/*
 * Sets the base_main_ui layout and adds a WsEditorMainInfoFg to its content container; it adds
 * nothing else.
 */
package module.ws.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.ws.fragment.WsEditorMainInfoFg;

/**
 * 编辑主体信息界面
 */
public class WsEditorMainInfoAct extends HwsFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_main_ui);

		addFragment(R.id.content, new WsEditorMainInfoFg());

	}
}
