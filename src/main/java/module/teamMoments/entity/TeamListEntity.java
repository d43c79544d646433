/*
 * Splits teams into two lists of TeamEntity, list_mine and list_join. toString calls toString on
 * both lists, so it throws NullPointerException unless both have been set.
 */
package module.teamMoments.entity;

import java.io.Serializable;
import java.util.List;

public class TeamListEntity implements Serializable {

    private List<TeamEntity> list_mine;
    public List<TeamEntity> getList_mine() {
        return list_mine;
    }
    public void setList_mine(List<TeamEntity> list_mine) {
        this.list_mine = list_mine;
    }
    private List<TeamEntity> list_join;
    public List<TeamEntity> getList_join() {
        return list_join;
    }
    public void setList_join(List<TeamEntity> list_join) {
        this.list_join = list_join;
    }

    @Override
    public String toString() {
        // Each TeamEntity prints its own fields, including isSelected, so the output shows the
        // current selection state.
        return "TeamListEntity{" +
                "list_mine=" + list_mine.toString() +
                ", list_join=" + list_join.toString() +
                '}';
    }
}
