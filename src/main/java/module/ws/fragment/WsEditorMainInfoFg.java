/*
 * Lets the user edit a text passed in through the intent, then either hands it straight back to
 * the caller or submits it to the server first. initData fills the editor from the KEY_ABOUT
 * extra. When the KEY_ISSPREAD extra is non-empty, the screen acts as a title editor, and the
 * submit button returns the trimmed text with RESULT_OK without any request. Otherwise submitEdit
 * posts the text as page_desc, and handleNetWorkData, on a zero resultCode, returns it under
 * KEY_ABOUT with RESULT_CODE and closes the activity.
 */
package module.ws.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;

import java.util.HashMap;
import java.util.Map;

public class WsEditorMainInfoFg extends HwsFragment implements View.OnClickListener {

	public static final String KEY_ABOUT = "key_about";
	public static final String KEY_ISSPREAD = "key_isspread";
	/**
	 * Result code set on the activity after a successful server submit; callers must check for
	 * this value, since RESULT_OK is only used by the title-editing path.
	 */
	public static final int RESULT_CODE = 257;

	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_tV;
	private EditText et_main_info;

	private String iS_Spread = "";// 是不是推广的传过去的数据

	/**
	 * Minimum length of the trimmed text, in characters, for a server submit: 29 characters are
	 * rejected and 30 pass.
	 */
	private final int MIN_LENGTH = 30;
	private final int REQUEST_CODE_SUBMIT_EDIT = 18; // 提交修改

	/**
	 * Text received from the caller, kept to detect an unchanged submit; it is null when the
	 * KEY_ABOUT extra is absent.
	 */
	private String oldDes = "";

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ws_editor_main_info_fg, null);
	}

	@Override
	public void initView(View view) {
		et_main_info = (EditText) view.findViewById(R.id.et_main_info);
	}

	@Override
	public void initTitleBar(View view) {
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_tV = (TextView) view.findViewById(R.id.top_title_name);
		top_title_tV.setText("编辑我的个人简介");
		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_btn2.setText("提交");
	}

	@Override
	public void initData() {
		// 得到传递过来的数据
		oldDes = mActivity.getIntent().getExtras().getString(KEY_ABOUT);
		iS_Spread = mActivity.getIntent().getStringExtra(KEY_ISSPREAD);
		// Any non-empty KEY_ISSPREAD value switches the title and button label to the
		// title-editing wording.
		if (!TextUtils.isEmpty(iS_Spread)) {
			top_title_tV.setText("修改标题");
			top_title_btn2.setText("完成");
		}
		if (oldDes != null) {
			et_main_info.setText(oldDes);
			// Places the cursor after the last character so typing continues the existing text.
			et_main_info.setSelection(oldDes.length());
		}
	}

	private void submitEdit() {
		if (!TextUtils.isEmpty(iS_Spread)) {// 意味着是推广过来点击改标题
			if (et_main_info.getText() != null
					&& !TextUtils.isEmpty(et_main_info.getText().toString()
							.trim())) {
				toastMessage("修改成功");
				Intent intent = new Intent();
				intent.putExtra(KEY_ABOUT, et_main_info.getText().toString()
						.trim());
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			} else {
				showToast("标题不能为空");
			}
		} else {// 原始的情况
			// Compares trimmed texts, so edits that only add or remove surrounding whitespace
			// count as unchanged and send no request.
			if (et_main_info.getText() != null && oldDes != null
					&& oldDes.trim().equals(et_main_info.getText().toString().trim())) {
				toastMessage("未修改");
				return;
			}
			if (et_main_info.getText() != null
					&& et_main_info.getText().toString().trim().length() >= MIN_LENGTH) {
				showProgress("提示", "正在提交...", false);
				Map<String, String> params = new HashMap<String, String>();
				params.put("page_desc", et_main_info.getText().toString()
						.trim());
				String url = Urls.getUrl(Urls.EDIT_WS_MAIN);
				// The reply arrives in handleNetWorkData or handleErrorResponse under
				// REQUEST_CODE_SUBMIT_EDIT.
				addRequest(url, params, REQUEST_CODE_SUBMIT_EDIT);

			} else {
				toastMessage("至少需要输入30个字");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.top_title_btn2:
			submitEdit();
			break;

		default:
			break;
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		switch (requestCode) {
		case REQUEST_CODE_SUBMIT_EDIT:
			dismissProgress();
			toastMessage("修改失败，请重试");
			break;

		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {

		// When the inherited handler reports the reply as handled, nothing below runs, including
		// dismissing the progress dialog.
		if (super.handleNetWorkData(jsonData, requestCode))
			return true;

		// A non-zero resultCode is a server-side rejection: the inherited msg text is shown and
		// the screen stays open for another try.
		if (resultCode != 0) {
			if (requestCode == REQUEST_CODE_SUBMIT_EDIT) {
				dismissProgress();
			}
			toastMessage(msg);
		} else {
			switch (requestCode) {
			case REQUEST_CODE_SUBMIT_EDIT:
				dismissProgress();
				toastMessage("修改成功");
				Intent intent = new Intent();
				// Reads the editor again, so the caller receives the text on screen when the reply
				// came back.
				intent.putExtra(KEY_ABOUT, et_main_info.getText().toString()
						.trim());
				mActivity.setResult(RESULT_CODE, intent);
				mActivity.finish();
				break;
			default:
				break;
			}
		}

		return true;
	}
}
