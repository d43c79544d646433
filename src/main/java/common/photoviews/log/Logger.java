package common.photoviews.log;

/**
 * Simple interface for a logger.
 */
public interface Logger {

    /**
     * Send a verbose log message.
     */
    int v(String tag, String msg);

    /**
     * Send a verbose log message and log the exception.
     */
    int v(String tag, String msg, Throwable tr);

    /**
     * Send a debug log message.
     */
    int d(String tag, String msg);

    /**
     * Send a debug log message and log the exception.
     */
    int d(String tag, String msg, Throwable tr);

    /**
     * Send an info log message.
     */
    int i(String tag, String msg);

    /**
     * Send an info log message and log the exception.
     */
    int i(String tag, String msg, Throwable tr);

    /**
     * Send a warn log message.
     */
    int w(String tag, String msg);

    /**
     * Send a warn log message and log the exception.
     */
    int w(String tag, String msg, Throwable tr);

    /**
     * Send an error log message.
     */
    int e(String tag, String msg);

    /**
     * Send an error log message and log the exception.
     */
    int e(String tag, String msg, Throwable tr);

}
