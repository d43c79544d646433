package module.pay.interfaces;

/**
 * Implementers receive the outcome of a payment as a single result code.
 */
public interface PayCallBack {

	/**
	 * 支付回调
	 * @param resultCode	支付结果
	 */
	public void payResult(int resultCode);
	
}
