/*
 * Maps a help-article reply in three levels: an int code and a message, then data, whose
 * task_share holds the post content. Each level stays null when the reply lacks it, so reading
 * getData().getTask_share().getPost_content() needs a null check at every step.
 */
package module.addfun.entity;

/**
 * 帮助文章接口 (alias=task_share) 的返回：code, msg 和 data.task_share.post_content
 */
public class AddFunAboutBck {
    /**
     * Kept as an int here, unlike the string codes in ServerBack and Login_Back.
     */
    private int code;
    private String msg;
    private AboutData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AboutData getData() {
        return data;
    }

    public void setData(AboutData data) {
        this.data = data;
    }

    public static class AboutData {
        private Post task_share;

        public Post getTask_share() {
            return task_share;
        }

        public void setTask_share(Post task_share) {
            this.task_share = task_share;
        }
    }

    public static class Post {
        private String post_content;

        public String getPost_content() {
            return post_content;
        }

        public void setPost_content(String post_content) {
            this.post_content = post_content;
        }
    }
}
