/*
 * Serializable record of one update check: download link, release notes, force flag, alert
 * interval and whether the check ran automatically. Every value except auto is a string, so force
 * has to be compared as text and alert parsed into a number before any time arithmetic.
 */
package module.appupte.entity;

import java.io.Serializable;

/**
 * 新版本信息；url 为空表示已是最新版
 */
public class VersionInfoEntity implements Serializable {
    // 安装包下载地址
    private String url;
    // 更新说明
    private String desc;
    // "1" 强制更新
    private String force;
    // 自动检测时两次提醒的最小间隔，秒
    private String alert;
    // 是否为自动检测得到的，自动检测时按 alert 间隔提醒
    private boolean auto;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }
}
