package com.sylerex.jlibrary.jasynchttp.server.download;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 下载被取消的原因，取消后也是下载器的状态 (Downloader.getStatus)
 *
 */
@IntDef({DownloadCancelCode.ERROR})
@Retention(RetentionPolicy.SOURCE)
public @interface DownloadCancelCode {
    /**
     * 下载出错：连接失败、服务器返回错误或读写文件失败
     */
    int ERROR = 21;
}
