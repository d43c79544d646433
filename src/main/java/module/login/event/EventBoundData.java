/*
 * Event posted on the Otto bus to AccountBoundFragment.upBoundData; haveUpdate gates any handling,
 * and an empty boundMobile means the phone is unbound.
 */
package module.login.event;

public class EventBoundData {
    private String boundMobile;
    private boolean haveUpdate;

    public String getBoundMobile() {
        return boundMobile;
    }

    public void setBoundMobile(String boundMobile) {
        this.boundMobile = boundMobile;
    }

    public boolean isHaveUpdate() {
        return haveUpdate;
    }

    public void setHaveUpdate(boolean haveUpdate) {
        this.haveUpdate = haveUpdate;
    }
}
