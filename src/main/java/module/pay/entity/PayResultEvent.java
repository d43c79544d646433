package module.pay.entity;

/**
 * 支付结果事件，经 BusProvider 发给支付界面；resultCode 为 Activity 的结果码
 */
public class PayResultEvent {
	private int resultCode;

	public PayResultEvent(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
