/*
 * Checks whether primary external storage is mounted read-write and whether it has a given number
 * of free megabytes.
 */
package common.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SD卡状态工具类
 */
public class SdStatus {

    /**
     * SD卡是否可读写
     * @return
     */
    public static boolean isSDAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD卡剩余空间是否不少于指定的大小
     * @param sizeMB 需要的空间(MB)
     * @return
     */
    public static boolean isABlockEnough(long sizeMB) {
        if (!isSDAvailable()) {
            return false;
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Free bytes are available blocks times block size, compared against sizeMB × 1024 × 1024.
        // For example, 10 MB needs at least 10485760 bytes. All of this arithmetic is in long, so
        // large sizes do not overflow int.
        long available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return available >= sizeMB * 1024L * 1024L;
    }
}
