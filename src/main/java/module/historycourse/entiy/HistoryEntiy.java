/*
 * Stores one history-course entry as four strings plus an int play state that only the app
 * changes. Serializable lets the record travel between screens whole.
 */
package module.historycourse.entiy;

import java.io.Serializable;

/**
 * 历史课程中的一条记录，来自压缩包里的 json.txt；playStutas 只在本地记录播放状态（0 未播放，1 播放中，2 已播放）
 */
public class HistoryEntiy implements Serializable {
    private String type;
    private String fileName;
    private String length;
    private String sendTime;
    /**
     * Java zero-initialises int fields, so a new entry starts at 0, the not-played state, until
     * setPlayStutas is called.
     */
    private int playStutas;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getPlayStutas() {
        return playStutas;
    }

    public void setPlayStutas(int playStutas) {
        this.playStutas = playStutas;
    }
}
