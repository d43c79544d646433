/*
 * Wraps one page of the tutor list: the reported total as a string, which the list screen shows in
 * its header, and the tutors on that page.
 */
package module.tutor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 导师列表的一页
 */
public class TutorListInfoEntity implements Serializable {

    private String total;
    private List<TutorInfoEntity> lists;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<TutorInfoEntity> getLists() {
        return lists;
    }

    public void setLists(List<TutorInfoEntity> lists) {
        this.lists = lists;
    }
}
