/*
 * Wraps a list of TeamAuthor members. toString calls lists.toString(), so it throws
 * NullPointerException unless lists has been set.
 */
package module.teamMoments.entity;

import java.io.Serializable;
import java.util.List;

public class TeamMemberEntity implements Serializable{
    private List<TeamAuthor> lists;

    public List<TeamAuthor> getLists() {
        return lists;
    }

    public void setLists(List<TeamAuthor> lists) {
        this.lists = lists;
    }

    @Override
    public String toString() {
        return "TeamMemberEntity{" +
                "lists=" + lists.toString() +
                '}';
    }
}
