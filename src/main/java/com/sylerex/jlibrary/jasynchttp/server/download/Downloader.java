/*
 * Downloads one URL to a file on a new background thread and reports each stage to a listener on
 * the main thread. start posts onPreDownload; the worker then checks the saved record to resume or
 * picks a fresh file, connects with a Range header when resuming, saves a new record, streams
 * bytes with throttled progress and ends with onComplete. An IOException at any step sets the
 * status to the error code and reports onDownloadCancel.
 */
package com.sylerex.jlibrary.jasynchttp.server.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sylerex.jlibrary.jasynchttp.db.DownloadDBHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载器：在后台线程用 HttpURLConnection 下载一个地址到本地文件，
 * 未下完的文件在 DownloadOption 的有效期内可续传。监听回调都在主线程执行
 *
 */
public class Downloader {

    /** 等待开始 */
    public static final int STATUS_WAITING = 0;
    /** 正在连接 */
    public static final int STATUS_LINKING = 1;
    /** 正在下载 */
    public static final int STATUS_DOWNLOADING = 2;
    /** 下载完成 */
    public static final int STATUS_COMPLETE = 3;

    /**
     * 15 seconds, used for both connecting and each read.
     */
    private static final int TIMEOUT = 15 * 1000;
    /** 两次进度回调的最小间隔，毫秒 */
    private static final long PROGRESS_INTERVAL = 200;

    private final Context mContext;
    private final String url;
    private final DownloadOption downloadOption;
    private OnDownloadListener onDownloadListener;
    /**
     * Written by the worker thread and read from others, hence volatile.
     */
    private volatile int status = STATUS_WAITING;
    /**
     * Bound to the main looper, so every listener call runs on the UI thread in posting order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Downloader(Context context, String url, DownloadOption option) {
        this(context, url, option, null);
    }

    public Downloader(Context context, String url, DownloadOption option, OnDownloadListener listener) {
        this.mContext = context.getApplicationContext();
        this.url = url;
        this.downloadOption = option;
        this.onDownloadListener = listener;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.onDownloadListener = listener;
    }

    public String getUrl() {
        return url;
    }

    public DownloadOption getDownloadOption() {
        return downloadOption;
    }

    /** 当前状态：STATUS_* 或取消的原因 DownloadCancelCode */
    public int getStatus() {
        return status;
    }

    /**
     * Unknown values, including pause codes, map to an empty string.
     */
    public String getStatusStr(int status) {
        switch (status) {
            case STATUS_WAITING:
                return "等待下载";
            case STATUS_LINKING:
                return "正在连接";
            case STATUS_DOWNLOADING:
                return "正在下载";
            case STATUS_COMPLETE:
                return "下载完成";
            case DownloadCancelCode.ERROR:
                return "下载出错";
            default:
                return "";
        }
    }

    /** 删除此地址的下载记录，下次下载从头开始 */
    public void deleteRecord() {
        // With no record, the next download cannot resume and picks a fresh target file.
        DownloadDBHelper.deleteRecord(mContext, url);
    }

