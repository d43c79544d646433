/*
 * Holds one application status response as a tree of plain value objects. The outer object keeps
 * seven references (status, edit info, price, reason, download link, teacher, teacher add-on),
 * each typed by a nested static class. Nothing here validates or derives values: each setter
 * stores its argument as given, each getter hands back that same reference, and every field stays
 * null until set. All leaf values are Strings apart from one list of certificate strings, so any
 * number, time or flag is text that callers must parse. The nested classes are static, so they can
 * be built without an outer instance and attached afterwards.
 */
package module.my.bean;

import java.util.List;

public class Applystatusbean {
    /**
     * Null until setStatus runs, so a chain such as getStatus().getTxt() throws
     * NullPointerException on a bean whose status was never set; the same holds for every nested
     * reference here.
     */
    private StatusEntity status;
    private EditInfoEntity edit_info;
    private PriceEntity price;
    private ReasonEntity reason;

    /**
     * Returns the outer download link object. It is unrelated to the String down_url inside
     * EditInfoEntity; the two are set independently and nothing here keeps them in step.
     */
    public DownUrlEntity getDown_url() {
        return down_url;
    }

    public void setDown_url(DownUrlEntity down_url) {
        this.down_url = down_url;
    }

    /**
     * Declared after its accessors, which Java allows; with no initialiser, its position has no
     * effect on construction.
     */
    private DownUrlEntity down_url;
    public void setStatus(StatusEntity status) {
        this.status = status;
    }
    public void setEdit_info(EditInfoEntity edit_info) {
        this.edit_info = edit_info;
    }
    public void setPrice(PriceEntity price) {
        this.price = price;
    }
    public void setReason(ReasonEntity reason) {
        this.reason = reason;
    }
    public StatusEntity getStatus() {
        return status;
    }
    public EditInfoEntity getEdit_info() {
        return edit_info;
    }
    public PriceEntity getPrice() {
        return price;
    }
    public ReasonEntity getReason() {
        return reason;
    }
    /**
     * Wraps a single url string, so a missing link can show up either as a null entity or as an
     * entity with a null url, and callers must handle both cases.
     */
    public static class DownUrlEntity {

        private String url;

        public void setUrl(String url) {
            this.url = url;
        }


        public String getUrl() {
            return url;
        }

    }
    /**
     * Carries only display text, with no code or status alongside it.
     */
    public static class ReasonEntity {
        private String txt;
        public void setTxt(String txt) {
            this.txt = txt;
        }
        public String getTxt() {
            return txt;
        }

    }
    /**
     * Groups two parallel price tiers, young and senior, each held in four String forms: the raw
     * price, a text, an rmb value and a type. They are stored independently, so nothing guarantees
     * that price_young_rmb matches price_young or that the text agrees with either.
     */
    public static class PriceEntity {
        private String price_young;
        private String price_senior;
        /**
         * Two separate link strings, stored without any check of their format.
         */
        private String url;
        private String certificate_url;
        private String price_young_txt;
        private String price_senior_txt;
        private String price_young_rmb;
        private String price_senior_rmb;

        public String getPrice_young_type() {
            return price_young_type;
        }

        public void setPrice_young_type(String price_young_type) {
            this.price_young_type = price_young_type;
        }

        public String getPrice_senior_type() {
            return price_senior_type;
        }

        public void setPrice_senior_type(String price_senior_type) {
            this.price_senior_type = price_senior_type;
        }

        /**
         * Sits between the accessors but pairs with price_senior_type below as the type field of
         * each tier.
         */
        private String price_young_type;

        public String getPrice_young_rmb() {
            return price_young_rmb;
        }

        public void setPrice_young_rmb(String price_young_rmb) {
            this.price_young_rmb = price_young_rmb;
        }

        public String getPrice_senior_rmb() {
            return price_senior_rmb;
        }

        public void setPrice_senior_rmb(String price_senior_rmb) {
            this.price_senior_rmb = price_senior_rmb;
        }

        private String price_senior_type;

        public void setPrice_young(String price_young) {
            this.price_young = price_young;
        }
        public void setPrice_young_txt(String price_young_txt) {
            this.price_young_txt = price_young_txt;
        }
        public void setPrice_senior(String price_senior) {
            this.price_senior = price_senior;
        }

        public void setPrice_senior_txt(String price_senior_txt) {
            this.price_senior_txt = price_senior_txt;
        }

