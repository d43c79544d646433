/*
 * Carries the order string that is handed to the Alipay payment call.
 */
package module.pay.entity;

/**
 * 阿里支付的所有参数
 *
 */
public class AliPayEntity {
	String orderstr;

	public String getOrderstr() {
		return orderstr;
	}

	public void setOrderstr(String orderstr) {
		this.orderstr = orderstr;
	}
	
}
