/*
 * Carries the code and msg strings from the follow-list request, with plain getters and setters.
 */
package module.message.entity;

/**
 * 关注列表返回的 code 与 msg
 */
public class FollowList {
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
