/*
 * Serializable holder of one package-name prefix string, with a plain getter and setter.
 */
package module.teamMoments.entity;

import java.io.Serializable;

/**
 * 微信包名前缀，用来找出手机上装的（多个）微信
 */
public class WXPrefixEntity implements Serializable {

    private String prefix;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
