/*
 * Member page data: the user's VIP state, a list of VIP price options and a list of benefits. All
 * values are strings, and none of the classes implements Serializable. VipinfoBean items are what
 * MemberRecylewAdpter renders as tiles.
 */
package module.member.bean;

import java.util.List;

/**
 * 会员页数据：用户会员信息、价格列表和会员权益
 */
public class MemberBean {
    /**
     * Null until set; holds the current user's group and the user's membership start and end times
     * in seconds.
     */
    private UservipBean uservip;
    /**
     * Each entry is one purchasable option; its type and expire fields stay as text.
     */
    private List<VipPriceBean> vip_price;
    private List<VipinfoBean> vipinfo;

    public UservipBean getUservip() {
        return uservip;
    }

    public void setUservip(UservipBean uservip) {
        this.uservip = uservip;
    }

    public List<VipPriceBean> getVip_price() {
        return vip_price;
    }

    public void setVip_price(List<VipPriceBean> vip_price) {
        this.vip_price = vip_price;
    }

    public List<VipinfoBean> getVipinfo() {
        return vipinfo;
    }

    public void setVipinfo(List<VipinfoBean> vipinfo) {
        this.vipinfo = vipinfo;
    }

    /**
     * 用户的会员信息：vip_group "2" 普通会员，"3" 会员，"0" 会员已过期
     */
    public static class UservipBean {
        /**
         * Compare it as text against "2", "3" or "0" per the class note; this class gives no
         * meaning to other values.
         */
        private String vip_group;
        // 开通时间，秒
        private String addviptime;
        // 到期时间，秒
        private String endviptime;

        public String getVip_group() {
            return vip_group;
        }

        public void setVip_group(String vip_group) {
            this.vip_group = vip_group;
        }

        public String getAddviptime() {
            return addviptime;
        }

        public void setAddviptime(String addviptime) {
            this.addviptime = addviptime;
        }

        public String getEndviptime() {
            return endviptime;
        }

        public void setEndviptime(String endviptime) {
            this.endviptime = endviptime;
        }
    }

    /**
     * 一种会员价格；vip_group 由界面按用户的会员组填入
     */
    public static class VipPriceBean {
        // 下单时的 orderType
        private String type;
        // 月数
        private String expire;
        /**
         * Price as text; parse it before arithmetic, for example "30" to 30.
         */
        private String price;
        private String vip_group;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getExpire() {
            return expire;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getVip_group() {
            return vip_group;
        }

        public void setVip_group(String vip_group) {
            this.vip_group = vip_group;
        }
    }

    /**
     * 一项会员权益
     */
    public static class VipinfoBean {
        /**
         * Shown as the tile label by MemberRecylewAdpter.
         */
        private String title;
        /**
         * Passed as-is to ImageLoader.displayImage by MemberRecylewAdpter.
         */
        private String img;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
