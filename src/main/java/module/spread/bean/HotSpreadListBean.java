/*
 * One hot promotion article as listed: title, article address, cover image address and reader
 * count, all strings. HotsSpreadListAdapter shows every field but the address and adds a read
 * label to a non-empty count.
 */
package module.spread.bean;

import java.io.Serializable;

/**
 * 热门推广文章列表条目，由文章列表页面按规则解析得到
 */
public class HotSpreadListBean implements Serializable {

    private String title;
    private String url;
    private String img;
    private String readers;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getReaders() {
        return readers;
    }

    public void setReaders(String readers) {
        this.readers = readers;
    }
}
