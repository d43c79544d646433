/*
 * Serializable holder for the order id returned when an order is created; CreateOrderFragment
 * reads it to start payment.
 */
package module.pay.entity;

import java.io.Serializable;

/**
 * 创建订单成功返回的订单详情
 *
 */
public class OrderInfoEntity implements Serializable {
	/** 订单号 */
	private String order_id;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		OrderInfoEntity that = (OrderInfoEntity) o;

		// Two entities are equal when both ids are null or the ids are equal strings.
		return !(order_id != null ? !order_id.equals(that.order_id) : that.order_id != null);

	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, matching equals, so equal entities share a hash.
		return order_id != null ? order_id.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "OrderInfoEntity{" +
				"order_id='" + order_id + '\'' +
				'}';
	}
}
