/*
 * Keeps lesson download records in a local xUtils database. The constructor loads every stored
 * HwsDownLoadInfo row into a list. addNewDownload saves a new record pairing a lesson id with its
 * HTTP handler. resumeDownload attaches a fresh handler to an existing record and saves it again.
 */
package common.views.hwsdownload;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HwsDownloadMannager {
	private List<HwsDownLoadInfo> hwsdownloadInfoList;
	private DbUtils db;
	private Context mContext;

	public HwsDownloadMannager(Context appContext) {
		mContext = appContext;
		db = DbUtils.create(mContext);
		try {
			hwsdownloadInfoList = db.findAll(Selector
					.from(HwsDownLoadInfo.class));
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		// A failed query leaves the list null, so it is replaced by an empty list and
		// getHwsdownloadInfoList never returns null.
		if (hwsdownloadInfoList == null) {
			hwsdownloadInfoList = new ArrayList<HwsDownLoadInfo>();
		}
	}

	public void addNewDownload(String lessonid, HttpHandler<File> handler) throws DbException {
		HwsDownLoadInfo hwsdownloadInfo = new HwsDownLoadInfo();
		hwsdownloadInfo.setHandler(handler);
		hwsdownloadInfo.setLessonId(lessonid);
		db.saveBindingId(hwsdownloadInfo);
	}

	public void resumeDownload(HwsDownLoadInfo hwsdownloadInfo,
			HttpHandler<File> handler) throws DbException {
		hwsdownloadInfo.setHandler(handler);
		db.saveOrUpdate(hwsdownloadInfo);
	}

	public List<HwsDownLoadInfo> getHwsdownloadInfoList() {
		return hwsdownloadInfoList;
	}
}
