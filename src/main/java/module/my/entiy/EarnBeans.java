/*
 * Lists the ways to earn knowledge beans, each with a mode, text, button label, type and share
 * content, as plain accessors with no checks. The way list may be null when absent.
 */
package module.my.entiy;

import java.util.List;

import module.home.entiy.SHARE_INFO;

/**
 * 赚知识豆的方式列表
 */
public class EarnBeans {
    private List<WayBean> way;

    public List<WayBean> getWay() {
        return way;
    }

    public void setWay(List<WayBean> way) {
        this.way = way;
    }

    /**
     * 一种赚豆方式；type 为 "sharepanel" 时 ext 是分享内容
     */
    public static class WayBean {
        /**
         * mode and txt are kept as the received strings; nothing here gives them meaning.
         */
        private String mode;
        private String txt;
        // 按钮文字
        private String button;
        /**
         * A plain string; nothing in this class ties its value to ext.
         */
        private String type;
        /**
         * May be null; it is typed as SHARE_INFO, so whatever arrives under ext takes that shape.
         */
        private SHARE_INFO ext;

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public SHARE_INFO getExt() {
            return ext;
        }

        public void setExt(SHARE_INFO ext) {
            this.ext = ext;
        }
    }
}
