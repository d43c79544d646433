/*
 * Holds one download task: the source URL, the save path, the last known state, byte progress, and
 * the two options passed to the HTTP download call. DownloadManager fills and saves it, updating
 * state and progress from each callback event. It keeps the live handler only while a request is
 * running.
 */
package module.hwsdown;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 一个下载任务，由 DownloadManager 存入数据库；handler 只在本次运行中有效，不存库
 */
public class DownloadInfo {

    /**
     * Row id bound by DownloadManager through db.saveBindingId; it is zero until the first save.
     */
    private long id;
    /**
     * Set by DownloadManager.start and reset to null on stop, success or failure, so null means no
     * request is running for this task.
     */
    private transient HttpHandler<File> handler;
    /**
     * DownloadManager writes only LOADING, CANCELLED, SUCCESS or FAILURE here.
     */
    private HttpHandler.State state;
    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    /**
     * progress and fileLength are byte counts from the last onLoading call; with total 1000 and
     * current 400, the task is 40% done.
     */
    private long progress;
    private long fileLength;
    /**
     * Passed unchanged to HttpUtils.download on every start or resume.
     */
    private boolean autoResume;
    private boolean autoRename;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
