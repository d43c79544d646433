/*
 * Picker item filled in by a single constructor call; name is the only field with a getter.
 */
package module.teach.entiy;

/**
 * 选择器（OptionsPickerView）中的一项，显示 name
 */
public class ProvinceBean {
    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Returning name lets any component that renders items through toString, such as a picker,
        // show the name.
        return name;
    }
}
