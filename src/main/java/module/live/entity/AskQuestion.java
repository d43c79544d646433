/*
 * Holds four strings: a type, an asked content, an asked name and a reply content. Each is read
 * and written only through plain getters and setters with no validation or defaults, so fields
 * that are never set stay null.
 */
package module.live.entity;

public class AskQuestion {
    private String type;
    private String askedContent;
    private String askedName;
    private String replyContent;

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getAskedContent() {
        return askedContent;
    }

    public void setAskedContent(String askedContent) {
        this.askedContent = askedContent;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAskedName() {
        return askedName;
    }

    public void setAskedName(String askedName) {
        this.askedName = askedName;
    }
}
