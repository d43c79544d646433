/*
 * Holds one knowledge-bean top-up package as plain string fields with getters and setters.
 * credits, price, hot and is_default hold the package values as text, so "1" flags must be
 * compared as strings. Being Serializable, a whole package can be handed between components.
 */
package module.my.entiy;

import java.io.Serializable;

/**
 * 知识豆充值套餐；creditsStr 和 priceStr 是本地拼接的展示文字
 */
public class KBeanInfoEntity implements Serializable {
    // 知识豆数量
    private String credits;
    // 价格（元）
    private String price;
    // "1" 热门
    private String hot;
    // "1" 默认选中
    private String is_default;
    /**
     * Never derived from credits inside this class; it stays null until setCreditsStr is called.
     */
    private String creditsStr;
    /**
     * Likewise independent of price; changing price leaves this text as it was.
     */
    private String priceStr;

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getCreditsStr() {
        return creditsStr;
    }

    public void setCreditsStr(String creditsStr) {
        this.creditsStr = creditsStr;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }
}
