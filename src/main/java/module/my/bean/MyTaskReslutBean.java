/*
 * Holds a task result: a header text plus a list of entries, each with a title, a description, and
 * a jump label with its target url, all as Strings.
 */
package module.my.bean;

import java.util.List;

public class MyTaskReslutBean {

    private String txt;

    private List<ListEntity> list;

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public String getTxt() {
        return txt;
    }

    /**
     * Returns the stored list itself, which is null until setList runs, so callers must check for
     * null before iterating.
     */
    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String title;
        private String desc;
        /**
         * jump_txt and jump_url are set separately, so one may be present while the other is still
         * null.
         */
        private String jump_txt;
        private String jump_url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getJump_txt() {
            return jump_txt;
        }

        public void setJump_txt(String jump_txt) {
            this.jump_txt = jump_txt;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
}
