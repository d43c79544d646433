/*
 * One promotion article found by search: title, article address, cover image address, reader count
 * and a date text, all strings. HotsSpreadListAdapter's sibling, SearchHotsSpreadListAdapter,
 * shows all of these except the address.
 */
package module.spread.bean;

import java.io.Serializable;

/**
 * 搜索到的热门推广文章条目，由搜索结果的 XML 解析得到
 */
public class SearchHotSpreadListBean implements Serializable {

    private String title;
    private String url;
    private String img;
    private String readers;
    /**
     * Used as the row's date text by SearchHotsSpreadListAdapter and shown unformatted.
     */
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
