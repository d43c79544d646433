package com.sylerex.jlibrary.jasynchttp.server.download;

/**
 * 数据下载的监听器
 *
 */
public interface OnDownloadListener {
    /**
     * 准备下载准备前调用，此时还没有开始链接远程文件
     *
     * @param downloader 下载器
     */
    void onPreDownload(Downloader downloader);

    /**
     * 准备下载，此时已经开始去链接远程文件，但是还未开始下载
     *
     * @param downloader 下载器
     */
    void onDownloadStart(Downloader downloader);

    /**
     * 下载完成
     *
     * @param downloader 下载器
     */
    void onComplete(Downloader downloader);

    /**
     * 链接远程文件中
     *
     * @param downloader 下载器
     */
    void onDownloadLinking(Downloader downloader);

    /**
     * 进度
     *
     * @param downloader     下载器
     * @param totalSize      总大小
     * @param downloadedSize 已下载的大小
     * @param speedBPS       下载速度， bps
     */
    void onDownloading(Downloader downloader, long totalSize, long downloadedSize, long speedBPS);

    /**
     * 暂停
     *
     * @param downloader 下载器
     * @param reasonCode 原因
     */
    void onDownloadPause(Downloader downloader, @DownloadPauseCode int reasonCode);

    /**
     * 执行取消
     *
     * @param downloader 下载器
     * @param reasonCode 原因
     */
    void onDownloadCancel(Downloader downloader, @DownloadCancelCode int reasonCode);
}
