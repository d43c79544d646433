// Stand-in for the picker library's OptionsPickerView (not served by any registry): one wheel
// showing the items' text (toString); 确定 hands the chosen index to OnOptionsSelectListener.
package com.aituling.uipickview;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        /** 只有一个滚轮，option2 与 options3 总为 0 */
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker options;
    private ArrayList<T> items = new ArrayList<T>();
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        options = addWheel();
    }

    public void setPicker(ArrayList<T> optionsItems) {
        items = optionsItems;
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        options.setDisplayedValues(null);
        options.setMinValue(0);
        options.setMaxValue(texts.length - 1);
        options.setDisplayedValues(texts);
        options.setValue(0);
    }

    /** 字号，单位 sp */
    public void setWheelTextSize(float size) {
        if (Build.VERSION.SDK_INT >= 29) {
            options.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    context.getResources().getDisplayMetrics()));
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        optionsSelectListener = listener;
    }

    @Override
    protected void onSubmit() {
        if (optionsSelectListener != null && !items.isEmpty()) {
            optionsSelectListener.onOptionsSelect(options.getValue(), 0, 0);
        }
    }
}
