/*
 * Holds one about-us row: a title, its content and an action string for what a tap does, all as
 * plain strings.
 */
package module.my.entiy;

/**
 * 关于我们的一行：标题、内容和点击动作
 */
public class About_us_entiy {
    private String title;
    // 内容；action 为 "call_phone" 时是电话号码
    private String desc;
    /**
     * Free text; this class defines no allowed values.
     */
    private String action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
