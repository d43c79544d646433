/*
 * Groups a list of moment entries with a tag list, a sort list, a follow value and a count. Each
 * field is stored and returned as the same reference with no checks. It defines no toString, so
 * printing it gives the default Object form.
 */
package module.teamMoments.entity;

import java.io.Serializable;
import java.util.List;

public class TeamMomentsListEntity implements Serializable{



    private List<TeamMomentEntity> lists;

    public List<TeamMomentEntity> getLists() {
        return lists;
    }

    public void setLists(List<TeamMomentEntity> lists) {
        this.lists = lists;
    }

    private List<TeamTagEntity> taglist;

    public List<TeamTagEntity> getTaglist() {
        return taglist;
    }

    public void setTaglist(List<TeamTagEntity> taglist) {
        this.taglist = taglist;
    }

    private List<SortEntity> sortlist;

    public List<SortEntity> getSortlist() {
        return sortlist;
    }

    public void setSortlist(List<SortEntity> sortlist) {
        this.sortlist = sortlist;
    }

    private String follow;

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }
    /**
     * The count arrives as a string. Callers that need a number must parse it and handle null
     * themselves.
     */
    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
