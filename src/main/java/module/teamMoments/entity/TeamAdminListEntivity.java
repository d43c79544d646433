/*
 * Carries two totals as strings, total_all and total_manage, next to a list of TeamAuthor entries.
 * Nothing ties either total to the size of that list.
 */
package module.teamMoments.entity;

import java.io.Serializable;
import java.util.List;

public class TeamAdminListEntivity implements Serializable{

    private String total_all;
    private String total_manage;

    public String getTotal_all() {
        return total_all;
    }

    public void setTotal_all(String total_all) {
        this.total_all = total_all;
    }

    public String getTotal_manage() {
        return total_manage;
    }

    public void setTotal_manage(String total_manage) {
        this.total_manage = total_manage;
    }

    public List<TeamAuthor> getLists() {
        return lists;
    }

    public void setLists(List<TeamAuthor> lists) {
        this.lists = lists;
    }

    /**
     * Declared after its accessors, which Java allows. It stays null until setLists is called.
     */
    private List<TeamAuthor> lists;

    @Override
    public String toString() {
        // Calls lists.toString(), so this throws NullPointerException while lists is null. The two
        // totals are concatenated directly and print as null if unset.
        return "TeamAdminListEntivity{" +
                "total_all='" + total_all + '\'' +
                ", total_manage='" + total_manage + '\'' +
                ", lists=" + lists.toString() +
                '}';
    }
}
