/*
 * Describes one ad or carousel slide: a title, an image, a numeric type that decides how a tap is
 * handled, a url and an ExtraData holding a target page name and its id. According to the class
 * comment, type 0 opens url and any other value uses extra.
 */
package module.ws.entity;

import java.io.Serializable;

/**
 * 广告/轮播图。type 为 0 时点击打开 url，其他值按 extra.webview 打开对应页面，extra.id 为该页面的参数
 */
public class WsAdInfo implements Serializable {

    private String title;
    private String img;
    /**
     * A primitive int, so it is 0 until set, and 0 is the case that opens url.
     */
    private int type;
    private String url;
    /**
     * Null until set, so check it before reading it for a non-zero type.
     */
    private ExtraData extra;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ExtraData getExtra() {
        return extra;
    }

    public void setExtra(ExtraData extra) {
        this.extra = extra;
    }

    /**
     * webview：page、teacher、getvip、getcredits、course、article
     */
    public static class ExtraData implements Serializable {

        private String webview;
        /**
         * The string parameter for the page named by webview.
         */
        private String id;

        public String getWebview() {
            return webview;
        }

        public void setWebview(String webview) {
            this.webview = webview;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
