/*
 * An article found by search, holding only an id and a title; SArticleAdapter displays just the
 * title.
 */
package module.search.entity;

import java.io.Serializable;

/**
 * 搜索结果中的文章
 */
public class ArticleEntity implements Serializable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
