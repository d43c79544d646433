/*
 * Represents one tutor team in the team list: its id, name, introduction and avatar, each a string
 * with plain accessors. TutorTeamListEntity holds a page of these entries.
 */
package module.tutor.entity;

import java.io.Serializable;

/**
 * 导师团列表条目
 */
public class TutorTeamEntity implements Serializable {

    /**
     * Kept as a string, so compare ids with equals rather than with ==.
     */
    private String id;
    private String name;
    private String intro;
    private String avatar;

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
