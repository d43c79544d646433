/*
 * A serializable record for one student: seven String fields that start null and one selection
 * flag that starts false, all read and written through plain accessors. Nothing here fills sortKey
 * or indexKey, so callers must set them before relying on them. toString lists all eight fields,
 * quoting each String but not the boolean.
 */
package module.teach.entiy;

import java.io.Serializable;

public class MyStudentEntity implements Serializable {
    private String uid;
    private String name;
    private String avatar;
    private String is_teacher;
    private String tags;

    /**
     * sortKey and indexKey are set only through their setters; nothing here computes them from
     * name.
     */
    private String sortKey;
    private String indexKey;
    private String name_color;
    /**
     * The only non-String field, and the only one with a default value; a new instance starts
     * unselected.
     */
    private boolean isSelected = false;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getIs_teacher() {
		return is_teacher;
	}
	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getSortKey() {
		return sortKey;
	}
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
	public String getIndexKey() {
		return indexKey;
	}
	public void setIndexKey(String indexKey) {
		this.indexKey = indexKey;
	}
    public String getName_color() {
        return name_color;
    }

    public void setName_color(String name_color) {
        this.name_color = name_color;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter is named setIsSelected while the getter is isSelected(), so tools that pair
     * accessors by name see them as unrelated.
     */
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // For a fresh instance, toString ends with isSelected=false and no quotes around it.
        return "MyStudentEntity{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", is_teacher='" + is_teacher + '\'' +
                ", tags='" + tags + '\'' +
                ", sortKey='" + sortKey + '\'' +
                ", indexKey='" + indexKey + '\'' +
                ", name_color='" + name_color + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