        public void setUrl(String url) {
            this.url = url;
        }
        public void setCertificate_url(String certificate_url) {
            this.certificate_url = certificate_url;
        }

        public String getPrice_young() {
            return price_young;
        }
        public String getPrice_young_txt() {
            return price_young_txt;
        }

        public String getPrice_senior() {
            return price_senior;
        }
        public String getPrice_senior_txt() {
            return price_senior_txt;
        }

        public String getUrl() {
            return url;
        }
        public String getCertificate_url() {
            return certificate_url;
        }
    }
    /**
     * Every field is a String except certificate, including createtime and updatetime. Those
     * timestamps are kept in whatever text form they were set with and compare only as strings
     * until parsed.
     */
    public static class EditInfoEntity {
        private String uid;
        private String true_name;
        private String phone;
        private String wechat;
        private String address;
        private String team_num;
        private String skill;

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        private String intro;
        private String idcard;
        private String self_book;
        private String idcard_img;
        private String createtime;
        private String updatetime;
        /**
         * A plain String link, distinct from the outer DownUrlEntity field of the enclosing class.
         */
        private String down_url;
        /**
         * May be null or empty. getCertificate returns this stored list itself, so edits made
         * through the returned list change this bean.
         */
        private List<String> certificate;
        public void setUid(String uid) {
            this.uid = uid;
        }
        public void setTrue_name(String true_name) {
            this.true_name = true_name;
        }
        public void setPhone(String phone) {
            this.phone = phone;
        }
        public void setWechat(String wechat) {
            this.wechat = wechat;
        }
        public void setAddress(String address) {
            this.address = address;
        }
        public void setTeam_num(String team_num) {
            this.team_num = team_num;
        }
        public void setSkill(String skill) {
            this.skill = skill;
        }
        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }
        public void setSelf_book(String self_book) {
            this.self_book = self_book;
        }
        public void setIdcard_img(String idcard_img) {
            this.idcard_img = idcard_img;
        }
        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }
        public void setDown_url(String down_url) {
            this.down_url = down_url;
        }
        public void setCertificate(List<String> certificate) {
            this.certificate = certificate;
        }
        public String getUid() {
            return uid;
        }
        public String getTrue_name() {
            return true_name;
        }
        public String getPhone() {
            return phone;
        }
        public String getWechat() {
            return wechat;
        }
        public String getAddress() {
            return address;
        }
        public String getTeam_num() {
            return team_num;
        }
        public String getSkill() {
            return skill;
        }
        public String getIdcard() {
            return idcard;
        }
        public String getSelf_book() {
            return self_book;
        }
        public String getIdcard_img() {
            return idcard_img;
        }
        public String getCreatetime() {
            return createtime;
        }
        public String getUpdatetime() {
            return updatetime;
        }
        public String getDown_url() {
            return down_url;
        }
        public List<String> getCertificate() {
            return certificate;
        }

    }
    /**
     * status is held as a String, so comparing it to a value needs equals rather than ==; txt is
     * its matching description text.
     */
    public static class StatusEntity {
        private String status;
        private String txt;
        public void setStatus(String status) {
            this.status = status;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getStatus() {
            return status;
        }

        public String getTxt() {
            return txt;
        }

    }
    /**
     * url has package access rather than private, so classes in module.my.bean can read or assign
     * it directly without the accessors.
     */
    public static class TeacherEntity {
        String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * addauthtime, expiretime and overdue are all plain text, so deciding whether an entry has
     * expired means parsing them outside this class.
     */
    public static class Teacher_addEntity {
        private String level;
        private String addauthtime;
        private String expiretime;
        private String price;
        private String overdue;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getAddauthtime() {
            return addauthtime;
        }

        public void setAddauthtime(String addauthtime) {
            this.addauthtime = addauthtime;
        }

        public String getExpiretime() {
            return expiretime;
        }

        public void setExpiretime(String expiretime) {
            this.expiretime = expiretime;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOverdue() {
            return overdue;
        }

        public void setOverdue(String overdue) {
            this.overdue = overdue;
        }
    }
    /**
     * Declared near the end but behaves like the other outer fields: null until its setter runs.
     */
    private TeacherEntity teacher;

    public TeacherEntity getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherEntity teacher) {
        this.teacher = teacher;
    }

    public Teacher_addEntity getTeacher_add() {
        return teacher_add;
    }

    public void setTeacher_add(Teacher_addEntity teacher_add) {
        this.teacher_add = teacher_add;
    }

    private Teacher_addEntity teacher_add;
}
