/*
 * Holds the WeChat Pay request parameters as strings with getters and setters. The class only
 * stores values; it validates none of them and builds no signature. It does not implement
 * Serializable.
 */
package module.pay.entity;

/**
 * 微信支付需要的参数
 *
 */
public class WXPayEntity {
	// 商户号
	private String partener_id;
	// 预支付交易会话ID
	private String prepay_id;
	// 随机字符串
	private String nonce_str;
	// 时间戳
	private String timestamp;
	// 签名
	private String sign;

	public String getPartener_id() {
		return partener_id;
	}

	public void setPartener_id(String partener_id) {
		this.partener_id = partener_id;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returned exactly as stored; setting other fields does not recompute it.
	 */
	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
