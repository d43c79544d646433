/*
 * Carries a login reply: a code and a message, both kept as strings, and the user details in a
 * UserInfo object that stays null until set.
 */
package module.abase.biz;

/**
 * 登录返回：code、msg，以及 data 中的用户信息
 */
public class Login_Back {
    private String code;
    private String msg;
    private UserInfo data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
