/*
 * Holds four extraction rules as strings, one each for the author, title, time and body of a
 * promotion article page. The class stores the rules only and applies none of them.
 */
package module.spread.bean;

import java.io.Serializable;

/**
 * 推广文章的提取规则：分别用于从文章网页中取出作者、标题、时间和正文
 */
public class ArtfePrep implements Serializable {

    private String author;
    private String title;
    private String time;
    private String content;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
