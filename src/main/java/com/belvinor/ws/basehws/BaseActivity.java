/*
 * Base Activity that gives subclasses shared helpers for progress dialogs, a reusable message
 * dialog, builder-made alert dialogs and toasts. onCreate stores the activity in mActivity and
 * builds myDialog, so the helpers work from onCreate onward. progressDialog and mToast are created
 * lazily and are replaced or reused on later calls. The showAlertDialog overloads fill in defaults
 * and all end in the twelve-argument version, which builds a fresh HwsCustomDialog each time. The
 * four show…View methods do nothing here; subclasses may override them.
 */
package com.belvinor.ws.basehws;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.belvinor.ws.R;

import common.utils.Utils;
import common.views.HwsCustomDialog;
import common.views.MyDialog;
import common.views.MyProgressDialog;

/**
 * 基础的Activity
 */
public class BaseActivity extends Activity {

    /**
     * Set to this in onCreate and null before then. The null checks in showProgress and showDialog
     * rely on this to skip work.
     */
    public Activity mActivity;

    public MyDialog myDialog;
    public MyProgressDialog progressDialog;

    /**
     * Single Toast reused by showToast, so consecutive calls update one toast instead of creating
     * a new one each time.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        init();
    }

    /**
     * Built once per onCreate. It is reused by every showDialog and dismissDialog call rather than
     * recreated.
     */
    private void init() {
    	myDialog = new MyDialog(mActivity, R.style.my_dialog_theme, null, 120, 120);
    }

    /**
     * 获取自定义的Dialog
     */
    public MyDialog getMyDialog() {
        return myDialog;
    }

    /**
     * 页面正常显示
     */
    public void showNormalView() {
    }
    
    /**
     * 加载出错
     */
    public void showErrorView(){
    }
    /**
     * 暂无数据
     */
    public void showNoDataView(){
    }
    /**
     * 网络加载页面
     */
    public void showLoadingView() {
    }

    /**
     * Each call dismisses any earlier progress dialog before replacing progressDialog.
     * isCancel also controls cancel on touch outside.
     */
    public void showProgress(String title, String message, boolean isCancel) {
        // Dismissing first keeps at most one progress dialog tracked. Without this step, the old
        // dialog would lose its only reference here while still on screen.
        if (mActivity != null) {
            dismissProgress();
            progressDialog = MyProgressDialog.show(mActivity, title, message, isCancel);
            progressDialog.setCanceledOnTouchOutside(isCancel);
        }
    }

    public void dismissProgress() {
        // progressDialog is not cleared after dismissing, so isProgressShowing answers from the
        // old instance's isShowing until the next showProgress replaces it.
        if (progressDialog != null && isProgressShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isProgressShowing() {
        return progressDialog != null ? progressDialog.isShowing() : false;
    }

    public void showDialog(String message,boolean isCancel) {
    	if (mActivity != null) {
    		// Reuses the single myDialog built in init instead of creating a new dialog, and
    		// applies the outside-touch setting before each show.
    		myDialog.setCanceledOnTouchOutside(isCancel);
    		myDialog.show(message);
    	}
    }

    public void dismissDialog() {
    	if (myDialog != null && myDialog.isShowing()) {
    		myDialog.dismiss();
        }
    }

    /**
     * 显示对话框
     */
    public void showAlertDialog(String title, String message, String okText, DialogInterface.OnClickListener onClickListener) {
        // The shorter overloads fill missing arguments with defaults: message color 0, no cancel
        // button or dismiss listener unless given, and cancelable and canBack true. All reach the
        // twelve-argument version with showCloseBtn false.
        showAlertDialog(mActivity, title, message, 0, okText, onClickListener, null, null, null, true, true);
    }

    public void showAlertDialog(String title, String message, int mesColor, String okText, DialogInterface.OnClickListener onClickListener,
                                String cancelText, DialogInterface.OnClickListener onClickListener2) {
        showAlertDialog(mActivity, title, message, mesColor, okText, onClickListener, cancelText, onClickListener2, null
                , true, true);
    }

    public void showAlertDialog(String title, String message, String okText, DialogInterface.OnClickListener onClickListener,
                                String cancelText, DialogInterface.OnClickListener onClickListener2) {
        showAlertDialog(mActivity, title, message, 0, okText, onClickListener, cancelText, onClickListener2, null, true,
                true);
    }

    /**
     * 显示对话框
     */
    public void showAlertDialog(String title, String message, String okText, DialogInterface.OnClickListener onClickListener,
                                String cancelText, DialogInterface.OnClickListener onClickListener2, boolean cancelable, boolean canBack) {
        showAlertDialog(mActivity, title, message, 0, okText, onClickListener, cancelText, onClickListener2, null,
                cancelable, canBack);
    }

    /**
     * 显示对话框
     */
    public void showAlertDialog(Context context, String title, String message,int messageColor,
                                String okText, DialogInterface.OnClickListener onClickListener,
                                String cancelText, DialogInterface.OnClickListener onClickListener2, DialogInterface.OnDismissListener onDismiss,
                                boolean cancelable, boolean canBack) {
    	showAlertDialog(context, title, message, messageColor, okText, onClickListener, cancelText, onClickListener2, onDismiss,
    			cancelable, canBack, false);
    }
    
    /**
     * 显示对话框
     */
    public void showAlertDialog(Context context, String title, String message,int messageColor,
    		String okText, DialogInterface.OnClickListener onClickListener,
    		String cancelText, DialogInterface.OnClickListener onClickListener2, DialogInterface.OnDismissListener onDismiss,
    		boolean cancelable, boolean canBack, boolean showCloseBtn) {
    	// A new dialog is built on each call and not stored, so this class cannot dismiss it
    	// later; only onDismiss reports when it closes.
    	HwsCustomDialog.Builder builder = new HwsCustomDialog.Builder(context);
    	// Each text part is added only when Utils.isEmpty reports it as non-empty. For example,
    	// okText "OK" with a null cancelText gives a dialog with just a positive button, and
    	// onClickListener2 is then ignored.
    	if(!Utils.isEmpty(title)) {
    		builder.setTitle(title);
    	}
    	if(!Utils.isEmpty(message)) {
    		 builder.setMessage(message);
    	}
    	if(!Utils.isEmpty(okText)) {
    		 builder.setPositiveButton(okText, onClickListener);
    	}
    	if(!Utils.isEmpty(cancelText)) {
    		 builder.setNegativeButton(cancelText, onClickListener2);
    	}
        builder.setMessageColor(messageColor);
    	builder.setCancelable(cancelable);
    	builder.setCanBack(canBack);
    	builder.setShowCloseBtn(showCloseBtn);
    	
    	 HwsCustomDialog dlg = builder.create();
         dlg.setOnDismissListener(onDismiss);
         dlg.show();
    }

    /**
     * 文本Toast
     */
    public void toastMessage(String msg) {
        // Null messages are dropped silently, while an empty string is still shown.
        if (msg != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void toastMessage(int stringId) {
        // No guard here: getString throws Resources.NotFoundException for an id that does not
        // exist. This must be called after onCreate, since mActivity is set there.
        Toast.makeText(mActivity, mActivity.getResources().getString(stringId), Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        // The first call creates the Toast. Later calls update its text and reset its duration
        // before show, so the same toast object is shown again.
        if (mToast == null) {
            mToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
