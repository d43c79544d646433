/*
 * Holds a single URL string, with a plain getter and setter and no checks.
 */
package module.common.entity;

/**
 * 介绍页：要在 WebView 中打开的地址
 */
public class IntroduceEntity {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
