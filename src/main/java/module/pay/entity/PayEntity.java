/*
 * A Serializable order passed to payment, all strings: order id, subject, body and a price in
 * yuan. Price stays as text, so callers format or parse it themselves. Only the default
 * constructor exists, so each field is null until its setter runs.
 */
package module.pay.entity;

import java.io.Serializable;

/**
 * 支付信息：订单号、商品名、描述和价格，经 Intent 的 "pay_entity" 传给支付界面
 */
public class PayEntity implements Serializable {
	// 订单号
	private String orderId;
	// 商品名
	private String subject;
	// 商品描述
	private String body;
	// 价格（元）
	private String price;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public String toString() {
		// Prints every field in quotes, with null fields shown as null.
		return "PayEntity{" +
				"orderId='" + orderId + '\'' +
				", subject='" + subject + '\'' +
				", body='" + body + '\'' +
				", price='" + price + '\'' +
				'}';
	}
}
