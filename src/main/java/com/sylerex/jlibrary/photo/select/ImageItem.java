/*
 * Wraps one image path together with a selection flag; Serializable so lists of items can be
 * returned in an intent.
 */
package com.sylerex.jlibrary.photo.select;

import java.io.Serializable;

/**
 * 一张图片：本地路径或网络地址
 */
public class ImageItem implements Serializable {

    private String path;
    /** 是否被选中 */
    private boolean selected;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** 网络图片 (http/https 地址)，不需要上传 */
    public boolean isNetWorkImage() {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
