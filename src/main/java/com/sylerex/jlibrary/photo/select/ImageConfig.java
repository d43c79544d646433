/*
 * Holds the settings PhotoSelectorActivity reads when picking images: single or multiple
 * selection, the selection limit, and whether and how to crop the one picked image. Instances are
 * made only through the nested Builder, whose setters write straight into one private instance
 * that build hands back. The class is Serializable so it can travel as an intent extra.
 */
package com.sylerex.jlibrary.photo.select;

import android.content.Context;

import java.io.Serializable;

/**
 * 选择图片的设置：单选/多选、最多张数、是否裁剪及裁剪的比例和输出大小。用 Builder 创建
 */
public class ImageConfig implements Serializable {

    /**
     * True by default, so a builder that never calls setMutiSelect gives a multi-select picker
     * with a done button.
     */
    private boolean mutiSelect = true;
    /**
     * Upper limit on picked images, checked only in multi-select mode; 9 unless changed.
     */
    private int maxSize = 9;
    private boolean showCamera;
    private int requestCode;
    private boolean crop;
    /**
     * Directory for the cropped file; when null, the activity's cache directory is used instead.
     */
    private String outPutPath;
    /**
     * Width part of the crop aspect ratio handed to UCrop; with aspectY both default to 1, which
     * gives a square crop.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * Maximum crop result width; the cap is applied only when both outputX and outputY are above
     * 0, so the default 0 leaves the size uncapped.
     */
    private int outputX;
    private int outputY;
    private int cropModel;
    /**
     * Appended to the cropped file name, giving crop_<millis>.png by default.
     */
    private String imageSuffix = ".png";
    private boolean returnData;
    private boolean fixedAspectRatio = true;
    private boolean canMoveFrame;
    private boolean canDragFrameConner;

    /**
     * Private, so instances come only from Builder.
     */
    private ImageConfig() {
    }

    public boolean isMutiSelect() {
        return mutiSelect;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isCrop() {
        return crop;
    }

    public String getOutPutPath() {
        return outPutPath;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public String getImageSuffix() {
        return imageSuffix;
    }

    @Override
    public String toString() {
        return "ImageConfig{mutiSelect=" + mutiSelect + ", maxSize=" + maxSize + ", showCamera=" + showCamera
                + ", requestCode=" + requestCode + ", crop=" + crop + ", outPutPath=" + outPutPath
                + ", aspect=" + aspectX + ":" + aspectY + ", output=" + outputX + "x" + outputY
                + ", cropModel=" + cropModel + ", imageSuffix=" + imageSuffix + ", returnData=" + returnData
                + ", fixedAspectRatio=" + fixedAspectRatio + ", canMoveFrame=" + canMoveFrame
                + ", canDragFrameConner=" + canDragFrameConner + "}";
    }

    public static class Builder {

        /**
         * The single instance this builder fills; build returns it without copying, so setters
         * called after build still change the returned config, and every build call returns the
         * same object.
         */
        private final ImageConfig config = new ImageConfig();

        public Builder(Context context) {
        }

        public Builder setMutiSelect(boolean mutiSelect) {
            config.mutiSelect = mutiSelect;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            config.showCamera = showCamera;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            config.requestCode = requestCode;
            return this;
        }

        public Builder setCrop(boolean crop) {
            config.crop = crop;
            return this;
        }

        public Builder setOutPutPath(String outPutPath) {
            config.outPutPath = outPutPath;
            return this;
        }

        public Builder setAspectX(int aspectX) {
            config.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            config.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            config.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            config.outputY = outputY;
            return this;
        }

        public Builder setCropModel(int cropModel) {
            config.cropModel = cropModel;
            return this;
        }

        public Builder setImageSuffix(String imageSuffix) {
            config.imageSuffix = imageSuffix;
            return this;
        }

        public Builder setReturnData(boolean returnData) {
            config.returnData = returnData;
            return this;
        }

        public Builder setFixedAspectRatio(boolean fixedAspectRatio) {
            config.fixedAspectRatio = fixedAspectRatio;
            return this;
        }

        public Builder setCanMoveFrame(boolean canMoveFrame) {
            config.canMoveFrame = canMoveFrame;
            return this;
        }

        public Builder setCanDragFrameConner(boolean canDragFrameConner) {
            config.canDragFrameConner = canDragFrameConner;
            return this;
        }

        public ImageConfig build() {
            return config;
        }

        @Override
        public String toString() {
            return config.toString();
        }
    }
}
