/*
 * Serializable category with a display name and a UI selection flag. Equality and hash code depend
 * only on category_id, so the name and the selection are ignored when comparing.
 */
package module.lesson.entity;

import java.io.Serializable;

/**
 * 课程分类。两个分类的 category_id 相同即视为同一分类（筛选列表与页面传入的分类比较时用到）。
 */
public class CategoryEntity implements Serializable {

    private String category_id;
    private String category;
    /**
     * Not part of equals or hashCode, so toggling it never changes an item's identity in a set or
     * map.
     */
    private boolean isSelected = false;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CategoryEntity)) {
            return false;
        }
        String otherId = ((CategoryEntity) o).category_id;
        // Null-safe: two null ids count as equal. Ids "3" and "3" match even if the category names
        // differ.
        return category_id == null ? otherId == null : category_id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals treating two null ids as
        // equal.
        return category_id == null ? 0 : category_id.hashCode();
    }
}
