/*
 * Plain record of one saved item: its id, title and cover image, all strings set through setters.
 * CollectionAdapter shows thumb and title.
 */
package module.collection.bean;

/**
 * 收藏的文章或课程：id、标题和封面
 */
public class collectionsbean {
    // 文章 id 或课程 id
    private String id;
    private String title;
    private String thumb;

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
