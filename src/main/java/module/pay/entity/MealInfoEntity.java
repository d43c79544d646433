/*
 * Serializable value holder for a meal package's type, quantity text and price text, all kept as
 * strings. Being Serializable lets it be put in an Intent or Bundle.
 */
package module.pay.entity;

import java.io.Serializable;

/**
 * 套餐详情的实体类
 *
 */
public class MealInfoEntity implements Serializable {
	// 类型
	private String type;
	// 数量
	private String num_txt;
	// 价格
	private String price_txt;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNum_txt() {
		return num_txt;
	}

	public void setNum_txt(String num_txt) {
		this.num_txt = num_txt;
	}

	public String getPrice_txt() {
		return price_txt;
	}

	public void setPrice_txt(String price_txt) {
		this.price_txt = price_txt;
	}

	@Override
	public String toString() {
		// Used for logging; null fields print as null.
		return "MealInfoEntity{" +
				"type='" + type + '\'' +
				", num_txt='" + num_txt + '\'' +
				", price_txt='" + price_txt + '\'' +
				'}';
	}
}
