/*
 * A notification record with every column held as a string: message id, title, a target id and a
 * type that decide what opens, a read flag and a time in seconds. It does not implement
 * Serializable, so it cannot be put into an Intent or Bundle as a Serializable extra.
 */
package module.my.entiy;

/**
 * 消息通知，存在本地数据库的 notice 表里
 */
public class NoticeEntiy {
    /**
     * Identifies the message itself, whereas notice_id points at the object the notice opens.
     */
    private String msgid;
    /**
     * Plain display text; the class does no trimming or length checks.
     */
    private String notice_title;
    // 按 notice_type 打开的对象 id
    private String notice_id;
    // 如 "page"、"teacher_page"、"msg_url"、"start_course"、"article"、"moment_copy"
    private String notice_type;
    // "0" 未读 "1" 已读
    private String isread;
    // 时间，秒
    private String notice_time;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public String getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getNotice_time() {
        return notice_time;
    }

    public void setNotice_time(String notice_time) {
        this.notice_time = notice_time;
    }
}