    /** 在后台线程开始下载 */
    public void start() {
        // Posted before the thread starts, so onPreDownload comes ahead of every later callback in
        // the handler queue.
        post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, so one set after start still gets
                // the callback.
                if (onDownloadListener != null) {
                    onDownloadListener.onPreDownload(Downloader.this);
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                } catch (IOException e) {
                    // Set before the callback is posted, so getStatus already reports ERROR inside
                    // onDownloadCancel.
                    status = DownloadCancelCode.ERROR;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (onDownloadListener != null) {
                                onDownloadListener.onDownloadCancel(Downloader.this, DownloadCancelCode.ERROR);
                            }
                        }
                    });
                }
            }
        }, "Downloader").start();
    }

    private void download() throws IOException {
        File file = null;
        long start = 0;
        // 有效期内的记录且文件还在：从已下载的长度续传
        DownloadDBHelper.Record record = DownloadDBHelper.getRecord(mContext, url);
        // Resume needs all four: a record, a positive expiry, a record younger than the expiry,
        // and the file still present. With an expiry of 3600000 ms and a record saved 10 minutes
        // earlier, it resumes from the file's current length.
        if (record != null && downloadOption.getExpiredTime() > 0
                && System.currentTimeMillis() - record.updateTime < downloadOption.getExpiredTime()
                && new File(record.filePath).isFile()) {
            file = new File(record.filePath);
            start = file.length();
        } else {
            file = targetFile();
        }
        // Writes the chosen file back into the shared option.
        downloadOption.setFile(file);

        status = STATUS_LINKING;
        post(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadLinking(Downloader.this);
                }
            }
        });
        HttpOption httpOption = downloadOption.getHttpOption();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(httpOption.getRequestMethod());
            conn.setDoOutput(httpOption.isDoOutput());
            // Asks only for the missing tail, e.g. bytes=1000- when 1000 bytes are already on
            // disk.
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            // 200 means the full body is coming, 206 the requested range; any other code becomes
            // an IOException.
            if (code == HttpURLConnection.HTTP_OK) {
                // 服务器不支持续传，从头下载
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("http " + code);
            }
            long length = conn.getContentLength();
            // Content-Length covers this response only, so bytes already on disk are added: 1000
            // plus 500 gives 1500; an unknown length stays -1.
            final long totalSize = length < 0 ? -1 : start + length;

            // Saved before any data is read, so the expiry window counts from the latest
            // connection, not the last byte received.
            DownloadDBHelper.Record newRecord = new DownloadDBHelper.Record();
            newRecord.url = url;
            newRecord.filePath = file.getAbsolutePath();
            newRecord.totalSize = totalSize;
            newRecord.updateTime = System.currentTimeMillis();
            DownloadDBHelper.saveRecord(mContext, newRecord);

            status = STATUS_DOWNLOADING;
            post(new Runnable() {
                @Override
                public void run() {
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadStart(Downloader.this);
                    }
                }
            });

            InputStream in = conn.getInputStream();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                // Truncates to start, which is 0 when the server ignored Range, so old bytes past
                // that point never mix with the new data.
                out.setLength(start);
                out.seek(start);
                byte[] buffer = new byte[8192];
                long downloaded = start;
                long lastTime = System.currentTimeMillis();
                long lastDownloaded = downloaded;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    long now = System.currentTimeMillis();
                    // Progress is posted at most every 200 ms; speed is bytes per second over that
                    // window, e.g. 51200 bytes in 250 ms gives 204800.
                    if (now - lastTime >= PROGRESS_INTERVAL) {
                        postProgress(totalSize, downloaded, (downloaded - lastDownloaded) * 1000 / (now - lastTime));
                        lastTime = now;
                        lastDownloaded = downloaded;
                    }
                }
                // Final report with the full count and a speed of 0, even when the last throttled
                // report was recent.
                postProgress(totalSize, downloaded, 0);
            } finally {
                // Both streams close before disconnect, whether or not the copy threw.
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }

        // Reached only when every step above succeeded.
        status = STATUS_COMPLETE;
        post(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) {
                    onDownloadListener.onComplete(Downloader.this);
                }
            }
        });
    }

    /**
     * 按保存模式决定下载到哪个文件：RENAME 时文件已存在则改名为 name(2)、name(3)...，
     * OVERRIDE 时先删除原文件，NONACTION 时直接写入
     */
    private File targetFile() {
        File dir = new File(downloadOption.getSaveFilePath());
        dir.mkdirs();
        String name = downloadOption.getFileName();
        if (name == null || name.length() == 0) {
            String path = url;
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            name = path.substring(path.lastIndexOf('/') + 1);
            if (name.length() == 0) {
                name = "download";
            }
        }
        File file = new File(dir, name);
        // OVERRIDE deletes the old file; NONACTION keeps it, and it is then truncated to zero
        // before writing since start is 0.
        if (downloadOption.getSaveFileMode() == SaveFileMode.OVERRIDE) {
            file.delete();
        } else if (downloadOption.getSaveFileMode() == SaveFileMode.RENAME) {
            // RENAME keeps the extension: with f.apk and f(2).apk taken it returns f(3).apk; a
            // leading dot, as in .cfg, is not treated as an extension.
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String ext = dot > 0 ? name.substring(dot) : "";
            for (int i = 2; file.exists(); i++) {
                file = new File(dir, base + "(" + i + ")" + ext);
            }
        }
        return file;
    }

    private void postProgress(final long totalSize, final long downloaded, final long speed) {
        post(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloading(Downloader.this, totalSize, downloaded, speed);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        // Handler.post queues the runnable on the main thread; it never runs inline, even when
        // called from there.
        handler.post(runnable);
    }
}
