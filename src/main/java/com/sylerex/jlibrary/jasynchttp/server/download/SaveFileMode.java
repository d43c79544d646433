package com.sylerex.jlibrary.jasynchttp.server.download;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 文件保存模式
 *
 */
@IntDef({SaveFileMode.NONACTION, SaveFileMode.OVERRIDE, SaveFileMode.RENAME})
@Retention(RetentionPolicy.SOURCE)
public @interface SaveFileMode {
    /**
     * 默认操作，不做任何处理
     */
    int NONACTION = 0;
    /**
     * 覆盖原文件
     */
    int OVERRIDE = 1;
    /**
     * 自动重命名，将原文件命名为：old_name(2)、old_name(3)、old_name(4)...
     */
    int RENAME = 2;
}
