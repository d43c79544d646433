/*
 * One renewal choice for the promotion tool: how many months it extends, its price and an order
 * type. All three are kept as text, and the class neither parses nor checks them.
 */
package module.spread.bean;

import java.io.Serializable;

/**
 * 推广神器续费选项：续期月数、价格和订单类型
 */
public class SpreadRenewBean implements Serializable {

    private String expire;
    private String price;
    private String type;

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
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
