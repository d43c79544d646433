/*
 * A page found by search: the owner's uid, an avatar address and the page title, all strings.
 * Being Serializable, it can be passed whole between screens.
 */
package module.search.entity;

import java.io.Serializable;

/**
 * 搜索结果中的微商主页
 */
public class WsInfoEntity implements Serializable {

    private String uid;
    private String avatar;
    private String page_title;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPage_title() {
        return page_title;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }
}
