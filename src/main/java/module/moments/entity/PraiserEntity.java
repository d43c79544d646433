/*
 * Serializable wrapper holding a list of Author entries, which toString prints.
 */
package module.moments.entity;

import java.io.Serializable;
import java.util.List;

public class PraiserEntity implements Serializable {

    /**
     * Stays null until setLists is called.
     */
    private List<Author> lists;

    public List<Author> getLists() {
        return lists;
    }

    public void setLists(List<Author> lists) {
        this.lists = lists;
    }

    @Override
    public String toString() {
        return "PraiserEntity{" +
                "lists=" + lists +
                '}';
    }
}
