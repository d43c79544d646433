/*
 * Serializable holder pairing a list of KBeansEntity records with a list of KBeansTypeEntity
 * records, exposed through plain getters and setters; toString prints both lists for logging.
 */
package module.my.entiy;

import java.io.Serializable;
import java.util.List;

public class KBeansListEntity implements Serializable {

    /**
     * Both lists stay null until a setter or a deserializer fills them.
     */
    private List<KBeansEntity> lists;
    private List<KBeansTypeEntity> types;

    public List<KBeansEntity> getLists() {
        return lists;
    }

    public void setLists(List<KBeansEntity> lists) {
        this.lists = lists;
    }


    public List<KBeansTypeEntity> getTypes() {
        return types;
    }

    public void setTypes(List<KBeansTypeEntity> types) {
        this.types = types;
    }

    @Override
    public String toString() {
        return "KBeansListEntity{" +
                "lists=" + lists +
                ", types=" + types +
                '}';
    }
}
