/*
 * Holds two string values, wxlogin and register, as a plain bean with no logic of its own.
 */
package module.login.bean;

public class LoginViewBean {

    private String wxlogin;
    private String register;

    public String getWxlogin() {
        return wxlogin;
    }

    public void setWxlogin(String wxlogin) {
        this.wxlogin = wxlogin;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }
}
