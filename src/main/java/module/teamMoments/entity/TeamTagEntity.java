package module.teamMoments.entity;

import java.io.Serializable;

/**
 * 产品组的素材标签，is_special 为 1 是系统标签。
 * 名称和类型（is_special）都相同即为同一标签：新加的标签还没有 tag_id，查重时只能比较这两项。
 */
public class TeamTagEntity implements Serializable {

    private String tag_id;
    private String tag_name;
    private String is_special;
    private boolean selected;

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getIs_special() {
        return is_special;
    }

    public void setIs_special(String is_special) {
        this.is_special = is_special;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Only tag_name and is_special take part; tag_id and selected are ignored. So "A"/"1" with
     * tag_id "5" equals "A"/"1" with no tag_id, while "A"/"1" does not equal "A"/"0". A null field
     * matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeamTagEntity)) {
            return false;
        }
        TeamTagEntity that = (TeamTagEntity) o;
        return (tag_name == null ? that.tag_name == null : tag_name.equals(that.tag_name))
                && (is_special == null ? that.is_special == null : is_special.equals(that.is_special));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal tags hash alike, computed as
        // 31*hash(name)+hash(is_special) with null counting as 0. Leaving selected out means
        // toggling selection does not move a tag inside a HashSet.
        return 31 * (tag_name == null ? 0 : tag_name.hashCode()) + (is_special == null ? 0 : is_special.hashCode());
    }
}
