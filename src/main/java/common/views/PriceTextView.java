/*
 * Shows a price with its integer part and decimal part in two text appearances. setText strips any
 * ¥ sign, reformats a numeric string to two decimals, optionally puts ¥ back in front, then
 * applies style0 up to and including the point and style1 after it.
 */
package common.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class PriceTextView extends TextView {
    private Context mContext;

    public PriceTextView(Context context) {
        super(context);
        mContext = context;
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    /**
     * An overload beside TextView's own setText; style0 and style1 are text appearance style
     * resource ids.
     */
    public void setText(String content, int style0, int style1, boolean showYuan) {
        // Null or empty input returns at once and leaves the current text in place.
        if (content == null || content.length() < 1) return;
        content=content.replace("¥","");
        // Text that fails to parse skips formatting and keeps the stripped text; numbers become
        // two decimals, e.g. 5 gives "5.00" and 1234.567 gives "1234.57".
        try {
            double b=Double.parseDouble(content);
            DecimalFormat fnum = new DecimalFormat("##0.00");
            content=fnum.format(b);
        } catch (Exception e) {

        }
        // With showYuan, "12.50" becomes "¥12.50": the point is at 3, so style0 covers "¥12." and
        // style1 covers "50".
        if (showYuan)
            content = "¥" + content;
        int index = content.indexOf(".");
        SpannableString sizeSpannable = new SpannableString(content);
        // A leading point gets style1 from index 1 to the end; the point itself stays unstyled.
        if (content.startsWith(".")) {
            //小数点
            sizeSpannable.setSpan(new TextAppearanceSpan(mContext,
                            style1), 1,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (content.endsWith(".")) {
            // A trailing point gets style0 from index 1, so the first character stays unstyled.
            sizeSpannable.setSpan(new TextAppearanceSpan(mContext,
                            style0), 1,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (index == -1) {
            // Without a point the whole string uses style0.
            sizeSpannable.setSpan(new TextAppearanceSpan(mContext,
                    style0), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sizeSpannable.setSpan(new TextAppearanceSpan(mContext,
                            style0), 0,
                    index + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sizeSpannable.setSpan(new TextAppearanceSpan(mContext,
                            style1), index + 1,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // SPANNABLE keeps the spans attached so they render.
        setText(sizeSpannable, BufferType.SPANNABLE);

    }


}
