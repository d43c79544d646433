/*
 * Holds one tool entry as WsToolsAdapter shows it: an id, a type, a name, an HTML description, an
 * image URL and an extra parameter, all strings with plain accessors. Unlike the other entities,
 * it is not Serializable.
 */
package module.wsTools.entity;

/**
 * 微商工具条目
 */
public class WsToolEntity {
    private String id;
    // 工具类型，如 "jiafenshenqi"、"tuanduisucai"、"tuiguangshenqi"
    private String type;
    private String name;
    // 描述，可含 HTML 标签
    private String desc;
    /**
     * The image address that WsToolsAdapter passes to ImageLoader for the row icon.
     */
    private String image;
    // 附加参数，如引流工具的链接
    private String other;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
