/*
 * Declares package-private control operations for a download task: pausing and cancelling take a
 * reason code, resuming and restarting take none, and paired setter and getter flags record
 * whether pause, resume and cancel are supported.
 */
package com.sylerex.jlibrary.jasynchttp.server.download;

interface TaskHandler {

    /**
     * 暂停下载
     *
     * @param reason 暂停的原因
     */
    void pause(@DownloadPauseCode int reason);

    /**
     * 恢复下载
     */
    void resume();

    /**
     * 重新下载
     */
    void reDownload();

    /**
     * 取消下载
     *
     * @param reason 取消的原因
     */
    void cancel(@DownloadCancelCode int reason);

    boolean isPaused();

    boolean isCancelled();

    void setSupportPause(boolean supportPause);

    boolean isSupportPause();

    void setSupportResume(boolean supportResume);

    boolean isSupportResume();

    void setSupportCancel(boolean supportCancel);

    boolean isSupportCancel();
}
