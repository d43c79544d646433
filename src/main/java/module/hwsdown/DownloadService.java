/*
 * Keeps one DownloadManager for the whole process and creates it on the first request. That first
 * request also starts this service, and every later call returns the stored instance.
 */
package module.hwsdown;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务：持有唯一的 DownloadManager，页面关闭后下载仍在本服务所在进程中继续
 */
public class DownloadService extends Service {

    private static DownloadManager DOWNLOAD_MANAGER;

    /**
     * Synchronized so that two threads cannot both see null and build two managers.
     */
    public static synchronized DownloadManager getDownloadManager(Context appContext) {
        if (DOWNLOAD_MANAGER == null) {
            DOWNLOAD_MANAGER = new DownloadManager(appContext);
            appContext.startService(new Intent(appContext, DownloadService.class));
        }
        return DOWNLOAD_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
