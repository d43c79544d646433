/*
 * Holds a tag count as text next to the list of tags. Nothing keeps tagnum in step with the size
 * of lists, so the two can disagree.
 */
package module.teamMoments.entity;

import java.io.Serializable;
import java.util.List;

public class TeamTagListEntity implements Serializable{
    private String tagnum;
    public String getTagnum() {
        return tagnum;
    }
    public void setTagnum(String tagnum) {
        this.tagnum = tagnum;
    }

    private List<TeamTagEntity> lists;

    public List<TeamTagEntity> getLists() {
        return lists;
    }

    public void setLists(List<TeamTagEntity> lists) {
        this.lists = lists;
    }
}
