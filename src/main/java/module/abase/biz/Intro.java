/*
 * Holds a single URL string, with a plain getter and setter and no checks.
 */
package module.abase.biz;

/**
 * 介绍页地址（大咖推荐、使用帮助等），服务器返回的 url
 */
public class Intro {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
