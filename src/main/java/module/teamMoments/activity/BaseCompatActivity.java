/*
 * Base activity that gives subclasses shared UI helpers: one reusable wait dialog, a progress
 * dialog that is replaced on each show, custom alert dialogs, toasts, and empty view-state hooks.
 * onCreate stores the activity in mActivity and then builds the shared MyDialog, so helpers that
 * check mActivity do nothing before onCreate has run. The public showAlertDialog overloads fill in
 * defaults and all go through one private method that builds the dialog.
 */
package module.teamMoments.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.belvinor.ws.R;

import common.utils.Utils;
import common.views.HwsCustomDialog;
import common.views.MyDialog;
import common.views.MyProgressDialog;

public class BaseCompatActivity extends AppCompatActivity {

	/**
	 * Set to this in onCreate and used as the Context for every dialog and toast; null before
	 * that.
	 */
	public Activity mActivity;

	// 等待框
	public MyDialog myDialog;
	/**
	 * Null until the first showProgress call.
	 */
	public MyProgressDialog progressDialog;
	/**
	 * Created on the first showToast call and reused after that.
	 */
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		init();
	}

	/**
	 * Builds the single MyDialog that showDialog reuses; it must run after mActivity is set,
	 * because it is the dialog's Context.
	 */
	private void init() {
		myDialog = new MyDialog(
				mActivity, R.style.my_dialog_theme, null, 120, 120);
	}

	public MyDialog getMyDialog(){
		return myDialog;
	}

	/**
	 * 显示等待框
	 */
	public void showProgress(String title, String message, boolean canCancel) {
		// Skipped before onCreate has set mActivity.
		if (mActivity != null) {
			// Each call dismisses the previous dialog before replacing progressDialog with a new
			// one.
			dismissProgress();
			progressDialog = MyProgressDialog.show(mActivity, title, message,
					canCancel);
			// Touching outside follows the same canCancel flag that was passed to show.
			progressDialog.setCanceledOnTouchOutside(canCancel);
		}

	}

	/**
	 * 隐藏等待框
	 */
	public void dismissProgress() {
		// Only a dialog that is showing is dismissed; the reference is kept, so isProgressShowing
		// still answers false afterwards.
		if (progressDialog != null && isProgressShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * progressDialog是否正在显示
	 */
	public boolean isProgressShowing() {
		// Returns false when no progress dialog has been created yet.
		if (progressDialog != null) {
			return progressDialog.isShowing();
		}
		return false;
	}

	//	显示正常视图
	public void showNormalView() {
		// 子类应该重写该方法
	}

	//	显示无数据视图
	public void showNoDataView() {
		// 子类应该重写该方法
	}

	//	显示错误视图
	public void showErrorView() {
		// 子类应该重写该方法
	}

	//	显示正在加载视图
	public void showLoadingView() {
		// 子类应该重写该方法
	}

	/**
	 * 显示对话框 ,防止每次显示Dialog时都需要创建新的Dialog实例
	 *
	 */
	public void showDialog(String msg, boolean canCancel) {
		// Reuses the MyDialog built in init and only updates its message and touch-outside flag,
		// so no new dialog is created per call.
		if (mActivity != null) {
			myDialog.setCanceledOnTouchOutside(canCancel);
			myDialog.show(msg);
		}
	}



	/**
	 * 关闭显示框，避免一些不必要异常
	 */
	public void dismissDialog() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}

	/**
	 * One-button form: no negative button, no dismiss listener, and both cancelable and canBack
	 * are true.
	 */
	public void showAlertDialog(String title, String msg,
								String positiveTxt, DialogInterface.OnClickListener
										positiveListener) {
		showAlertDialog(mActivity, title, msg, positiveTxt, positiveListener, null, null, null, true,true);
	}


	/**
	 * Two-button form with the same defaults as the one-button form.
	 */
	public void showAlertDialog(String title, String msg,
								String positiveTxt, DialogInterface.OnClickListener
										positiveListener, String negativeTxt, DialogInterface
										.OnClickListener negativeListener) {
		showAlertDialog(mActivity,title,msg,positiveTxt,positiveListener,negativeTxt,negativeListener,null,true,true);
	}

	/**
	 * Lets the caller choose cancelable and canBack; the dismiss listener is still null.
	 */
	public void showAlertDialog(String title, String msg, String positiveTxt,
								DialogInterface.OnClickListener positiveListener, String
										negativeTxt, DialogInterface.OnClickListener
										negativeListener,boolean cancelable,boolean canBack) {
		showAlertDialog(mActivity, title, msg, positiveTxt, positiveListener, negativeTxt, negativeListener, null,cancelable,canBack);

	}


	/**
	 * Creates and shows a new HwsCustomDialog on every call. The title, the message and each
	 * button are set only when Utils.isEmpty rejects their text, so a listener whose button text
	 * is empty is dropped. Every public overload passes null as the dismiss listener.
	 */
	private void showAlertDialog(Context context, String title, String msg, String positiveTxt,
							  DialogInterface.OnClickListener positiveListener, String
									  negativeTxt, DialogInterface.OnClickListener
									  negativeListener,DialogInterface.OnDismissListener listener,
							  boolean cancelable,boolean isCanBack) {

		HwsCustomDialog.Builder builder = new HwsCustomDialog.Builder(context);
		if (!Utils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!Utils.isEmpty(msg)) {
			builder.setMessage(msg);
		}
		if (!Utils.isEmpty(positiveTxt)) {
			builder.setPositiveButton(positiveTxt, positiveListener);
		}
		if (!Utils.isEmpty(negativeTxt)) {
			builder.setNegativeButton(negativeTxt, negativeListener);
		}
		builder.setCancelable(cancelable);
		builder.setCanBack(isCanBack);
		HwsCustomDialog dialog = builder.create();
		dialog.setOnDismissListener(listener);
		dialog.show();
	}

	public void toastMessage(String msg) {
		// A null message shows nothing.
		if (msg != null) {
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void toastMessage(int resId) {
		// Resolves the text through mActivity's resources, so it needs onCreate to have run.
		Toast.makeText(mActivity, mActivity.getResources().getString(resId), Toast
				.LENGTH_SHORT).show();
	}

	// 复用同一个Toast显示文本
	public void showToast(String text){
		// The first call creates the Toast; later calls reset text and duration on the same
		// instance instead of making a new Toast.
		if (mToast == null){
			mToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
		}else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
}
