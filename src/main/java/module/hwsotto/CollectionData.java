/*
 * Carries a single haveUpdate flag, false by default, that callers set and read.
 */
package module.hwsotto;

public class CollectionData {
    private boolean haveUpdate;

    public boolean isHaveUpdate() {
        return haveUpdate;
    }

    public void setHaveUpdate(boolean haveUpdate) {
        this.haveUpdate = haveUpdate;
    }
}
