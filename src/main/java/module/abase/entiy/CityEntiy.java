/*
 * Serializable record of a city: its id, its name and the id of the province it belongs to. All
 * three are strings taken as given.
 */
package module.abase.entiy;

import java.io.Serializable;

/**
 * 城市，parent_id 为所属省份 id
 */
public class CityEntiy implements Serializable {
    private String id;
    private String name;
    /**
     * Should match a ProvinceEntiy id, but nothing here enforces that link.
     */
    private String parent_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
