/*
 * Carries one int, closeNoticepostion, which is zero until set, via a getter and setter.
 */
package module.hwsotto;

public class closeNotice {
    private int closeNoticepostion;

    public int getCloseNoticepostion() {
        return closeNoticepostion;
    }

    public void setCloseNoticepostion(int closeNoticepostion) {
        this.closeNoticepostion = closeNoticepostion;
    }
}
