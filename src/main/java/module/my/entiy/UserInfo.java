/*
 * Carries the profile handled by the edit-profile screen: names, gender, trade, region, contact
 * fields, self-introduction and four visibility flags. Ids sit next to their display text, such as
 * page_trade with page_trade_txt and province with province_txt. Nothing here keeps a pair in
 * step, so setting one leaves the other unchanged. Province and district ids are ints while the
 * trade id is a string, so callers convert each differently. Being Serializable, the whole profile
 * can be passed between screens at once.
 */
package module.my.entiy;

import java.io.Serializable;

/**
 * 编辑资料页的用户资料；各 *_public 为 0 公开、1 不公开
 */
public class UserInfo implements Serializable {
    private String nick_name;
    private String true_name;
    // "0" 男 "1" 女 "2" 保密
    private String gender;
    // 行业 id
    private String page_trade;
    /**
     * Label for page_trade; it is stored separately and never derived from the id.
     */
    private String page_trade_txt;
    /**
     * A primitive int, so an unset province reads as 0 rather than null.
     */
    private int province;
    private String province_txt;
    /**
     * Also defaults to 0 when unset; district_txt has to be updated alongside it by the caller.
     */
    private int district;
    private String district_txt;
    /**
     * Login phone number; whether it is shown to others is governed by mobile_public.
     */
    private String login_mobile;
    private String login_email;
    private String qq;
    private String wx;
    // 个人简介
    private String page_desc;
    /**
     * The default 0 means public, so a freshly built object marks the mobile number as public
     * until this is set to 1.
     */
    private int mobile_public;
    /**
     * Same 0 or 1 rule as mobile_public, applied to login_email; qq_public and wx_public follow it
     * for qq and wx.
     */
    private int email_public;
    private int qq_public;
    private int wx_public;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPage_trade() {
        return page_trade;
    }

    public void setPage_trade(String page_trade) {
        this.page_trade = page_trade;
    }

    public String getPage_trade_txt() {
        return page_trade_txt;
    }

    public void setPage_trade_txt(String page_trade_txt) {
        this.page_trade_txt = page_trade_txt;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public String getProvince_txt() {
        return province_txt;
    }

    public void setProvince_txt(String province_txt) {
        this.province_txt = province_txt;
    }

    public int getDistrict() {
        return district;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public String getDistrict_txt() {
        return district_txt;
    }

    public void setDistrict_txt(String district_txt) {
        this.district_txt = district_txt;
    }

    public String getLogin_mobile() {
        return login_mobile;
    }

    public void setLogin_mobile(String login_mobile) {
        this.login_mobile = login_mobile;
    }

    public String getLogin_email() {
        return login_email;
    }

    public void setLogin_email(String login_email) {
        this.login_email = login_email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getPage_desc() {
        return page_desc;
    }

    public void setPage_desc(String page_desc) {
        this.page_desc = page_desc;
    }

    public int getMobile_public() {
        return mobile_public;
    }

    public void setMobile_public(int mobile_public) {
        this.mobile_public = mobile_public;
    }

    public int getEmail_public() {
        return email_public;
    }

    public void setEmail_public(int email_public) {
        this.email_public = email_public;
    }

    public int getQq_public() {
        return qq_public;
    }

    public void setQq_public(int qq_public) {
        this.qq_public = qq_public;
    }

    public int getWx_public() {
        return wx_public;
    }

    public void setWx_public(int wx_public) {
        this.wx_public = wx_public;
    }
}
