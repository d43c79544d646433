/*
 * Holds one Otto Bus, created at class load, and returns that same instance to every caller.
 */
package module.hwsotto;

import com.squareup.otto.Bus;

/**
 * 全应用共用的一个事件总线，在主线程中发送和接收事件
 */
public final class BusProvider {

	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}

	private BusProvider() {
	}
}
