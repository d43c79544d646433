/*
 * Holds one reply inside a comment's replyLists: who replied, to whom, which comment it belongs
 * to, and the text. getNewCommentReplyItem returns an item whose replier and replyto are separate
 * Author objects with empty-string fields, so filling in one does not alter the other.
 */
package module.driedFood.entity;

import java.io.Serializable;

import module.moments.entity.Author;

/**
 * 评论条目内的一条回复（即评论条目replyLists中的项）
 */
public class CommentReplyEntity implements Serializable {

    /**
     * 回复者对象
     */
    private Author replier;
    /**
     * 被回复者对象
     */
    private Author replyto;
    /**
     * 该评论ID
     */
    private String comment_id;
    /**
     * 回复的内容
     */
    private String replycontent;

    public Author getReplier() {
        return replier;
    }

    public void setReplier(Author replier) {
        this.replier = replier;
    }

    public Author getReplyto() {
        return replyto;
    }

    public void setReplyto(Author replyto) {
        this.replyto = replyto;
    }

    public String getComment_id() {
        return comment_id;
    }


    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    @Override
    public String toString() {
        return "CommentReplyEntity{" +
                "replier=" + replier +
                ", replyto=" + replyto +
                ", comment_id='" + comment_id + '\'' +
                ", replycontent='" + replycontent + '\'' +
                '}';
    }

    /**
     * 创建一条内容为空的新回复，回复者和被回复者的字段均为空
     */
    public static CommentReplyEntity getNewCommentReplyItem() {
        CommentReplyEntity item = new CommentReplyEntity();

        // Each Author is its own new object; if replier and replyto shared one instance, a change
        // to either would show up in both.
        Author replier = new Author();
        replier.setUid("");
        replier.setNick_name("");
        replier.setAvatar("");
        replier.setIs_teacher("");
        replier.setLevelimg("");
        replier.setName_color("");

        Author replyto = new Author();
        replyto.setUid("");
        replyto.setNick_name("");
        replyto.setAvatar("");
        replyto.setIs_teacher("");
        replyto.setLevelimg("");
        replyto.setName_color("");

        item.setReplier(replier);
        item.setReplyto(replyto);
        // The id and the text start as empty strings, not null, so string calls on them work
        // before they are filled in.
        item.setComment_id("");
        item.setReplycontent("");
        return item;
    }

}
