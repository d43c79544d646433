/*
 * Countdown built on java.util.Timer. start() cancels any running countdown, then schedules a task
 * that first fires after one interval and then once per interval, subtracting the interval from
 * the remaining time. While time stays above zero the task reports it; at zero or below it cancels
 * its own Timer and reports the end once.
 */
package module.lottery.helper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时器：每隔 intervalMillis 回调一次剩余时间，到时回调 onTimerEnd。
 * Callbacks run on the timer's own thread, so listeners must post view changes to the UI thread.
 */
public class MyTimer {
	// 默认回调间隔
	private static final long DEFAULT_INTERVAL_MILLIS = 1000;

	private final long totalMillis;
	private final long intervalMillis;
	private Timer timer;
	private OnTimerListener onTimerListener;

	public interface OnTimerListener {
		void onTimer(long residualTimeMillis);

		void onTimerEnd();
	}

	public MyTimer(long totalMillis) {
		this(totalMillis, DEFAULT_INTERVAL_MILLIS);
	}

	public MyTimer(long totalMillis, long intervalMillis) {
		this.totalMillis = totalMillis;
		this.intervalMillis = intervalMillis;
	}

	public void setOnTimerListener(OnTimerListener onTimerListener) {
		this.onTimerListener = onTimerListener;
	}

	public synchronized void start() {
		// Cancels any previous Timer first, so each instance runs at most one countdown.
		stop();
		final Timer t = new Timer();
		timer = t;
		t.schedule(new TimerTask() {
			// Every start counts down afresh from totalMillis. With a total of 3000 and an
			// interval of 1000 the calls are onTimer(2000), onTimer(1000) and then onTimerEnd.
			long residualTimeMillis = totalMillis;

			@Override
			public void run() {
				// If totalMillis is not above intervalMillis, the first tick already ends the
				// countdown: 500 − 1000 = −500 calls onTimerEnd with no onTimer.
				residualTimeMillis -= intervalMillis;
				OnTimerListener l = onTimerListener;
				if (residualTimeMillis > 0) {
					if (l != null) {
						l.onTimer(residualTimeMillis);
					}
				} else {
					// Cancels t and not the timer field, so a newer Timer started in the meantime
					// keeps running.
					t.cancel();
					if (l != null) {
						l.onTimerEnd();
					}
				}
			}
		}, intervalMillis, intervalMillis);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
