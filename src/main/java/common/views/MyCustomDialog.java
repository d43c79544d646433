/*
 * Shows an untitled dialog whose text field is prefilled with the stored remark for one express
 * shipment, found by company code and shipment number. onCreate inflates the layout, runs the
 * query and wires both buttons to one listener. The confirm button hands the edited text to the
 * caller's OnCustomDialogListener and closes; the other button only closes.
 */
package common.views;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.belvinor.ws.R;
import com.belvinor.ws.basedb.DBUtil;

public class MyCustomDialog extends Dialog {
	private OnCustomDialogListener customDialogListener;
	String company_code;
	private String name;
	private Context mContext;
	private String orderid;
	EditText etName;

	public MyCustomDialog(Context context, String years,String order,String company_code, OnCustomDialogListener customDialogListener) {
		super(context, R.style.my_dialog_theme);
		this.name = years;
		this.mContext =context;
		this.orderid=order;
		this.company_code=company_code;
		this.customDialogListener = customDialogListener;
		// Window features must be requested before content is set, so this runs here rather than
		// in onCreate, which sets the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		etName = (EditText) findViewById(R.id.edit);
		// The database query runs synchronously while the dialog is created.
		etName.setText(queryRemarkData(orderid,company_code));
		Button clickBtn = (Button) findViewById(R.id.clickbtn);
		Button click_native_btn = (Button) findViewById(R.id.click_native_btn);
		clickBtn.setOnClickListener(clickListener);
		click_native_btn.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.click_native_btn:
					dismiss();
					break;
				case R.id.clickbtn:
					// customDialogListener must be non-null here, because it is called without a
					// check.
					customDialogListener.back(String.valueOf(etName.getText()));
					dismiss();
					break;
				default:
					break;
			}
		}
	};

	// 接口回调
	public interface OnCustomDialogListener {
		public void back(String name);
	}

	/**查询快递单的备注*/
	private String queryRemarkData(String orderid, String company_code) {
		// Stays empty when no row matches, so the field then starts blank.
		String mString = "";
		SQLiteDatabase db = DBUtil.getReadableDB(mContext);
		Cursor cursor = db.rawQuery("select * from express where express_company_code=? and express_numbers=?",
				new String[]{String.valueOf(company_code), String.valueOf(orderid)});
		// Each row overwrites mString, so with several matching rows the last one's remark is
		// shown; a row whose read throws leaves it empty.
		while (cursor.moveToNext()) {
			mString = "";
			try {
				mString=cursor.getString(cursor.getColumnIndex("express_remarks"));
			} catch (Exception ignored) {

			}
		}
		// Both the cursor and the database are closed before returning, on the success path.
		cursor.close();
		db.close();
		return mString;
	}

}
