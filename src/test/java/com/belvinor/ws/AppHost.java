package com.belvinor.ws;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** What the start and the tests share: waiting for Volley's replies, following started screens, reading text. */
public final class AppHost {

    private static final List<ActivityController<? extends Activity>> open = new java.util.ArrayList<>();
    private static android.app.Application openedIn;

    private AppHost() {
    }

    /**
     * Screens that an earlier test left open are destroyed before the next test launches one, so
     * that they leave the app's shared event bus and timers, and their requests are cancelled.
     */
    private static void closeScreensOfEarlierTests() {
        if (openedIn == RuntimeEnvironment.getApplication()) {
            return;
        }
        // the app's request queue moves to this test's application; the earlier one delivers nothing more
        common.volleybase.HwsSingleton.getInstance(RuntimeEnvironment.getApplication());
        for (ActivityController<? extends Activity> screen : open) {
            try {
                screen.pause().stop().destroy();
            } catch (Throwable alreadyGone) {
                // its test ended it, or it can no longer run its own teardown
            }
        }
        open.clear();
        openedIn = RuntimeEnvironment.getApplication();
    }

    /**
     * Cancels the requests the app still has out when a test ends. A reply or failure that comes
     * later is dropped, instead of reaching the main looper while Robolectric sets up the next test.
     */
    public static void cancelRequests() {
        common.volleybase.HwsSingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .cancelAll(request -> true);
    }

    /** Idles the main looper until the condition holds; Volley delivers from its own threads. */
    public static boolean await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** Idles the main looper for a while of real time, so that replies from other threads arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets time pass on the main looper (count-downs, delayed posts). */
    public static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The next screen the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screens the app started since the last call, in the order it started them. */
    public static List<Intent> allStarted() {
        List<Intent> all = new java.util.ArrayList<>();
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            all.add(0, next);
        }
        return all;
    }

    /** The class names of the screens the app started since the last call, in order. */
    public static List<String> startedScreens() {
        List<String> names = new java.util.ArrayList<>();
        for (Intent i : allStarted()) {
            if (i.getComponent() != null) {
                names.add(i.getComponent().getClassName());
            }
        }
        return names;
    }

    /** Starts the activity of an intent the way the system would. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        closeScreensOfEarlierTests();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            open.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view as a finger would, at its centre through its window: only a view that shows and is on top gets it. */
    public static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a screen shows a text among its visible views. */
    public static boolean shows(Activity screen, String text) {
        List<String> all = new java.util.ArrayList<>();
        texts(screen.getWindow().getDecorView(), all);
        return all.contains(text);
    }

    /** Waits until the app starts a screen of the given class; the screens it started are consumed. */
    public static boolean awaitStarted(Class<?> screen) {
        return await(() -> startedScreens().contains(screen.getName()));
    }

    /** Every non-empty text shown in a view tree, in order. */
    public static void texts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                into.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), into);
            }
        }
    }
}
