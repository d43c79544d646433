/*
 * Serializable record of a province: its id, its name and its list of CityEntiy children. The
 * setter stores the list reference itself, so the caller and this object share one list.
 */
package module.abase.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * 省份，son 为其下的城市
 */
public class ProvinceEntiy implements Serializable {
    private String id;
    private String name;
    /**
     * May be null if never set. ListCityAdapter counts a null list as zero rows.
     */
    private List<CityEntiy> son;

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

    public List<CityEntiy> getSon() {
        return son;
    }

    public void setSon(List<CityEntiy> son) {
        this.son = son;
    }
}
