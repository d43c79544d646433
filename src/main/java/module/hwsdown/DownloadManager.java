/*
 * Keeps an ordered list of DownloadInfo tasks mirrored in a local database through xUtils DbUtils,
 * loaded once when the manager is built. addNewDownload and resumeDownload both go through start,
 * which wraps the caller's callback in a ManagerCallBack, registers it in running and launches the
 * HTTP download. On each event the wrapper first stores state and progress to the database, then
 * forwards the event to the caller's callback. stopDownload marks the wrapper stopped before
 * cancelling, so late events from that request change nothing. The indexes taken by
 * getDownloadInfo, resumeDownload and stopDownload are positions in this same list.
 */
package module.hwsdown;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载任务管理：任务列表保存在数据库中，下次进入时可按名称找回任务的状态与进度，
 * 按列表中的位置继续或停止下载
 */
public class DownloadManager {

    /**
     * Tasks are only ever appended here, so an index stays valid for the life of this manager.
     */
    private List<DownloadInfo> downloadInfoList;
    private Context mContext;
    private DbUtils db;
    /**
     * 正在进行的任务与其回调；停止时从这里取出并作废回调
     */
    private Map<DownloadInfo, ManagerCallBack> running = new HashMap<DownloadInfo, ManagerCallBack>();

    /**
     * Package-private, so only code in module.hwsdown can create a manager; each instance creates
     * its own DbUtils and loads every saved task.
     */
    DownloadManager(Context appContext) {
        mContext = appContext;
        db = DbUtils.create(mContext);
        try {
            downloadInfoList = db.findAll(Selector.from(DownloadInfo.class));
        } catch (DbException e) {
            // A read failure is only logged and then falls through to the empty list below.
            LogUtils.e(e.getMessage(), e);
        }
        // Covers both the caught exception and a null result from findAll, so the list is never
        // null after construction.
        if (downloadInfoList == null) {
            downloadInfoList = new ArrayList<DownloadInfo>();
        }
    }

    public List<DownloadInfo> getDownloadInfoList() {
        return downloadInfoList;
    }

    public DownloadInfo getDownloadInfo(int index) {
        // Throws IndexOutOfBoundsException for any index outside 0..size-1.
        return downloadInfoList.get(index);
    }

    /**
     * 新建下载任务
     *
     * @param url        下载地址
     * @param fileName   任务名称，按它查找任务，不可重复
     * @param target     保存路径
     * @param autoResume 是否断点续传
     * @param autoRename 目标文件存在时是否自动重命名
     */
    public void addNewDownload(String url, String fileName, String target,
            boolean autoResume, boolean autoRename, RequestCallBack<File> callback) throws DbException {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(target);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setAutoRename(autoRename);
        // State is set to LOADING before the first save, so the stored row already shows the task
        // as running.
        downloadInfo.setState(HttpHandler.State.LOADING);
        downloadInfoList.add(downloadInfo);
        // saveBindingId inserts the row and writes its generated id back into downloadInfo, so
        // later saveOrUpdate calls update this row instead of adding another. If it throws, the
        // task is already in the list but start is not reached.
        db.saveBindingId(downloadInfo);
        start(downloadInfo, callback);
    }

    /**
     * 继续第 index 个任务
     */
    public void resumeDownload(int index, RequestCallBack<File> callback) throws DbException {
        DownloadInfo downloadInfo = downloadInfoList.get(index);
        downloadInfo.setState(HttpHandler.State.LOADING);
        // Saves LOADING before the request starts; progress and fileLength keep their last values
        // until the first onLoading overwrites them.
        db.saveOrUpdate(downloadInfo);
        start(downloadInfo, callback);
    }

    /**
     * 停止第 index 个任务
     */
    public void stopDownload(int index) throws DbException {
        DownloadInfo downloadInfo = downloadInfoList.get(index);
        HttpHandler<File> handler = downloadInfo.getHandler();
        // The handler is cleared and the callback marked stopped before cancel, so any event the
        // cancelled request still delivers returns early and cannot overwrite CANCELLED with
        // FAILURE or LOADING.
        downloadInfo.setHandler(null);
        downloadInfo.setState(HttpHandler.State.CANCELLED);
        // remove returns null when the task has already finished or was never started in this run,
        // which is why both lookups are null-checked.
        ManagerCallBack managerCallBack = running.remove(downloadInfo);
        if (managerCallBack != null) {
            managerCallBack.stopped = true;
        }
        if (handler != null) {
            handler.cancel();
        }
        // Saved last, so the row holds CANCELLED even if an earlier event wrote LOADING.
        db.saveOrUpdate(downloadInfo);
    }

    private void start(DownloadInfo downloadInfo, RequestCallBack<File> callback) {
        ManagerCallBack managerCallBack = new ManagerCallBack(downloadInfo, callback);
        // DownloadInfo does not override equals or hashCode, so this map matches by instance;
        // stopDownload and the callbacks use the same object held in downloadInfoList.
        running.put(downloadInfo, managerCallBack);
        // Each task gets a new HttpUtils, and the handler it returns is the only way to cancel
        // this request later.
        HttpUtils http = new HttpUtils();
        HttpHandler<File> handler = http.download(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(), managerCallBack);
        downloadInfo.setHandler(handler);
    }

    /**
     * 记录任务的状态与进度，再转给页面的回调；任务停止后这次下载的回调作废
     */
    private class ManagerCallBack extends RequestCallBack<File> {
        private DownloadInfo downloadInfo;
        private RequestCallBack<File> baseCallBack;
        /**
         * Set only by stopDownload; once it is true, every later event of this request is ignored.
         */
        private boolean stopped = false;

        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        private boolean isCurrent() {
            return !stopped;
        }

        /**
         * Any DbException is logged and swallowed so a failed write does not interrupt the event
         * flow; the in-memory state is still updated.
         */
        private void save(HttpHandler.State state) {
            downloadInfo.setState(state);
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }

        @Override
        public void onStart() {
            if (!isCurrent()) {
                return;
            }
            save(HttpHandler.State.LOADING);
            // baseCallBack may be null, and every forward is guarded, so a task can run with no
            // screen listening.
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (!isCurrent()) {
                return;
            }
            // Every progress event writes the database row; with total 1000 and current 400,
            // fileLength becomes 1000 and progress 400 before the caller hears of it.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            save(HttpHandler.State.LOADING);
            if (baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (!isCurrent()) {
                return;
            }
            // Removing the entry and clearing the handler mark the task as no longer running, so a
            // later stopDownload finds nothing to cancel but still records CANCELLED.
            running.remove(downloadInfo);
            downloadInfo.setHandler(null);
            save(HttpHandler.State.SUCCESS);
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (!isCurrent()) {
                return;
            }
            running.remove(downloadInfo);
            downloadInfo.setHandler(null);
            // Failure is recorded the same way as success, differing only in the saved state and
            // the forwarded call.
            save(HttpHandler.State.FAILURE);
            if (baseCallBack != null) {
                baseCallBack.onFailure(error, msg);
            }
        }
    }
}
