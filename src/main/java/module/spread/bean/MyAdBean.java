/*
 * Flat, serializable record for a single ad with seven string fields, used as the top and bottom
 * ad of an ArtifactDetailBean. Every field defaults to null and is stored and returned unchanged.
 */
package module.spread.bean;

import java.io.Serializable;

public class MyAdBean implements Serializable {

    /**
     * Fixed version id; changing it would make previously serialized ads unreadable.
     */
    private static final long serialVersionUID = 403L;

    private String adid;
    /**
     * Free-form text; nothing here links it to whether the ad is stored as top_ad or buttom_ad in
     * ArtifactDetailBean.
     */
    private String position;
    private String ad_type;
    private String img_url;
    private String ad_title;
    private String ad_des;
    private String target_src;

    public String getTarget_src() {
        return target_src;
    }

    public void setTarget_src( String target_src ) {
        this.target_src = target_src;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public void setAd_des(String ad_des) {
        this.ad_des = ad_des;
    }

    public String getAdid() {
        return adid;
    }

    public String getPosition() {
        return position;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getAd_title() {
        return ad_title;
    }

    public String getAd_des() {
        return ad_des;
    }
}
