/*
 * Measures a directory tree in bytes and shows the total with a B, KB, MB or GB suffix, and
 * deletes a tree recursively. getCacheSize feeds the byte count from getFolderSize into
 * getFormatSize. deleteFolderFile works on its own and goes depth-first, so children are removed
 * before their directory.
 */
package common.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理
 */
public class DataCleanMananger {

    /**
     * 获取缓存目录的大小，格式化为B、KB、MB、GB
     * @param file 缓存目录
     * @return
     * @throws Exception
     */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    /**
     * 删除指定目录下的文件及子目录
     * @param filePath       目录或文件路径
     * @param deleteThisPath 是否同时删除filePath本身
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children are always deleted themselves (true), so with deleteThisPath false
                    // the call empties the directory but keeps it.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            // Results of delete() are ignored, so a directory whose children could not be removed
            // stays in place.
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // A null or missing file counts as 0 bytes, and a plain file returns its own length.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        File[] files = file.listFiles();
        // listFiles returns null for an unreadable directory, which then adds nothing to the
        // total.
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Each unit is 1024 of the one before. For example, 500 bytes gives "500B", and 1536 bytes
        // is 1.5 KB, shown as "1.50KB" after rounding half up to two places.
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
