/*
 * Builds a styled modal dialog from one inflated layout. The nested Builder collects a title, a
 * message or custom view, up to two buttons with listeners, a close icon and two cancel flags.
 * Each setter only stores a value and returns the builder, so calls chain in any order and no view
 * is touched until create() runs. create() hides the title, buttons and content area when their
 * text is empty, and every visible button dismisses the dialog before it calls its listener.
 */
package common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.ws.R;

import common.utils.Utils;

/**
 * 自定义Dialog
 */
public class HwsCustomDialog extends Dialog {

    /**
     * Uses the platform's default dialog theme; create() uses the two-argument form with its own
     * style instead.
     */
    public HwsCustomDialog(Context context) {
        super(context);
    }

    public HwsCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the settings until create() turns them into views; one builder can call create() again
     * and each call inflates a new layout and dialog.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        private View contentView;
        /**
         * isCanBack feeds Dialog.setCancelable (back key) and isCancelable feeds
         * setCanceledOnTouchOutside, so the names map the other way round from the Dialog methods;
         * both default to true.
         */
        private Boolean isCanBack = true;
        private Boolean isCancelable = true;
        private Boolean showCloseBtn = false;
        /**
         * When set, this styled text is applied after the plain message, so it replaces it and
         * even shows when the plain message is empty.
         */
        private SpannableStringBuilder spannableStringBuildermessage;
        /**
         * Zero means "keep the layout's colour", so a colour value of exactly 0 cannot be applied
         * to the positive button; messageColor follows the same rule.
         */
        private int textColor = 0;

        private int messageColor = 0;

        /**
         * The Context is kept for resource lookups, inflation and as the dialog's owner, so it
         * must be non-null before any int-based setter or create() runs.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        //设置消息颜色
        public Builder setMessageColor(int color){
            this.messageColor=color;
            return this;
        }
        public Builder setMessage(int message) {
            // The resource is resolved at call time through the builder's Context, so the stored
            // text is fixed before create().
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setSpannableStringBuilder(SpannableStringBuilder sb) {
            this.spannableStringBuildermessage = sb;
            return this;
        }

        public Builder setCanBack(Boolean iscb) {
            this.isCanBack = iscb;
            return this;
        }

        public Builder setCancelable(Boolean iscb) {
            this.isCancelable = iscb;
            return this;
        }

        public Builder setShowCloseBtn(Boolean showflag) {
            this.showCloseBtn = showflag;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * This is the only overload that sets textColor, and the colour is applied to the positive
         * button alone.
         */
        public Builder setPositiveButton(String positiveButtonText, int textColor,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            this.textColor = textColor;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Inflates the layout, sets the title, buttons, close icon and content in that order, then
         * applies the two cancel flags and returns the dialog unshown; the caller still has to
         * call show().
         */
        public HwsCustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final HwsCustomDialog dialog = new HwsCustomDialog(context, R.style.HwsDialog);
            // Inflated with a null parent, so the root's XML layout parameters are not applied;
            // the wrap-content parameters passed on the next line size it instead.
            View layout = inflater.inflate(R.layout.hws_dialog_layout, null);
            LinearLayout llyContentView = (LinearLayout) layout.findViewById(R.id.llyContentView);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            // With no title the message is centred at 14sp in color3; with a title it is top-left
            // at 12sp in color9. A non-zero messageColor, applied later, overrides either colour.
            if (Utils.isEmpty(title)) {
                layout.findViewById(R.id.llyTitle).setVisibility(View.GONE);
                ((TextView) layout.findViewById(R.id.message)).setGravity(Gravity.CENTER);
                ((TextView) layout.findViewById(R.id.message)).setTextColor(context.getResources().getColor(R.color.color3));
                ((TextView) layout.findViewById(R.id.message)).setTextSize(14);
            } else {
                layout.findViewById(R.id.llyTitle).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(com.cjj.R.id.title)).setText(title);
                ((TextView) layout.findViewById(R.id.message)).setGravity(Gravity.TOP | Gravity.LEFT);
                ((TextView) layout.findViewById(R.id.message)).setTextColor(context.getResources().getColor(R.color.color9));
                ((TextView) layout.findViewById(R.id.message)).setTextSize(12);
            }
            // set positive button
            if (Utils.isEmpty(positiveButtonText)) {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.VISIBLE);
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                //设置确定按钮文字颜色
                if (textColor != 0) {
                    ((Button) layout.findViewById(R.id.positiveButton)).setTextColor(textColor);
                }
                // Dismisses first, then reports BUTTON_POSITIVE with the dialog; a null listener
                // simply closes the dialog.
                layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (positiveButtonClickListener != null)
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // set negative button
            if (Utils.isEmpty(negativeButtonText)) {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.VISIBLE);
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                // Same order as the positive button: dismiss, then report BUTTON_NEGATIVE if a
                // listener exists.
                layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeButtonClickListener != null)
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            // The close icon only dismisses; it calls neither button listener.
            if (showCloseBtn) {
                layout.findViewById(R.id.ivClose).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                layout.findViewById(R.id.ivClose).setVisibility(View.GONE);
            }

            // set the content message
            if (contentView != null) {
                // A custom view takes precedence: the message and styled text are ignored, and
                // removeAllViews clears whatever the layout put in the container before adding it.
                llyContentView.setVisibility(View.VISIBLE);
                llyContentView.removeAllViews();
                llyContentView.addView(contentView);
            } else {
                // An empty plain message hides the container, but the styled-text check below can
                // make it visible again.
                if (Utils.isEmpty(message)) {
                    llyContentView.setVisibility(View.GONE);
                } else {
                    llyContentView.setVisibility(View.VISIBLE);
                    //主要内容
                    TextView tvMessage = (TextView) layout.findViewById(R.id.message);
                    if (tvMessage != null) {
                        tvMessage.setText(message);
                    }
                    //修改主要内容字体颜色
                    if(messageColor != 0){
                        // Runs after the gravity branch at the top, so it wins over the color3 or
                        // color9 set there.
                        tvMessage.setTextColor(messageColor);
                    }
                }
                // Checked after the plain message, so when both are set the styled text is what
                // remains on screen.
                if (spannableStringBuildermessage != null) {
                    llyContentView.setVisibility(View.VISIBLE);
                    TextView tvMessage = (TextView) layout.findViewById(R.id.message);
                    if (tvMessage != null) {
                        tvMessage.setText(spannableStringBuildermessage);
                    }
                }
            }

            // The same layout was already added with wrap-content parameters above; this call sets
            // it as the window content again at the end.
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(isCancelable);// 设置点击Dialog外部区域是否关闭Dialog
            dialog.setCancelable(isCanBack);// 设置是否可按back键关闭
            return dialog;
        }
    }
}
