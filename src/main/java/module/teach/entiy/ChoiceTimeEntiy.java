/*
 * Serializable option in a time choice list: a display title, a min value kept as a string, and a
 * select flag that marks whether the option is currently chosen.
 */
package module.teach.entiy;

import java.io.Serializable;

/**
 * 可选的时间项
 */
public class ChoiceTimeEntiy implements Serializable {
    private String title;
    private String min;
    private boolean select;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
