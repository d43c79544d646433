/*
 * Serializable bundle for one article page: an optional top and bottom ad, each a MyAdBean, the
 * article body in a ContentEntity, and share data in a SHARE_INFO. Serializing the bean writes all
 * four referenced objects along with it, so each referenced type must itself be serializable for
 * the write to succeed.
 */
package module.spread.bean;

import java.io.Serializable;

import module.home.entiy.SHARE_INFO;

public class ArtifactDetailBean implements Serializable{

    /**
     * Fixed version id; keep it unchanged so earlier serialized forms of this class stay readable.
     */
    private static final long serialVersionUID = 203L;

    private MyAdBean top_ad;
    /**
     * The accessors follow this field's spelling (getButtom_ad/setButtom_ad), so any mapping by
     * name must use buttom_ad.
     */
    private MyAdBean buttom_ad;

    private ContentEntity content;
    private SHARE_INFO share_result;

    public MyAdBean getTop_ad() {
        return top_ad;
    }

    public void setTop_ad( MyAdBean top_ad ) {
        this.top_ad = top_ad;
    }

    public MyAdBean getButtom_ad() {
        return buttom_ad;
    }

    public void setButtom_ad( MyAdBean buttom_ad ) {
        this.buttom_ad = buttom_ad;
    }


    public void setContent(ContentEntity content) {
        this.content = content;
    }
    public ContentEntity getContent() {
        return content;
    }


    public SHARE_INFO getShare_result() {
        return share_result;
    }

    public void setShare_result( SHARE_INFO share_result ) {
        this.share_result = share_result;
    }

    /**
     * Static nested class, so it can be created without an ArtifactDetailBean instance, unlike
     * ArtifactBean.Artifact_AdData; it has its own fixed version id for serialization.
     */
    public static class ContentEntity implements  Serializable{
        private static final long serialVersionUID = 213L;
        /**
         * Holds the body as a markup string exactly as set; nothing here escapes or validates it.
         */
        private String html;
        private String ac_title;
        private String pub_time;
        private String author;

        public void setHtml(String html) {
            this.html = html;
        }
        public String getHtml() {
            return html;
        }

        public String getAc_title() {
            return ac_title;
        }

        public void setAc_title( String ac_title ) {
            this.ac_title = ac_title;
        }

        public String getPub_time() {
            return pub_time;
        }

        public void setPub_time( String pub_time ) {
            this.pub_time = pub_time;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor( String author  ) {
            this.author = author;
        }
    }
}
