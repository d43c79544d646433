/*
 * Carries the purchase status plus the values needed to offer a purchase, all as strings, with no
 * logic or validation.
 */
package module.home.entiy;

/**
 * 推广神器购买状态：is_payed 为 "Y" 已购买，"N" 未购买，"E" 已过期
 */
public class BuyBean {
    /**
     * Compare as "Y".equals(is_payed) so a missing status does not throw NullPointerException;
     * nothing here checks that the value is one of the three listed.
     */
    private String is_payed;
    // 开始和过期时间，秒
    private String starttime;
    /**
     * These are seconds, not milliseconds: multiply the parsed value by 1000 before building a
     * Java Date or comparing with System.currentTimeMillis.
     */
    private String endtime;
    // 以下为未购买或过期时去购买界面需要的数据
    private String vip_group;
    private String discount;
    private String price;
    private String type;

    public String getIs_payed() {
        return is_payed;
    }

    public void setIs_payed(String is_payed) {
        this.is_payed = is_payed;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getVip_group() {
        return vip_group;
    }

    public void setVip_group(String vip_group) {
        this.vip_group = vip_group;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
