/*
 * Animates the text from 0 up to a target number. withNumber sets the target and whether it shows
 * as a whole number or with two decimals, and setDuration sets the length. start runs a
 * ValueAnimator that rewrites the text on each frame and then calls the EndListener. Set the
 * target and duration before start, because start reads them only once.
 */
package common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从0滚动增加到目标值的TextView
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

    private long duration = 1000;
    private float number;
    private boolean isInt;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDuration(long millis) {
        duration = millis;
    }

    @Override
    public void withNumber(int number) {
        this.number = number;
        isInt = true;
    }

    @Override
    public void withNumber(float number) {
        this.number = number;
        isInt = false;
    }

    @Override
    public void start() {
        // The pattern is fixed when start runs, so a later withNumber call does not change a
        // running animation; "0" rounds each frame to a whole number, so an int target of 5 shows
        // whole numbers from 0 through 5.
        final DecimalFormat format = new DecimalFormat(isInt ? "0" : "0.00");
        // Values are floats even for int targets, and a negative target counts down from 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedValue returns a Float, which DecimalFormat accepts as a Number.
                setText(format.format(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is read when the animation ends, so one set after start is still
                // called.
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    public void setOnEndListener(EndListener listener) {
        endListener = listener;
    }

    public interface EndListener {
        void onEndFinish();
    }
}
