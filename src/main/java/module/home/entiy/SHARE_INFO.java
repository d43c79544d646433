/*
 * Groups the four values a share action needs into one Serializable object, so a screen can hand
 * them to another screen as a single extra.
 */
package module.home.entiy;

import java.io.Serializable;

/**
 * 分享内容：标题、描述、链接和图片
 */
public class SHARE_INFO implements Serializable {
    private String title;
    private String desc;
    private String url;
    /**
     * img and url are plain strings, and nothing here checks that they are well-formed URLs.
     */
    private String img;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
