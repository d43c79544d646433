/*
 * Holds a generic reply's code and message. Both start as null and change only through the
 * setters, with no parsing or checks.
 */
package module.abase.biz;

/**
 * 服务器通用返回：code 与 msg，都按字符串保存
 */
public class ServerBack {
    private String code;
    private String msg;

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
}
