/*
 * Plain data holder for the bound-status reply that AccountBoundFragment parses from JSON, with
 * one nested object for the mobile number and one for wx, each carrying its own isbound flag.
 */
package module.login.bean;

public class IsBoundBean {

    private MobileBean mobile;

    private WxBean wx;

    public WxBean getWx() {
        return wx;
    }

    public void setWx(WxBean wx) {
        this.wx = wx;
    }

    public MobileBean getMobile() {
        return mobile;
    }

    public void setMobile(MobileBean mobile) {
        this.mobile = mobile;
    }

    public static class MobileBean {
        /**
         * Kept as a string: the fragment treats "1" as bound and writes back "0" when it unbinds.
         */
        private String isbound;
        /**
         * Shown as the bound number only while isbound is "1", and reset to an empty string on
         * unbinding.
         */
        private String login_mobile;

        public String getIsbound() {
            return isbound;
        }

        public void setIsbound(String isbound) {
            this.isbound = isbound;
        }

        public String getLogin_mobile() {
            return login_mobile;
        }

        public void setLogin_mobile(String login_mobile) {
            this.login_mobile = login_mobile;
        }
    }

    public static class WxBean {
        /**
         * Shown in place of 未绑定 when this part's isbound is "1", and cleared to an empty string
         * after an unbind.
         */
        private String isbound;
        private String wxnickname;

        public String getIsbound() {
            return isbound;
        }

        public void setIsbound(String isbound) {
            this.isbound = isbound;
        }

        public String getWxnickname() {
            return wxnickname;
        }

        public void setWxnickname(String wxnickname) {
            this.wxnickname = wxnickname;
        }
    }
}
