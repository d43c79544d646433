/*
 * Lightweight article list entry with an id, title, post time and source URL, kept as strings. It
 * does not implement Serializable, unlike SpreadDetalBean.
 */
package module.spread.bean;

public class spreadEntiy {

    String acid;
    String ac_title;
    String posttime;
    /**
     * Stored unchanged; nothing here checks that the value is a well-formed URL.
     */
    String original_url;

    public String getOriginal_url() {
        return original_url;
    }

    public void setOriginal_url( String original_url ) {
        this.original_url = original_url;
    }

    public String getAcid() {
        return acid;
    }

    public void setAcid( String acid ) {
        this.acid = acid;
    }

    public String getAc_title() {
        return ac_title;
    }

    public void setAc_title( String ac_title ) {
        this.ac_title = ac_title;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime( String posttime ) {
        this.posttime = posttime;
    }
}
