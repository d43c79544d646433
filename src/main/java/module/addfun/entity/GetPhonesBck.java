/*
 * Holds a server reply with a status code, a message and a data object that pairs trade
 * information with a list of phone entries, each entry giving a nickname, a user id and a login
 * mobile number. The nested classes are static, so they can be built on their own without an outer
 * instance.
 */
package module.addfun.entity;

import java.util.List;

public class GetPhonesBck {

    private int code;
    private String msg;

    private getPhonesData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public getPhonesData getData() {
        return data;
    }

    public void setData(getPhonesData data) {
        this.data = data;
    }

    public static class getPhonesData {

        /**
         * Reuses the Trade_Info type declared in GetFansListBck, so this reply and that one carry
         * trade information of the same shape.
         */
        private GetFansListBck.Trade_Info trade_info;
        /**
         * Package-private, unlike the other fields, but read and written through getList and
         * setList like the rest.
         */
        List<wsPhones> list;

        public List<wsPhones> getList() {
            return list;
        }

        public void setList(List<wsPhones> list) {
            this.list = list;
        }

        public GetFansListBck.Trade_Info getTrade_info() {
            return trade_info;
        }

        public void setTrade_info(GetFansListBck.Trade_Info trade_info) {
            this.trade_info = trade_info;
        }
    }

    /**
     * One phone entry in data.list; the three string fields may be null when the reply leaves them
     * out.
     */
    public static class wsPhones {

        private String nick_name;
        private String uid;
        private String login_mobile;

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getLogin_mobile() {
            return login_mobile;
        }

        public void setLogin_mobile(String login_mobile) {
            this.login_mobile = login_mobile;
        }
    }

}
