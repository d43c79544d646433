/*
 * Carries the detail of one tutor announcement, its title, body text and update time, as
 * serializable strings with plain accessors.
 */
package module.tutor.entity;

import java.io.Serializable;

/**
 * 导师公告详情
 */
public class TutorAfficheEntity implements Serializable {

    private String title;
    private String content;
    /**
     * Kept as a raw string, and nothing here parses or formats the time.
     */
    private String updatetime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
