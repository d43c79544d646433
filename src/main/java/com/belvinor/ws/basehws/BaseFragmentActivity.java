/*
 * A base activity with the same helpers as the base fragment: a progress spinner, a reusable
 * message dialog built in onCreate, custom alert dialogs and toasts. mActivity points to the
 * activity itself, so the helpers share the fragment's call pattern. The public showAlertDialog
 * overloads fill in defaults and pass down to one private builder that shows the dialog every
 * time, with no dismiss listener.
 */
package com.belvinor.ws.basehws;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.belvinor.ws.R;

import common.utils.Utils;
import common.views.HwsCustomDialog;
import common.views.MyDialog;
import common.views.MyProgressDialog;

public class BaseFragmentActivity extends FragmentActivity {

	public Activity mActivity;
	public MyProgressDialog progressDialog;
	public MyDialog myDialog;
	private Toast mToast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// init must run after mActivity is set, because the dialog is built with it.
		init();
	}
	
	private void init() {
		myDialog = new MyDialog(mActivity, R.style.my_dialog_theme, null, 120, 120);
	}
	
	public void showNormalView(){};
	public void showNoDataView(){};
	public void showErrorView(){};
	public void showLoadingView(){};
	
	public void showProgress(String title, String message, boolean canCancel) {
		// An earlier dialog that is still showing is closed before progressDialog is replaced.
		if (mActivity != null) {
			dismissProgress();
			progressDialog = MyProgressDialog.show(mActivity, title,
					message, canCancel);
			progressDialog.setCanceledOnTouchOutside(canCancel);
		}
	}

	/**
	 * 关闭进度框
	 */
	public void dismissProgress() {
		// No check on the activity's finishing state here.
		if (progressDialog != null && isProgressShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 进度框是否显示
	 */
	public boolean isProgressShowing() {
		return progressDialog != null ? progressDialog.isShowing() : false;
	}
	
	/**
	 * 显示dialog
	 * @param msg
	 */
	public void showDialog(String msg, boolean canCancel) {
		// myDialog is used without a null check, so this relies on onCreate having run.
		myDialog.setCanceledOnTouchOutside(canCancel);
		myDialog.show(msg);
	}
	
	/**
	 * 关闭dialog
	 */
	public void dismissDialog() {
		if (myDialog != null && myDialog.isShowing() ) {
			myDialog.dismiss();
		}
	}
	
	
	/***
	 * 自定义alertDialog
	 * @param title 标题
	 * @param msg 内容
	 * @param positiveTxt 积极按钮的内容
	 * @param positiveListener 积极按钮的监听：如果没有积极按钮，此值可以为空
	 */
	public void showAlertDialog(String title, String msg, String positiveTxt,
			DialogInterface.OnClickListener positiveListener){
		// The null after the negative arguments is the dismiss listener, so these dialogs report
		// dismissal to nobody.
		showAlertDialog(mActivity, title, msg, positiveTxt, positiveListener, null,
				null, null, true, true);
	}
	
	/***
	 * 自定义alertDialog
	 * @param title 标题
	 * @param msg 内容
	 * @param positiveTxt 积极按钮的内容
	 * @param positiveListener 积极按钮的监听：如果没有积极按钮，此值可以为空
	 * @param negativeTxt 消极按钮的内容
	 * @param negativeListener 消极按钮的监听：如果没有消极按钮，此值可以为空
	 */
	public void showAlertDialog(String title, String msg, String positiveTxt,
			DialogInterface.OnClickListener positiveListener,
			String negativeTxt, DialogInterface.OnClickListener negativeListener) {
		showAlertDialog(mActivity, title, msg, positiveTxt, positiveListener, negativeTxt,
				negativeListener, null, true, true);
	}
	
	public void showAlertDialog(String title, String msg, String positiveTxt,
			DialogInterface.OnClickListener positiveListener,
			String negativeTxt, DialogInterface.OnClickListener negativeListener, boolean cancelable, boolean canBack) {
		showAlertDialog(mActivity, title, msg, positiveTxt, positiveListener, negativeTxt,
				negativeListener, null, cancelable, canBack);
	}

	/***
	 * 自定义alertDialog
	 * 
	 * @param title
	 *            : 标题
	 * @param msg
	 *            : 内容
	 * @param positiveTxt
	 *            : 积极按钮的内容
	 * @param positiveListener
	 *            : 积极按钮的监听：如果没有积极按钮，此值可以为空
	 * @param negativeTxt
	 *            : 消极按钮的内容
	 * @param negativeListener
	 *            : 消极按钮的监听：如果没有消极按钮，此值可以为空
	 */
	private void showAlertDialog(Context context, String title, String msg, String positiveTxt,
			DialogInterface.OnClickListener positiveListener,
			String negativeTxt, DialogInterface.OnClickListener negativeListener, 
			DialogInterface.OnDismissListener onDismissListener, boolean cancelable, boolean isCanBack) {
		HwsCustomDialog.Builder builder = new HwsCustomDialog.Builder(context);
		if (!Utils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!Utils.isEmpty(msg)) {
 			builder.setMessage(msg);
		}
		// As in the fragment, a button appears only when its text is non-empty.
		if (!Utils.isEmpty(positiveTxt)) {
			builder.setPositiveButton(positiveTxt, positiveListener);
		}
		if (!Utils.isEmpty(negativeTxt)) {
			builder.setNegativeButton(negativeTxt, negativeListener);
		}
		builder.setCancelable(cancelable);
		builder.setCanBack(isCanBack);
		HwsCustomDialog dialog = builder.create();
		dialog.setOnDismissListener(onDismissListener);
		// Shown without checking whether the activity is finishing.
		dialog.show();
	}
	
	
	public void toastMessage(String msg){
		if(msg != null){
			// Uses this, which is the same object as mActivity once onCreate has run.
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void toastMessage(int resId){
		Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}
	
	public void showToast(String text) {
		// Reuses one lazily created Toast kept in mToast, updating its text on each call.
		if (mToast == null) {
			mToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
		}
		mToast.setText(text);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}
	
}
