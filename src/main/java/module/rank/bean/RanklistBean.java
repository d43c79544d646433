/*
 * Models a leaderboard page response: display labels in views, the category and period option
 * lists, and the ranked entries in lists. RankingAdapter turns the ListsEntity rows into list
 * rows, reading the nickname, name colour, avatar and level image URIs and the ranking text for
 * each one. The nested category and period types have the same shape as those in
 * RankClassification but are separate classes without an isselect flag, so the two cannot be used
 * in place of each other. Every scalar field is a String with a plain getter and setter.
 */
package module.rank.bean;

import java.util.List;

public class RanklistBean {

    /**
     * ranking_cate : [{"txt":"人气榜","value":1},{"txt":"蓝钻榜","value":2},{"txt":"富豪榜","value":3},{"txt":"贡献榜","value":4},{"txt":"魅力榜","value":5}]
     * data_types : [{"txt":"总榜","value":1},{"txt":"月榜","value":2},{"txt":"周榜","value":3},{"txt":"日榜","value":4}]
     * views : {"title":"鲜花","nick":"积分","point":"排名","ranking":"我的鲜花榜"}
     */

    private ViewsEntity views;
    private List<RankingCateEntity> ranking_cate;
    private List<DataTypesEntity> data_types;
    /**
     * Ranked entries in display order. RankingAdapter derives medals and place numbers from the
     * list index, so the order of this list is the rank the user sees.
     */
    private List<ListsEntity> lists;

    public void setViews(ViewsEntity views) {
        this.views = views;
    }

    public void setLists(List<ListsEntity> lists) {
        this.lists = lists;
    }

    public void setRanking_cate(List<RankingCateEntity> ranking_cate) {
        this.ranking_cate = ranking_cate;
    }

    public void setData_types(List<DataTypesEntity> data_types) {
        this.data_types = data_types;
    }

    public ViewsEntity getViews() {
        return views;
    }

    public List<ListsEntity> getLists() {
        return lists;
    }

    public List<RankingCateEntity> getRanking_cate() {
        return ranking_cate;
    }

    public List<DataTypesEntity> getData_types() {
        return data_types;
    }



    /**
     * Page labels. In the sample above each key maps to heading text, for example title to 鲜花.
     */
    public static class ViewsEntity {
        /**
         * title : 鲜花
         * nick : 积分
         * point : 排名
         * ranking : 我的鲜花榜
         */

        private String title;
        private String nick;
        private String point;
        private String ranking;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public String getTitle() {
            return title;
        }

        public String getNick() {
            return nick;
        }

        public String getPoint() {
            return point;
        }

        public String getRanking() {
            return ranking;
        }
    }

    /**
     * The sample shows value as a number, but the field is held as a String.
     */
    public static class RankingCateEntity {
        /**
         * txt : 人气榜
         * value : 1
         */

        private String txt;
        private String value;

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
     * Like RankingCateEntity here, this has no selection flag, unlike the RankClassification
     * period type.
     */
    public static class DataTypesEntity {
        /**
         * txt : 总榜
         * value : 1
         */

        private String txt;
        private String value;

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
     * One ranked user. RankingAdapter shows nick_name in the colour given by name_color, loads
     * avatar and levelimg through ImageLoader, and prints ranking as text.
     */
    public static class ListsEntity {

        private String uid;
        private String nick_name;
        private String avatar;
        /**
         * Set verbatim into the row's TextView, so it must already be display-ready text.
         */
        private String ranking;
        private String is_teacher;
        private String levelimg;
        /**
         * Passed as-is to Utils.setTextColor for the nickname view.
         */
        private String name_color;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public void setIs_teacher(String is_teacher) {
            this.is_teacher = is_teacher;
        }

        public void setLevelimg(String levelimg) {
            this.levelimg = levelimg;
        }

        public void setName_color(String name_color) {
            this.name_color = name_color;
        }

        public String getUid() {
            return uid;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRanking() {
            return ranking;
        }

        public String getIs_teacher() {
            return is_teacher;
        }

        public String getLevelimg() {
            return levelimg;
        }

        public String getName_color() {
            return name_color;
        }
    }
}
