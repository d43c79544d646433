/*
 * Plain data holders for the ad lists on one page: the outer bean keeps a top and a bottom list,
 * and each entry is an Artifact_AdData record of nine string fields. Nothing is parsed, checked or
 * copied; getters hand back whatever the setters stored, or null if a setter was never called.
 */
package module.spread.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds two ad lists, top and bottom. The class itself is Serializable. The lists are stored
 * and returned as the same references, so changes made through a getter show up in the bean.
 */
public class ArtifactBean implements Serializable {

    /**
     * Package-private, so other classes in module.spread.bean can read or replace the list
     * directly without going through the accessors.
     */
    List<Artifact_AdData> bottom;
    List<Artifact_AdData> top;

    public List<Artifact_AdData> getTop() {
        return top;
    }

    public void setTop( List<Artifact_AdData> top ) {
        this.top = top;
    }

    public List<Artifact_AdData> getBottom() {
        return bottom;
    }

    public void setBottom( List<Artifact_AdData> bottom ) {
        this.bottom = bottom;
    }

    /**
     * An inner, not static, class: each instance holds a hidden reference to the ArtifactBean that
     * created it, so building one needs an outer instance (outer.new Artifact_AdData()), and
     * serializing an entry also writes that outer bean with it.
     */
    public class Artifact_AdData implements Serializable {

        /**
         * A fixed version id keeps previously written entries readable after fields are added or
         * removed, as long as this value is left unchanged.
         */
        private static final long serialVersionUID = -5809782578272943999L;

        String adid;

        String uid;
        String ps_type;
        /**
         * Kept as the raw string it arrives in; no date parsing or format check happens here.
         */
        String posttime;
        String ad_type;
        String img_url;
        String target_src;
        String ad_title;
        String ad_des;

        public String getAdid() {
            return adid;
        }

        public void setAdid( String adid ) {
            this.adid = adid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid( String uid ) {
            this.uid = uid;
        }

        public String getPs_type() {
            return ps_type;
        }

        public void setPs_type( String ps_type ) {
            this.ps_type = ps_type;
        }

        public String getAd_type() {
            return ad_type;
        }

        public void setAd_type( String ad_type ) {
            this.ad_type = ad_type;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url( String img_url ) {
            this.img_url = img_url;
        }

        public String getTarget_src() {
            return target_src;
        }

        public void setTarget_src( String target_src ) {
            this.target_src = target_src;
        }

        public String getAd_title() {
            return ad_title;
        }

        public void setAd_title( String ad_title ) {
            this.ad_title = ad_title;
        }

        public String getAd_des() {
            return ad_des;
        }

        public void setAd_des( String ad_des ) {
            this.ad_des = ad_des;
        }

        public String getPosttime() {
            return posttime;
        }

        public void setPosttime( String posttime ) {
            this.posttime = posttime;
        }
    }
}
