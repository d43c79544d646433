/*
 * Serializable article detail record: id, title, publish time, author and body HTML, all stored as
 * strings and returned unchanged. It carries the same text as ArtifactDetailBean.ContentEntity
 * plus the acid id.
 */
package module.spread.bean;

import java.io.Serializable;

public class SpreadDetalBean implements Serializable{

    private static final long serialVersionUID = 1103L;

    private String acid;
    private String ac_title;
    private String pub_time;
    /**
     * Spelled auther here, unlike author in ContentEntity, so the accessors are
     * getAuther/setAuther.
     */
    private String auther;
    private String html;

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public void setAc_title(String ac_title) {
        this.ac_title = ac_title;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public void setAuther(String auther) {
        this.auther = auther;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getAcid() {
        return acid;
    }

    public String getAc_title() {
        return ac_title;
    }

    public String getPub_time() {
        return pub_time;
    }

    public String getAuther() {
        return auther;
    }

    public String getHtml() {
        return html;
    }
}
