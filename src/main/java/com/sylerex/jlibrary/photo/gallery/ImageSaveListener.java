package com.sylerex.jlibrary.photo.gallery;

/**
 * Save callbacks. On failure, the path the image was meant for is still passed.
 */
interface ImageSaveListener {

    /**
     * 开始保存前回调
     */
    void onStartSave();

    /**
     * 保存成功
     *
     * @param path 图片保存的路径
     */
    void onSaveComplete(String path);

    /**
     * 保存失败
     *
     * @param path 图片保存的路径
     */
    void onSaveFailed(String path);
}
