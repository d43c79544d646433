/*
 * Groups the add-fans screen data: an Info block with the quota, the passive-add switch and the
 * phone binding, plus a list of People who can be added. Info keeps the total and used quota as
 * ints; going by the field notes, a total of 20 with 7 used leaves 13. Each People entry carries
 * its reply fields plus two booleans, checked and added, which start false. Every other value is a
 * string and has to be compared as text.
 */
package module.addfun.entity;

import java.util.List;

/**
 * 加粉列表：名额信息和可加的粉丝
 */
public class WsFunsInfo {

    private Info info;
    /**
     * Stays null if never set, so check it before iterating.
     */
    private List<People> list;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public List<People> getList() {
        return list;
    }

    public void setList(List<People> list) {
        this.list = list;
    }

    /**
     * 加粉名额和手机号绑定状态
     */
    public static class Info {
        // 总名额
        private int can_use;
        // 已用名额
        private int add_total;
        // 被动加粉开关 "1" 开 "0" 关
        private String addedfans;
        /**
         * Plain string; nothing here compares it with is_bound_mobile.
         */
        private String mobile_num;
        // "1" 已绑定手机号
        private String is_bound_mobile;

        /**
         * Both quota values are ints and start at 0 until set.
         */
        public int getCan_use() {
            return can_use;
        }

        public void setCan_use(int can_use) {
            this.can_use = can_use;
        }

        public int getAdd_total() {
            return add_total;
        }

        public void setAdd_total(int add_total) {
            this.add_total = add_total;
        }

        /**
         * Stored as text. Only "1" and "0" are noted, and nothing here rejects any other value.
         */
        public String getAddedfans() {
            return addedfans;
        }

        public void setAddedfans(String addedfans) {
            this.addedfans = addedfans;
        }

        public String getMobile_num() {
            return mobile_num;
        }

        public void setMobile_num(String mobile_num) {
            this.mobile_num = mobile_num;
        }

        public String getIs_bound_mobile() {
            return is_bound_mobile;
        }

        public void setIs_bound_mobile(String is_bound_mobile) {
            this.is_bound_mobile = is_bound_mobile;
        }
    }

    /**
     * 可加的粉丝；checked 和 added 是本地的选中和已加状态
     */
    public static class People {
        private String uid;
        private String name;
        private String avatar;
        /**
         * Raw string; no set of codes is defined or checked here.
         */
        private String gender;
        private String trade;
        private String province;
        private String district;
        /**
         * Both flags start false and change through setChecked and setAdded below.
         */
        private boolean checked;
        private boolean added;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getTrade() {
            return trade;
        }

        public void setTrade(String trade) {
            this.trade = trade;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isAdded() {
            return added;
        }

        public void setAdded(boolean added) {
            this.added = added;
        }

        @Override
        public String toString() {
            // Prints only the uid and the name; for example, uid "5" and name "A" print
            // People{uid='5', name='A'}.
            return "People{uid='" + uid + "', name='" + name + "'}";
        }
    }
}
