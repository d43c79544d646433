/*
 * Holds one comment: its author, id, text, like count and like flag, time, reply count and the
 * replies themselves, with every scalar value held as a String. getNewCommentItem builds an item
 * with every one of its own fields set. It also sets six fields on the new Author, so code that
 * reads them gets text rather than null.
 */
package module.driedFood.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import module.moments.entity.Author;

/**
 * 评论列表中的一条评论
 */
public class CommentItemEntity implements Serializable {

    /**
     * 作者对象
     */
    private Author user;
    /**
     * 评论ID
     */
    private String commentID;
    /**
     * 评论内容
     */
    private String content;
    /**
     * 评论赞的数量
     */
    private String zans;
    /**
     * 当前用户是否赞过
     */
    private String is_zan;
    /**
     * 评论发布时间
     */
    private String time;
    /**
     * 该评论下的回复数
     */
    private String count;
    /**
     * 评论回复列表
     */
    private List<CommentReplyEntity> replyLists;

    public Author getUser() {
        return user;
    }

    public void setUser(Author user) {
        this.user = user;
    }

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getZans() {
        return zans;
    }

    public void setZans(String zans) {
        this.zans = zans;
    }

    public String getIs_zan() {
        return is_zan;
    }

    public void setIs_zan(String is_zan) {
        this.is_zan = is_zan;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The reply count is text and is not tied to replyLists; adding a reply to the list does not
     * change it.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<CommentReplyEntity> getReplyLists() {
        return replyLists;
    }

    public void setReplyLists(List<CommentReplyEntity> replyLists) {
        this.replyLists = replyLists;
    }

    @Override
    public String toString() {
        return "CommentItemEntity{" +
                "user=" + user +
                ", commentID='" + commentID + '\'' +
                ", content='" + content + '\'' +
                ", zans='" + zans + '\'' +
                ", is_zan='" + is_zan + '\'' +
                ", time='" + time + '\'' +
                ", count='" + count + '\'' +
                ", replyLists=" + replyLists +
                '}';
    }

    /**
     * 创建一条内容为空的新评论，赞数和回复数为0，回复列表为空
     */
    public static CommentItemEntity getNewCommentItem() {
        CommentItemEntity commentItem = new CommentItemEntity();
        // The author gets empty strings instead of nulls so views that read uid, nick_name, avatar
        // and the other set fields receive text.
        Author user = new Author();
        user.setUid("");
        user.setNick_name("");
        user.setAvatar("");
        user.setIs_teacher("");
        user.setLevelimg("");
        user.setName_color("");

        // A fresh mutable ArrayList, so replies can be appended to the new item directly.
        List<CommentReplyEntity> replyLists = new ArrayList<>();

        commentItem.setUser(user);
        commentItem.setCommentID("");
        commentItem.setContent("");
        // The like count, like flag and reply count all start as the text "0", in keeping with
        // their String type.
        commentItem.setZans("0");
        commentItem.setIs_zan("0");
        // The time is the literal text 刚刚, not a timestamp, so nothing can parse it as a date.
        commentItem.setTime("刚刚");
        commentItem.setCount("0");
        commentItem.setReplyLists(replyLists);
        return commentItem;
    }
}
