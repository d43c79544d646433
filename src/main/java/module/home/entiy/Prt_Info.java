/*
 * Plain holder for one saved information item with three string properties and no logic. Unlike
 * SHARE_INFO, it is not Serializable, so it cannot be put into an Intent extra as a Serializable.
 */
package module.home.entiy;

/**
 * 收藏的资讯：标题、正文和发布时间
 */
public class Prt_Info {
    private String info_title;
    private String info_body;
    /**
     * create_time is a raw string, so parse it before comparing or sorting by time.
     */
    private String create_time;

    public String getInfo_title() {
        return info_title;
    }

    public void setInfo_title(String info_title) {
        this.info_title = info_title;
    }

    public String getInfo_body() {
        return info_body;
    }

    public void setInfo_body(String info_body) {
        this.info_body = info_body;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
