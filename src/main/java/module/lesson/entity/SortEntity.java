/*
 * Serializable sort option with display text, a request value and a UI selection flag. Unlike
 * CategoryEntity it does not override equals, so two options compare by reference.
 */
package module.lesson.entity;

import java.io.Serializable;

/**
 * 课程排序方式：txt 为显示文字，value 为请求时的 order_type。
 */
public class SortEntity implements Serializable {

    private String txt;
    private String value;
    private boolean isSelected = false;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
