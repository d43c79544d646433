/*
 * Bundles one reply record: the replier, the reply text, a time string, the reader's own earlier
 * comment, and a nested Article with that article's id and title. The record is Serializable so it
 * can be passed between screens as one object. That only works at runtime if the Author assigned
 * to it is also Serializable; otherwise writing it throws NotSerializableException.
 */
package module.driedFood.entity;

import java.io.Serializable;

import module.moments.entity.Author;

/**
 * 回复我的：回复人、回复内容、时间、我原来的评论和所在文章
 */
public class ReplyToMyEntity implements Serializable {

    private Author replier;
    private String content;
    /**
     * time is stored as received text, and no parsing or time zone handling happens here.
     */
    private String time;
    private String myreply;
    private Article article;

    public Author getReplier() {
        return replier;
    }

    public void setReplier(Author replier) {
        this.replier = replier;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMyreply() {
        return myreply;
    }

    public void setMyreply(String myreply) {
        this.myreply = myreply;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    /**
     * 被评论的文章
     */
    public static class Article implements Serializable {

        /**
         * The underscore names carry over into the getter and setter names (getArticle_id), so any
         * code that fills this bean by property name depends on them.
         */
        private String article_id;
        private String article_title;

        public String getArticle_id() {
            return article_id;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public String getArticle_title() {
            return article_title;
        }

        public void setArticle_title(String article_title) {
            this.article_title = article_title;
        }
    }
}
