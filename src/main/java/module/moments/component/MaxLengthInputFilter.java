/*
 * Limits text input by weighted length. It first sums the weight of the text that stays outside
 * the replaced range. It then adds the incoming characters one at a time and cuts the insertion at
 * the first character that goes over the cap, telling the listener when it cuts.
 */
package module.moments.component;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 按字符宽度限制输入长度: 汉字等非ASCII字符算2, 其它算1; 超出时截断并回调OnInputListener
 */
public class MaxLengthInputFilter implements InputFilter {

    private final int maxLength;
    private OnInputListener onInputListener;

    public MaxLengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    private static int charLength(char c) {
        // Any char at or above 128 counts 2, so a cap of 10 allows 10 ASCII letters or 5 Chinese
        // characters.
        return c < 128 ? 1 : 2;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Weight of the text that survives the edit: all of dest except the dstart..dend range
        // being replaced.
        int kept = 0;
        for (int i = 0; i < dest.length(); i++) {
            if (i < dstart || i >= dend) {
                kept += charLength(dest.charAt(i));
            }
        }
        int keep = end;
        for (int i = start; i < end; i++) {
            kept += charLength(source.charAt(i));
            if (kept > maxLength) {
                keep = i;
                break;
            }
        }
        if (keep == end) {
            // Null tells the framework to accept the source unchanged.
            return null;
        }
        if (onInputListener != null) {
            onInputListener.onOutOfMaxLength(maxLength);
        }
        // Example: cap 4 with "ab" already present (weight 2), typing two Chinese chars: 2+2=4
        // fits, then 4+2=6 is over, so only the first is kept. If even the first char does not
        // fit, an empty sequence is returned and nothing is inserted.
        return source.subSequence(start, keep);
    }

    public interface OnInputListener {
        void onOutOfMaxLength(int maxLength);
    }
}
