/*
 * Settings for one Downloader: target directory and file name, what to do with an existing file,
 * how long a partial download may be resumed, and HTTP settings. Built with Builder; Downloader
 * later calls setFile to record the file it actually chose.
 */
package com.sylerex.jlibrary.jasynchttp.server.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载的设置：保存目录、文件名、保存模式、断点记录的有效期和 http 设置。用 Builder 创建
 *
 */
public class DownloadOption {

    private String saveFilePath;
    private String fileName;
    /**
     * Defaults: NONACTION writes into an existing file as is, expiredTime 0 disables resume, and a
     * new HttpOption is used.
     */
    private int saveFileMode = SaveFileMode.NONACTION;
    private long expiredTime;
    private HttpOption httpOption = new HttpOption();

    private DownloadOption() {
    }

    /** 文件保存的目录 */
    public String getSaveFilePath() {
        return saveFilePath;
    }

    /** 文件名，未指定时取下载地址的最后一段 */
    public String getFileName() {
        return fileName;
    }

    /**
     * Splits the chosen file into directory and name, so the getters report the real target once a
     * download has started.
     */
    void setFile(File file) {
        saveFilePath = file.getParent();
        fileName = file.getName();
    }

    public int getSaveFileMode() {
        return saveFileMode;
    }

    /** 未下完的文件在此时间(毫秒)内可以续传，0 表示每次都重新下载 */
    public long getExpiredTime() {
        return expiredTime;
    }

    public HttpOption getHttpOption() {
        return httpOption;
    }

    public static class Builder {

        private final DownloadOption option = new DownloadOption();

        public Builder(Context context) {
            // Prefers the public Downloads directory, falling back to a download folder in the app
            // cache when that is null.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(context.getCacheDir(), "download");
            }
            option.saveFilePath = dir.getAbsolutePath();
        }

        public Builder setSaveFileMode(@SaveFileMode int saveFileMode) {
            option.saveFileMode = saveFileMode;
            return this;
        }

        public Builder setExpiredTime(long expiredTime) {
            option.expiredTime = expiredTime;
            return this;
        }

        public Builder setHttpOption(HttpOption httpOption) {
            option.httpOption = httpOption;
            return this;
        }

        public DownloadOption build() {
            // Returns the same object the builder keeps, so setters called after build still
            // change it.
            return option;
        }
    }
}
