/*
 * Holds the leaderboard filter options that RankFR receives for its request with m=cate: a list of
 * leaderboard categories and a list of time periods. RankFR parses the reply into this class
 * through JsonUtils.getObjectData. It builds one pager page per category and shows the periods in
 * a horizontal picker. After parsing, and again on each period click, RankFR rewrites the period
 * isselect flags so that exactly one entry of a non-empty list is marked.
 */
package module.rank.bean;

import java.util.List;

public class RankClassification {

    /**
     * ranking_cate : [{"txt":"人气榜","value":1},{"txt":"蓝钻榜","value":2},{"txt":"富豪榜","value":3},{"txt":"贡献榜","value":4},{"txt":"魅力榜","value":5}]
     * data_types : [{"txt":"总榜","value":"1","isselect":true},{"txt":"月榜","value":"2","isselect":false},{"txt":"周榜","value":"3","isselect":false},{"txt":"日榜","value":"4","isselect":false}]
     */

    private List<RankingCateEntity> ranking_cate;
    private List<DataTypesEntity> data_types;

    public void setRanking_cate(List<RankingCateEntity> ranking_cate) {
        this.ranking_cate = ranking_cate;
    }

    public void setData_types(List<DataTypesEntity> data_types) {
        this.data_types = data_types;
    }

    public List<RankingCateEntity> getRanking_cate() {
        return ranking_cate;
    }

    public List<DataTypesEntity> getData_types() {
        return data_types;
    }

    /**
     * One leaderboard category: txt becomes a pager tab title, and value is passed to that page's
     * fragment when the page is created.
     */
    public static class RankingCateEntity {
        /**
         * txt : 人气榜
         * value : 1
         */

        private String txt;
        private String value;
        private boolean isselect;

        public boolean isselect() {
            return isselect;
        }

        public void setIsselect(boolean isselect) {
            this.isselect = isselect;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getTxt() {
            return txt;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * One time period: when this entry is selected, its value becomes RankFR's DataVaule and
     * isselect marks it as the chosen entry.
     */
    public static class DataTypesEntity {
        /**
         * txt : 总榜
         * value : 1
         * isselect : true
         */

        private String txt;
        private String value;
        private boolean isselect;

        public boolean isselect() {
            return isselect;
        }

        public void setIsselect(boolean isselect) {
            this.isselect = isselect;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getTxt() {
            return txt;
        }

        public String getValue() {
            return value;
        }
    }
}
