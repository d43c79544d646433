/*
 * Holds one posted moment: its content, image strings, copy count, time text, id, tags and top
 * flag, all stored as received. It also has an isExpand flag that defaults to false and changes
 * only through setExpand. Equality and hashing use mom_id alone, so two moments with the same id
 * match even when their content or expand state differ. toString concatenates the lists directly,
 * so null imgs or tags print as null instead of throwing.
 */
package module.teamMoments.entity;

import java.io.Serializable;
import java.util.List;

public class TeamMoment implements Serializable{

    private String content;
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    private List<String> imgs;
    public List<String> getImgs() {
        return imgs;
    }
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    private String copy_num;

    public String getCopy_num() {
        return copy_num;
    }

    public void setCopy_num(String copy_num) {
        this.copy_num = copy_num;
    }

    private String timestr;

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    private String mom_id;

    public String getMom_id() {
        return mom_id;
    }

    public void setMom_id(String mom_id) {
        this.mom_id = mom_id;
    }

    /**
     * Local expand state that is left out of equals and hashCode. Flipping it does not change how
     * the moment is found in a set or map.
     */
    private boolean isExpand = false;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    private List<TeamTagEntity> tags;

    public List<TeamTagEntity> getTags() {
        return tags;
    }

    public void setTags(List<TeamTagEntity> tags) {
        this.tags = tags;
    }

    private String is_top;

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TeamMoment that = (TeamMoment) o;

        // mom_id must be set on this object, because a null here throws NullPointerException. A
        // null mom_id on the other object only yields false.
        return mom_id.equals(that.mom_id);

    }

    @Override
    public int hashCode() {
        // Throws on a null mom_id, so a moment needs its id before it is stored in a hash-based
        // collection.
        return mom_id.hashCode();
    }

    @Override
    public String toString() {
        return "TeamMoment{" +
                "content='" + content + '\'' +
                ", imgs=" + imgs +
                ", is_top='" + is_top + '\'' +
                ", copy_num='" + copy_num + '\'' +
                ", timestr='" + timestr + '\'' +
                ", mom_id='" + mom_id + '\'' +
                ", tags=" + tags +
                ", isExpand=" + isExpand +
                '}';
    }
}
