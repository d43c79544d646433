/*
 * Wraps one page of the tutor team list: the reported total as a string, plus the TutorTeamEntity
 * items on that page.
 */
package module.tutor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 导师团列表的一页
 */
public class TutorTeamListEntity implements Serializable {

    private String total;
    private List<TutorTeamEntity> lists;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<TutorTeamEntity> getLists() {
        return lists;
    }

    public void setLists(List<TutorTeamEntity> lists) {
        this.lists = lists;
    }
}
