/*
 * Holds a user's summary figures and profile flags as String fields, each with a setter and a
 * getter. Nothing is computed or checked, and every value is null until its setter runs. Counts
 * such as credits, follow and fans, flags such as is_teacher and sign_status, and the VIP start
 * and end times all stay as text, so callers parse them before doing arithmetic or date
 * comparisons.
 */
package module.my.bean;

public class MyBean {

    private String  sign_status ;
    private String  credits ;  //积分

    /**
     * replyme is declared below its accessors; with no initialiser, that placement changes
     * nothing.
     */
    public String getReplyme() {
        return replyme;
    }

    public void setReplyme(String replyme) {
        this.replyme = replyme;
    }

    private String replyme;
    private String  follow ;
    private String  fans ;
    private String  name_color ;
    /**
     * A String rather than a boolean, so test it with equals against the expected text.
     */
    private String  is_teacher;
    private String  level;
    private String  level_img;
    /**
     * endviptime and addviptime are independent strings; nothing here checks that the end comes
     * after the start.
     */
    private String  endviptime;
    private String  mytask;
    private String  vip_group;
    private String  addviptime;

    public void setSign_status(String sign_status) {
        this.sign_status = sign_status;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public void setName_color(String name_color) {
        this.name_color = name_color;
    }
    public void setIs_teacher(String is_teacher) {
        this.is_teacher = is_teacher;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public void setLevel_img(String level_img) {
        this.level_img = level_img;
    }
    public void setEndviptime(String endviptime) {
        this.endviptime = endviptime;
    }
    public void setMytask(String mytask) {
        this.mytask = mytask;
    }
    public void setVip_group(String vip_group) {
        this.vip_group = vip_group;
    }
    public void setAddviptime(String addviptime) {
        this.addviptime = addviptime;
    }

    public String getSign_status() {
        return sign_status;
    }

    public String getCredits() {
        return credits;
    }

    public String getFollow() {
        return follow;
    }

    public String getFans() {
        return fans;
    }

    public String getName_color() {
        return name_color;
    }

    public String getIs_teacher() {
        return is_teacher;
    }

    public String getLevel() {
        return level;
    }

    public String getLevel_img() {
        return level_img;
    }

    public String getEndviptime() {
        return endviptime;
    }

    public String getMytask() {
        return mytask;
    }

    public String getVip_group() {
        return vip_group;
    }

    public String getAddviptime() {
        return addviptime;
    }
}
