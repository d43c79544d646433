/*
 * Wraps a list of WXPrefixEntity values held in weChatPrefixs. toString concatenates the list
 * reference without calling a method on it, so a null list prints as null instead of throwing.
 */
package module.teamMoments.entity;

import java.io.Serializable;
import java.util.List;

public class WXPrefixListEntity implements Serializable{
    private List<WXPrefixEntity> weChatPrefixs;

    public List<WXPrefixEntity> getWeChatPrefixs() {
        return weChatPrefixs;
    }

    public void setWeChatPrefixs(List<WXPrefixEntity> weChatPrefixs) {
        this.weChatPrefixs = weChatPrefixs;
    }

    @Override
    public String toString() {
        return "WXPrefixListEntity{" +
                "weChatPrefixs=" + weChatPrefixs +
                '}';
    }
}
