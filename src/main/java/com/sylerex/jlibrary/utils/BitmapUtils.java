/*
 * Decodes a local image file at a power-of-two sample size chosen so that both sides fit within a
 * limit, 1280 by default.
 */
package com.sylerex.jlibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩：按采样率解码本地图片，使宽高都不超过给定的大小
 */
public class BitmapUtils {

    /** 默认的最大边长，上传用 */
    private static final int DEFAULT_MAX_SIZE = 1280;

    public static Bitmap revisionImageSize(String path) {
        return revisionImageSize(path, DEFAULT_MAX_SIZE);
    }

    /**
     * @param path    图片路径
     * @param maxSize 解码后宽、高的上限 (像素)
     * @return 解码后的图片，文件无法解码时为 null
     */
    public static Bitmap revisionImageSize(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels; they stay
        // non-positive when the file can't be decoded.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles until both sides fit: a 4000x3000 image with limit 1280 goes through 1, 2 and 4,
        // then decodes at about 1000x750.
        while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
