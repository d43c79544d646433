/*
 * Holds a row id and a lesson id, plus the HttpHandler of a running file download.
 */
package common.views.hwsdownload;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 课程下载记录(存入数据库): 课程id; 下载任务不存库
 */
public class HwsDownLoadInfo {

    private long id;
    /**
     * transient leaves the handler out of Java serialization.
     */
    private transient HttpHandler<File> handler;
    private String lessonId;

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }
}
