/*
 * Shows the guide dialog on an otherwise empty activity and finishes the activity when the dialog
 * is dismissed.
 */
package module.abase;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import module.guide.VpMainGuide;

/**
 * 首次启动的引导：在主界面之上显示引导层，关闭后回到主界面
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VpMainGuide guide = new VpMainGuide(this);
		guide.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		guide.show();
	}
}
