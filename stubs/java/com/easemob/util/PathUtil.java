/*
 * Stand-in for the EaseMob chat SDK's storage paths (com.easemob.util.PathUtil): chat images are
 * kept in one folder on the device's external storage.
 */
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    /** 聊天图片的本地目录，不存在时创建 */
    public File getImagePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "chat/image");
        dir.mkdirs();
        return dir;
    }
}
