/*
 * Pairs a group name with a list of MyStudentEntity. The setter stores the caller's list reference
 * as is and the getter returns that same reference, which stays null until set.
 */
package module.teach.entiy;

import java.io.Serializable;
import java.util.List;

public class GroupMembers implements Serializable{
    private String gname;
    private List<MyStudentEntity> lists;

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public List<MyStudentEntity> getLists() {
        return lists;
    }

    public void setLists(List<MyStudentEntity> lists) {
        this.lists = lists;
    }
}
