/*
 * Serializable result of one draw. It groups the won prize, the record of that win and the updated
 * draw info, and the nested Info and Record classes hold only strings.
 */
package module.lottery.entity;

import java.io.Serializable;

/**
 * 抽奖结果：抽中的奖品、中奖记录和剩余次数
 */
public class LotteryResultEntity implements Serializable {
    private PrizeEntity win;
    /**
     * Null until set; check it before reading its entity flag.
     */
    private Record record;
    private Info info;

    public PrizeEntity getWin() {
        return win;
    }

    public void setWin(PrizeEntity win) {
        this.win = win;
    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * 抽奖后的剩余免费次数和每次价格
     */
    public static class Info implements Serializable {
        // 剩余免费次数
        private String is_free;
        /**
         * Cost per draw as text; parse it before arithmetic.
         */
        private String price;

        public String getIs_free() {
            return is_free;
        }

        public void setIs_free(String is_free) {
            this.is_free = is_free;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * 中奖记录：entity 为 "1" 时是实物奖品，要填写收货地址
     */
    public static class Record implements Serializable {
        /**
         * Record id as text, with no format check.
         */
        private String id;
        /**
         * Compare with equals("1"); any other value, including null, is not the case the class
         * note describes.
         */
        private String entity;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEntity() {
            return entity;
        }

        public void setEntity(String entity) {
            this.entity = entity;
        }
    }
}
