/*
 * Serializable sort option whose selection flag is set by the caller; SortListAdapter reads
 * getSort_name and isSelected to draw the option.
 */
package module.teamMoments.entity;

import java.io.Serializable;

/**
 * 素材列表的排序方式：sort_id 为请求参数，sort_name 为显示文字。
 */
public class SortEntity implements Serializable {

    private String sort_id;
    private String sort_name;
    /**
     * Defaults to false, so a newly created option stays unselected until setSelected is called.
     */
    private boolean isSelected = false;

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
