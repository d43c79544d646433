/*
 * Plain holder for a partner flag, the current and last request times, the request spacing and a
 * user id. Every value is a String, so any comparison of the times or spacing must parse them
 * first; nothing here computes or checks them.
 */
package module.abase.biz;

/**
 * 搭档
 */

public class Partner {

    /**
     * These fields have package access, so classes in module.abase.biz can read them without the
     * getters.
     */
    String partner_flag;
    String rq_nowtime;
    String rq_lasttime;
    //请求间隔
    String rq_spacing;
    //用户id
    String uid;

    public String getRq_spacing() {
        return rq_spacing;
    }
    public void setRq_spacing(String rq_spacing) {
        this.rq_spacing = rq_spacing;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPartner_flag() {
        return partner_flag;
    }

    public void setPartner_flag(String partner_flag) {
        this.partner_flag = partner_flag;
    }

    public String getRq_nowtime() {
        return rq_nowtime;
    }

    public void setRq_nowtime(String rq_nowtime) {
        this.rq_nowtime = rq_nowtime;
    }

    public String getRq_lasttime() {
        return rq_lasttime;
    }

    public void setRq_lasttime(String rq_lasttime) {
        this.rq_lasttime = rq_lasttime;
    }

}
