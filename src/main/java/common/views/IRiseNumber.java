/*
 * Contract for a view that animates up to a number and then reports the end.
 */
package common.views;

public interface IRiseNumber {
    void setDuration(long millis);

    void withNumber(int number);

    void withNumber(float number);

    void start();

    void setOnEndListener(RiseNumberTextView.EndListener listener);
}
