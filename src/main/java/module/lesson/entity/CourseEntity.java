/*
 * Serializable course record. Every field, including times, counts, prices and yes/no flags, is
 * stored as a String with a plain getter and setter. No conversion or validation happens here, so
 * the numeric or boolean meaning is left to the code that reads each value.
 */
package module.lesson.entity;

import java.io.Serializable;

/**
 * 课程。时间为秒数；status：1=正在上课，2=即将开课，3=已结束；type：0=免费，1=收费，2=密码
 */
public class CourseEntity implements Serializable {

    private String id;
    private String title;
    private String thumb;
    private String course_intro;
    private String course_url;
    /**
     * Seconds as text, per the class note. Parse it to long first, then multiply by 1000 for
     * millisecond APIs such as java.util.Date: "1500000000" becomes 1500000000000L.
     */
    private String starttime;
    /**
     * Same seconds-as-text format as starttime, so the same conversion applies.
     */
    private String endtime;
    private String btime;
    /**
     * Status code held as text: compare with equals("1") and not ==, since two equal strings need
     * not be the same object.
     */
    private String status;
    private String txt;
    /**
     * Student count as text; parse it before any arithmetic or comparison.
     */
    private String student;
    /**
     * Type code as text; like status, compare it by value with equals.
     */
    private String type;
    /**
     * Price as text, with no format check; parse it before arithmetic. For example, "9.9" gives
     * 9.9 through Double.parseDouble.
     */
    private String price;
    private String password;
    private String register;
    /**
     * This and the following fields are flag-like values kept as strings; nothing here turns them
     * into booleans, so readers compare them as text.
     */
    private String is_pay;
    private String is_verify;
    private String is_getrecord;
    private String favorite;
    private String downloaded;
    private String hxgroupid;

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

    public String getCourse_intro() {
        return course_intro;
    }

    public void setCourse_intro(String course_intro) {
        this.course_intro = course_intro;
    }

    public String getCourse_url() {
        return course_url;
    }

    public void setCourse_url(String course_url) {
        this.course_url = course_url;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public String getIs_getrecord() {
        return is_getrecord;
    }

    public void setIs_getrecord(String is_getrecord) {
        this.is_getrecord = is_getrecord;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(String downloaded) {
        this.downloaded = downloaded;
    }

    public String getHxgroupid() {
        return hxgroupid;
    }

    public void setHxgroupid(String hxgroupid) {
        this.hxgroupid = hxgroupid;
    }
}
