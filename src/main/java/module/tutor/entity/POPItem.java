/*
 * Represents one entry of a pop-up filter list: an id, a display name and a selection flag,
 * serializable with plain accessors.
 */
package module.tutor.entity;

import java.io.Serializable;

/**
 * 弹出筛选列表中的一项
 */
public class POPItem implements Serializable {

    private String id;
    private String name;
    /**
     * Starts unselected, and only setIsSelected changes it, so a new item shows as unchosen until
     * a caller marks it.
     */
    private boolean isSelected = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
