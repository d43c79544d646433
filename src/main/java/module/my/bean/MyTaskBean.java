/*
 * Holds the invite-friends task page: a title and description, a list of gift entries, one rule
 * block and the share content, all with plain accessors and no checks.
 */
package module.my.bean;

import java.util.List;
import module.home.entiy.SHARE_INFO;

/**
 * 我的任务（邀请好友）页数据
 */
public class MyTaskBean {
    private String title;
    private String desc;
    /**
     * Returned as stored and may be null when absent; there is no empty default.
     */
    private List<GiftBean> gift;
    /**
     * A single rule block, not a list; may be null when absent.
     */
    private RuleBean rule;
    // 分享内容
    private SHARE_INFO shareinfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<GiftBean> getGift() {
        return gift;
    }

    public void setGift(List<GiftBean> gift) {
        this.gift = gift;
    }

    public RuleBean getRule() {
        return rule;
    }

    public void setRule(RuleBean rule) {
        this.rule = rule;
    }

    public SHARE_INFO getShareinfo() {
        return shareinfo;
    }

    public void setShareinfo(SHARE_INFO shareinfo) {
        this.shareinfo = shareinfo;
    }

    /**
     * 一项任务奖励：标题和描述（描述中的数字和 % 标红）
     */
    public static class GiftBean {
        private String title;
        /**
         * Stored as plain text; the marking of digits and % happens where it is shown, not here.
         */
        private String desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * 任务规则；needcolor 的首尾字符界定要标色的一段
     */
    public static class RuleBean {
        private String title;
        private String desc;
        /**
         * Stored as received; this class computes no range from it.
         */
        private String needcolor;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getNeedcolor() {
            return needcolor;
        }

        public void setNeedcolor(String needcolor) {
            this.needcolor = needcolor;
        }
    }
}
