/*
 * Serializable data holder for one moment: its text, a list of image strings, tags, a copy count,
 * a time string, an id, the list of likers with a like total and a liked flag. All values are set
 * and read through plain accessors; nothing is derived or checked. isExpand is view state rather
 * than content, defaulting to false. Serializing a Moment also serializes its tags and likes
 * lists, so their elements must be Serializable, as TagEntity is.
 */
package module.moments.entity;

import java.io.Serializable;
import java.util.List;

public class Moment implements Serializable {


    private String content;
    private List<String> imgs;
    private List<TagEntity> tags;
    /**
     * Counts and flags here are kept as strings, so callers parse or compare them as text.
     */
    private String copy_num;
    private String timestr;
    private String mom_id;
    /**
     * Not transient, so a serialized copy keeps the expanded state; it is also printed by
     * toString.
     */
    private boolean isExpand = false;



    /**
     * Null until setLikes is called; nothing here keeps it in step with total_likes.
     */
    private List<Author> likes;
    //点赞总数
    private String total_likes;
    //返回是否点赞了
    private String is_likes;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public List<TagEntity> getTags() {
        return tags;
    }

    public void setTags(List<TagEntity> tags) {
        this.tags = tags;
    }

    public String getCopy_num() {
        return copy_num;
    }

    public void setCopy_num(String copy_num) {
        this.copy_num = copy_num;
    }

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public String getMom_id() {
        return mom_id;
    }

    public void setMom_id(String mom_id) {
        this.mom_id = mom_id;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public List<Author> getLikes() {
        return likes;
    }

    public void setLikes(List<Author> likes) {
        this.likes = likes;
    }

    public String getTotal_likes() {
        return total_likes;
    }

    public void setTotal_likes(String total_likes) {
        this.total_likes = total_likes;
    }

    public String getIs_likes() {
        return is_likes;
    }

    public void setIs_likes(String is_likes) {
        this.is_likes = is_likes;
    }

    @Override
    public String toString() {
        return "Moment{" +
                "content='" + content + '\'' +
                ", imgs=" + imgs +
                ", tags=" + tags +
                ", copy_num='" + copy_num + '\'' +
                ", timestr='" + timestr + '\'' +
                ", mom_id='" + mom_id + '\'' +
                ", likes=" + likes +
                ", total_likes='" + total_likes + '\'' +
                ", is_likes='" + is_likes + '\'' +
                ", isExpand=" + isExpand +
                '}';
    }
}
