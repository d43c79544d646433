package com.sylerex.jlibrary.jasynchttp.server.download;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 下载被暂停的原因
 *
 */
@IntDef({DownloadPauseCode.USER})
@Retention(RetentionPolicy.SOURCE)
public @interface DownloadPauseCode {
    /**
     * 用户暂停
     */
    int USER = 11;
}
