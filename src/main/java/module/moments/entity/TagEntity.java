/*
 * Serializable tag model whose getId/getName and setId/setName forward to the tag_id/tag_name
 * accessors, so both name pairs read and write the same two fields. recommend and fixed hold
 * string flags, and isSelected is an in-memory selection flag.
 */
package module.moments.entity;

import java.io.Serializable;

public class TagEntity implements Serializable {

    private String tag_id;
    private String tag_name;
    /**
     * Both flags default to "0" when never set.
     */
    private String recommend = "0";
    private String fixed = "0";

    /**
     * GlobalFavTags and TagTextView use these short names; equals is not overridden, so
     * GlobalFavTags compares id and name itself.
     */
    public String getId() {
        return getTag_id();
    }

    public void setId(String id) {
        setTag_id(id);
    }

    public String getName() {
        return getTag_name();
    }

    public void setName(String name) {
        setTag_name(name);
    }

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

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    /**
     * Not transient, so it is serialized with the tag and also shows in toString.
     */
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getFixed() {
        return fixed;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }


    @Override
    public String toString() {
        return "TagEntity{" +
                "tag_id='" + tag_id + '\'' +
                ", tag_name='" + tag_name + '\'' +
                ", recommend='" + recommend + '\'' +
                ", fixed='" + fixed + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
