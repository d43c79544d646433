/*
 * Downloads a list of image URLs to local files one at a time and reports the local paths back
 * through OnDownloadListener. localSavePaths runs parallel to urls, and an empty string marks a
 * slot that is not yet downloaded. execute starts a download for the first empty slot. Each
 * completion fills the matching slots and then either reports onAllSuccess, or reports onSuccess
 * and calls execute again, so downloads run strictly in sequence. A cancel reports onFailure and
 * ends the chain; calling execute again resumes at the first empty slot.
 */
package module.teamMoments.helper;

import android.content.Context;

import com.sylerex.jlibrary.common.JLog;
import com.sylerex.jlibrary.jasynchttp.server.download.DownloadManager;
import com.sylerex.jlibrary.jasynchttp.server.download.DownloadOption;
import com.sylerex.jlibrary.jasynchttp.server.download.Downloader;
import com.sylerex.jlibrary.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载多张图片到本地，依次下载，完成后回调本地路径列表
 */

public class TeamDownloadImageTask {
    private final String TAG = "TeamDownloadImageTask";
    private DownloadManager downloadManager;
    private List<String> urls;
    private List<String> localSavePaths;//下载到本地后的路径，与urls一一对应
    /**
     * Index of the image being downloaded; the log lines and the onSuccess and onFailure callbacks
     * report it.
     */
    private int downloadPosition = 0;
    private OnDownloadListener onDownloadListener;

    private Context mContext;

    /**
     * @param context
     *
     * @param urls 要下载的图片地址
     */
    public TeamDownloadImageTask(Context context, List<String> urls) {
        this.mContext = context;

        this.urls = urls;
        this.localSavePaths = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            localSavePaths.add("");
        }
    }


    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }

    /**
     * Set the listener before execute; when it is null every callback is skipped, but downloads
     * still proceed.
     */
    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;

    }

    /**
     * 说明： 返回下载成功的数量
     */
    private int getDownloadCount() {
        // A slot counts as downloaded when Utils.isEmpty is false for its path.
        int count = 0;
        for (int i = 0; i < localSavePaths.size(); i++) {
            if (!Utils.isEmpty(localSavePaths.get(i))) {

                count++;
            }
        }
        return count;
    }

    /**
     * 说明：具体的执行动作，下载第一张尚未下载的图片
     */
    public void execute() {
        downloadPosition = 0;
        // The scan stops at the first empty slot: for slots ["a", "", "c"] downloadPosition ends
        // at 1.
        for (int i = 0; i < localSavePaths.size() && !Utils.isEmpty(localSavePaths.get(i)); i++) {
            downloadPosition++;
        }

        //所有图片都下载完毕,回调
        if (downloadPosition >= localSavePaths.size()) {
            //全部成功，返回完整的列表
            if (onDownloadListener != null) {
                onDownloadListener.onAllSuccess(localSavePaths);
            }
            return;
        }
        //开始下载
        String url = urls.get(downloadPosition);
        // The expired time is 3 * 60 * 1000 = 180000 ms.
        DownloadOption downloadOption = new DownloadOption.Builder(mContext).setExpiredTime(3 * 60 * 1000L).build();
        //设置下载监听
        com.sylerex.jlibrary.jasynchttp.server.download.OnDownloadListener listener = new com.sylerex.jlibrary.jasynchttp.server.download.OnDownloadListener() {

            @Override
            public void onPreDownload(Downloader downloader) {
                JLog.d(TAG, "准备下载第" + (downloadPosition + 1) + "张");
            }

            @Override
            public void onDownloadLinking(Downloader downloader) {
                JLog.d(TAG, "正在连接第" + (downloadPosition + 1) + "张");
            }

            @Override
            public void onDownloadStart(Downloader downloader) {
                JLog.d(TAG, "开始下载第" + (downloadPosition + 1) + "张");
            }

            @Override
            public void onDownloading(Downloader downloader, long totalSizeByte, long byteSoFar, long speed) {
                JLog.d(TAG, "正在下载第" + (downloadPosition + 1) + "张，已下载：" + byteSoFar);
            }

            @Override
            public void onDownloadPause(Downloader downloader, int reason) {
                JLog.d(TAG, "暂停下载第" + (downloadPosition + 1) + "张");
            }

            @Override
            public void onDownloadCancel(Downloader downloader, int reason) {
                JLog.d(TAG, "取消下载第" + (downloadPosition + 1) + "张");
                // The failure reports the planned local path, built from the option's save
                // directory and file name. execute is not called again, so the remaining images
                // are not downloaded.
                String savePath = downloader.getDownloadOption().getSaveFilePath() + File.separator + downloader.getDownloadOption().getFileName();
                if (onDownloadListener != null) {
                    onDownloadListener.onFailure(savePath, downloader.getStatusStr(reason), downloadPosition, getDownloadCount());
                }
            }

            @Override
            public void onComplete(Downloader downloader) {
                downloader.deleteRecord();
                JLog.d(TAG, "完成下载第" + (downloadPosition + 1) + "张");
                String savePath = downloader.getDownloadOption().getSaveFilePath() + File.separator + downloader.getDownloadOption().getFileName();//本地路径
                String originUrl = downloader.getUrl();
                //根据原始url，找到对应的图片，并用本地路径代替
                for (int i = 0; i < urls.size(); i++) {
                    if ((urls.get(i).equals(originUrl))) {
                        localSavePaths.set(i, savePath);
                    }
                }

                for (int i = 0; i < localSavePaths.size(); i++) {
                    JLog.d(TAG, " " + i + ": localPath:" + localSavePaths.get(i));
                }

                // When the last slot fills, only onAllSuccess fires, not onSuccess. For three
                // URLs, the first completion gives onSuccess(path, 0, 1) and then starts slot 1.
                if (getDownloadCount() == urls.size()) {
                    if (onDownloadListener != null) {
                        onDownloadListener.onAllSuccess(localSavePaths);
                    }
                } else {
                    if (onDownloadListener != null) {
                        // downloadPosition still holds the finished index here because execute
                        // resets it only afterwards.
                        onDownloadListener.onSuccess(savePath, downloadPosition, getDownloadCount());
                    }

                    execute();
                }
            }
        };
        Downloader downloader = new Downloader(mContext, url, downloadOption, listener);
        downloader.start();

    }


    /**
     * <p>function: 图片下载监听</p>
     */
    public interface OnDownloadListener {

        /**
         * 说明：成功
         *
         * @param savePath 本地路径
         *
         * @param downloadPosition 由0开始
         *
         * @param downloadCount 下载完成的总个数
         */
        public void onSuccess(String savePath, int downloadPosition, int downloadCount);
        /**
         * 说明：全部成功
         *
         * @param savePaths
         */
        void onAllSuccess(List<String> savePaths);
        /**
         * 下载失败
         */
        void onFailure(String savePath, String msg, int downloadPosition, int downloadCount);

    }

}
