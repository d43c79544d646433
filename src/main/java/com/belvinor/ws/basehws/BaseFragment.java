/*
 * A base fragment that gives subclasses shared helpers for progress spinners, a reusable message
 * dialog, custom alert dialogs and toasts, all tied to the host activity captured in onAttach.
 * mActivity is the state every helper relies on, so a helper called before attachment sees null.
 * The shorter showAlertDialog overloads fill in defaults (no button colour, cancelable, back
 * allowed, no close button) and pass down to one of two private builders, one for plain text and
 * one for a spannable message. Both builders register this fragment as the dismiss listener and
 * show the dialog only while the activity is not finishing.
 */
package com.belvinor.ws.basehws;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.ws.R;

import common.utils.LogUtil;
import common.utils.Utils;
import common.views.HwsCustomDialog;
import common.views.MyDialog;
import common.views.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements DialogInterface.OnDismissListener{
	
	/**
	 * Set in onAttach and read by every dialog and toast helper below; null until the fragment is
	 * attached.
	 */
	public Activity mActivity;
	public MyProgressDialog progressDialog;
	public MyDialog myDialog;
	private Toast mToast;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The message dialog is built here and not in a field initializer because it needs
		// mActivity, which onAttach sets first; before this runs, showDialog finds myDialog null
		// and does nothing.
		myDialog = new MyDialog(mActivity, R.style.my_dialog_theme, null, 120, 120);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * These have empty bodies and do nothing unless a subclass overrides them.
	 */
	public void showNormalView(){};
	public void showNoDataView(){};
	public void showErrorView(){};
	public void showLoadingView(){};
	
	public void showProgress(String title, String message, boolean canCancel) {
		// If a progress dialog is already showing, the call is ignored, so the first title and
		// message stay on screen and no second dialog is stacked.
		if (mActivity != null && !mActivity.isFinishing() && !isProgressShowing()) {
			progressDialog = MyProgressDialog.show(mActivity, title,
					message, canCancel);
			progressDialog.setCanceledOnTouchOutside(canCancel);
		}
	}

	/**
	 * 关闭进度框
	 */
	public void dismissProgress() {
		// Skipped while the activity is finishing, so the dialog is left as it is in that case.
		if (mActivity != null && !mActivity.isFinishing() && progressDialog != null && isProgressShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 进度框是否显示
	 */
	public boolean isProgressShowing() {
		// A null progressDialog, meaning showProgress has never succeeded, counts as not showing.
		return progressDialog != null ? progressDialog.isShowing() : false;
	}
	
	/**
	 * 显示dialog
	 * @param msg
	 */
	public void showDialog(String msg, boolean canCancel) {
		// Does nothing if the dialog is already visible, so a second call does not replace the
		// message shown.
		if(myDialog != null && !myDialog.isShowing()){
			myDialog.setCanceledOnTouchOutside(canCancel);
			myDialog.show(msg);
		}
	}
	
	/**
	 * 关闭dialog
	 */
	public void dismissDialog() {
		if (myDialog != null && myDialog.isShowing()&&!(mActivity.isFinishing())) {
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
		// Passes 0 for the colour, meaning the default positive button, and no negative button.
		showAlertDialog(mActivity, title, msg, 0, positiveTxt, positiveListener, null,
				null, true, true);
	}
	
	/***
	 * 自定义alertDialog
	 * @param title 标题
	 * @param spannableStringBuilder 内容
	 * @param positiveTxt 积极按钮的内容
	 * @param positiveListener 积极按钮的监听：如果没有积极按钮，此值可以为空
	 */
	public void showAlertDialog(String title, SpannableStringBuilder spannableStringBuilder, String positiveTxt,
			DialogInterface.OnClickListener positiveListener){
		// Routes to the spannable builder, which keeps any coloured spans in the message.
		showAlertDialog(mActivity, title, spannableStringBuilder, 0, positiveTxt, positiveListener, null,
				null, true, true);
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
		showAlertDialog(mActivity, title, msg, 0, positiveTxt, positiveListener, negativeTxt,
				negativeListener, true, true);
	}
	
	public void showAlertDialog(String title, String msg, int textColor, String positiveTxt,
			DialogInterface.OnClickListener positiveListener,
			String negativeTxt, DialogInterface.OnClickListener negativeListener) {
		showAlertDialog(mActivity, title, msg, textColor, positiveTxt, positiveListener, negativeTxt,
				negativeListener, true, true);
	}
	
	public void showAlertDialog(String title, String msg, String positiveTxt,
			DialogInterface.OnClickListener positiveListener,
			String negativeTxt, DialogInterface.OnClickListener negativeListener, boolean cancelable, boolean canBack) {
		showAlertDialog(mActivity, title, msg, 0, positiveTxt, positiveListener, negativeTxt, negativeListener,
				cancelable, canBack);
	}
	
	/**
	 * The close button is off for this entry point; use the overload with showCloseBtn to turn it
	 * on.
	 */
	public void showAlertDialog(Context context, String title, String msg, int postionBtnColor, String positiveTxt,
			DialogInterface.OnClickListener positiveListener,
			String negativeTxt, DialogInterface.OnClickListener negativeListener, boolean cancelable, boolean isCanBack) {
		showAlertDialog(context, title, msg, postionBtnColor, positiveTxt, positiveListener, negativeTxt, negativeListener,
				cancelable, isCanBack, false);
	}
	
	public void showAlertDialog(Context context, String title, String msg, String positiveTxt,
			DialogInterface.OnClickListener positiveListener,
			String negativeTxt, DialogInterface.OnClickListener negativeListener, boolean cancelable, boolean isCanBack, boolean showCloseBtn) {
		showAlertDialog(context, title, msg, 0, positiveTxt, positiveListener, negativeTxt, negativeListener,
				cancelable, isCanBack, showCloseBtn);
	}
	
	/***
	 * 自定义alertDialog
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
	private void showAlertDialog(Context context, String title, String msg, int postionBtnColor, String positiveTxt,
			DialogInterface.OnClickListener positiveListener,
			String negativeTxt, DialogInterface.OnClickListener negativeListener, boolean cancelable, boolean isCanBack, boolean showCloseBtn) {
		HwsCustomDialog.Builder builder = new HwsCustomDialog.Builder(context);
		// Title, message and each button are added only when their text is non-empty, so a null or
		// empty positiveTxt leaves out the positive button even if a listener is given.
		if (!Utils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!Utils.isEmpty(msg)) {
 			builder.setMessage(msg);
		}
		if (!Utils.isEmpty(positiveTxt)) {
			builder.setPositiveButton(positiveTxt, positiveListener);
		}
		// With a non-zero colour the positive button is set a second time, now with that colour; a
		// colour without positive text has no effect.
		if(postionBtnColor != 0 && !Utils.isEmpty(positiveTxt)){
			builder.setPositiveButton(positiveTxt, postionBtnColor, positiveListener);
		}
		if (!Utils.isEmpty(negativeTxt)) {
			builder.setNegativeButton(negativeTxt, negativeListener);
		}
		builder.setCancelable(cancelable);
		builder.setCanBack(isCanBack);
		builder.setShowCloseBtn(showCloseBtn);
		HwsCustomDialog dialog = builder.create();
		// Every dialog built here reports its dismissal to this fragment's onDismiss.
		dialog.setOnDismissListener(this);
		// The dialog is built even when the activity is finishing, but is only shown while it is
		// not.
		if(mActivity!=null&&(!mActivity.isFinishing())){
			dialog.show();
		}
	}
	
	/***
	 * 自定义alertDialog
	 * @param title 标题
	 * @param spannableStringBuilderMessage 内容(含红色字体）
	 * @param postionBtnColor 积极按钮颜色
	 * @param positiveTxt 积极按钮的内容
	 * @param positiveListener 积极按钮的监听：如果没有积极按钮，此值可以为空
	 * @param negativeTxt 消极按钮的内容
	 * @param negativeListener 消极按钮的监听：如果没有消极按钮，此值可以为空
	 */
	private void showAlertDialog(Context context, String title, SpannableStringBuilder spannableStringBuilderMessage, int postionBtnColor, String positiveTxt,
			DialogInterface.OnClickListener positiveListener,
			String negativeTxt, DialogInterface.OnClickListener negativeListener, 
			boolean cancelable, boolean isCanBack) {
		HwsCustomDialog.Builder builder = new HwsCustomDialog.Builder(context);
		if (!Utils.isEmpty(title)) {
			builder.setTitle(title);
		}
		// Only null is checked here, so an empty builder is still set as the message.
		if (spannableStringBuilderMessage != null) {
 			builder.setSpannableStringBuilder(spannableStringBuilderMessage);
		}
		if (!Utils.isEmpty(positiveTxt)) {
			builder.setPositiveButton(positiveTxt, positiveListener);
		}
		if(postionBtnColor != 0 && !Utils.isEmpty(positiveTxt)){
			builder.setPositiveButton(positiveTxt, postionBtnColor, positiveListener);
		}
		if (!Utils.isEmpty(negativeTxt)) {
			builder.setNegativeButton(negativeTxt, negativeListener);
		}
		builder.setCancelable(cancelable);
		builder.setCanBack(isCanBack);
		// This variant never shows a close button.
		builder.setShowCloseBtn(false);
		HwsCustomDialog dialog = builder.create();
		dialog.setOnDismissListener(this);
		if(mActivity!=null&&(!mActivity.isFinishing())){
			dialog.show();
		}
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
	public HwsCustomDialog.Builder createAlertDialog(String title, String msg, String positiveTxt,
			DialogInterface.OnClickListener positiveListener,
			String negativeTxt, DialogInterface.OnClickListener negativeListener) {
		// Returns the configured builder without creating or showing a dialog; the caller must
		// call create and show, and no dismiss listener or cancel settings are applied.
		HwsCustomDialog.Builder builder = new HwsCustomDialog.Builder(mActivity);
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
		return builder;
	}
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
	
	public void toastMessage(String msg){
		// A null message shows nothing, while an empty string still shows an empty toast.
		if(msg != null){
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void toastMessage(int resId){
		Toast.makeText(mActivity, mActivity.getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 自定义Toast
	 * @param msg0
	 * @param msg1
	 */
	@SuppressLint("InflateParams")
	public void toastMessage(String msg0, String msg1){
		if(mActivity != null){
			// Inflated with a null parent because a toast's custom view has no container in this
			// layout.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.toast_view, null);
			TextView toastMsg0 = (TextView) view.findViewById(R.id.toastMsg0);
			TextView toastMsg1 = (TextView) view.findViewById(R.id.toastMsg1);
			// No toast is shown when both messages are null; if one is null or empty, only its
			// TextView is hidden, so a single line can be shown.
			if((toastMsg0 != null || toastMsg1 != null) && (msg0 != null || msg1 != null)){
				if(Utils.isEmpty(msg0)){
					toastMsg0.setVisibility(View.GONE);
				}else{
					toastMsg0.setVisibility(View.VISIBLE);
					toastMsg0.setText(msg0);
				}
				if(Utils.isEmpty(msg1)){
					toastMsg1.setVisibility(View.GONE);
				}else{
					toastMsg1.setVisibility(View.VISIBLE);
					toastMsg1.setText(msg1);
				}
				Toast toast = new Toast(mActivity);
				// Placed at the bottom of the screen, 200 pixels up from the edge.
				toast.setGravity(Gravity.BOTTOM, 0, 200);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(view);
				toast.show();
			}
		}
	}
	
	/**
	 * 自定义居中Toast
	 * @param msg0
	 * @param msg1
	 * @param mGravity
	 */
	@SuppressLint("InflateParams")
	public void toastMessage(String msg0, String msg1, int mGravity){
		if(mActivity != null){
			View view = LayoutInflater.from(mActivity).inflate(R.layout.toast_view, null);
			TextView toastMsg0 = (TextView) view.findViewById(R.id.toastMsg0);
			TextView toastMsg1 = (TextView) view.findViewById(R.id.toastMsg1);
			List<Integer> interlist = new ArrayList<Integer>();
			// Collects the index of each character of msg1 that Utils.matcherReg accepts, one
			// character at a time.
			for (int i = 0; msg1 != null && i < msg1.length(); i++) { 
	            if (Utils.matcherReg(String.valueOf(msg1.charAt(i)))) { 
	                interlist.add(i); 
	            } 
	        } 
			SpannableStringBuilder style=new SpannableStringBuilder(msg1 == null ? "" : msg1);
			for (int i = 0; i < interlist.size(); i ++) {
				LogUtil.d(String.valueOf(interlist.get(i)) + ", ");
				// Each collected index gets a one-character red span; for a three-character msg1
				// where only index 2 matches, the span covers [2, 3).
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.progress_red)), interlist.get(i), interlist.get(i) + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);   
			}
			if((toastMsg0 != null || toastMsg1 != null) && (msg0 != null || msg1 != null)){
				if(Utils.isEmpty(msg0)){
					toastMsg0.setVisibility(View.GONE);
				}else{
					toastMsg0.setVisibility(View.VISIBLE);
					toastMsg0.setText(msg0);
				}
				if(Utils.isEmpty(msg1)){
					toastMsg1.setVisibility(View.GONE);
				}else{
					toastMsg1.setVisibility(View.VISIBLE);
					toastMsg1.setText(msg1);
				}
				// Replaces the plain text set just above with the styled copy; for a null msg1
				// this sets an empty string.
				toastMsg1.setText(style);
				Toast toast = new Toast(mActivity);
				// The gravity comes from the caller and is used with no offset.
				toast.setGravity(mGravity, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(view);
				toast.show();
			}
		}
	}
	
	public void showToast(String text) {
		// One Toast instance is made lazily and kept in mToast, and later calls reuse it with new
		// text.
		if (mToast == null) {
			mToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
		}
		mToast.setText(text);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	/*** 
	 * 跳转到登录页
	 * 
	 * @return true：已经登录过 false：未登录过
	 */
	public boolean isLogined() {
		// When the user is not logged in, a prompt is shown whose positive button starts the login
		// screen through HwsHelper and whose negative button only closes it; the method returns
		// false at once without waiting for a choice.
		if (!Utils.isLogined(mActivity)) {// 没有登录过
			showAlertDialog("提示", "您还未登录", "去登录",
					new DialogInterface.OnClickListener() {
 						@Override
						public void onClick(DialogInterface dialog, int which) {
							HwsHelper.getInstance(mActivity).StartLoginIntent();
						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			return false;
		} else {
			return true;
		}
	}
}
