package com.sylerex.jlibrary.jasynchttp.server.download;

/**
 * 下载任务的管理者。每个下载由自己的 Downloader 执行，这里没有要统一管理的状态
 *
 */
public class DownloadManager {
}
