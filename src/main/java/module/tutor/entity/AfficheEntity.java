/*
 * Holds one announcement shown on a tutor's home page as a serializable bean, an id and a title,
 * both strings set and read through plain accessors.
 */
package module.tutor.entity;

import java.io.Serializable;

/**
 * 导师主页上的公告
 */
public class AfficheEntity implements Serializable {

    private String affiche_id;
    private String title;

    public String getAffiche_id() {
        return affiche_id;
    }

    public void setAffiche_id(String affiche_id) {
        this.affiche_id = affiche_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
