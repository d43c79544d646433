/*
 * Holds a list of contacts, each with a user id, a nickname, a mobile number and a remark. Contact
 * is a non-static inner class, so every Contact keeps a reference to the PhoneNumber it was
 * created from. The list stays null until it is set.
 */
package module.addfun.entity;

import java.util.List;

/**
 * 立即加粉返回的手机号列表，Contact 会被写入手机通讯录
 */
public class PhoneNumber {

    private List<Contact> list;

    public List<Contact> getList() {
        return list;
    }

    public void setList(List<Contact> list) {
        this.list = list;
    }

    /**
     * Non-static inner class, created as p.new Contact() by ContactHelper.
     */
    public class Contact {
        private String uid;
        private String nick_name;
        private String login_mobile;
        // 写入通讯录的备注，由 ContactHelper 设置
        private String remark;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getLogin_mobile() {
            return login_mobile;
        }

        public void setLogin_mobile(String login_mobile) {
            this.login_mobile = login_mobile;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        @Override
        public String toString() {
            // Leaves the remark out. A missing field prints as null; for example, uid "7" with
            // nothing else set prints Contact{uid='7', nick_name='null', login_mobile='null'}.
            return "Contact{uid='" + uid + "', nick_name='" + nick_name
                    + "', login_mobile='" + login_mobile + "'}";
        }
    }
}
