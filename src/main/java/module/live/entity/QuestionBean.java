/*
 * Data holder for one page of live-class questions, plus shared state for the current user and the
 * course. Every flag and number is a String, so checks such as "is a teacher" are string
 * comparisons against "1" made by callers. Neither this class nor its nested classes implement
 * Serializable, so they cannot be put into an Intent or Bundle as Serializable extras.
 */
package module.live.entity;

import java.util.List;

/**
 * 直播课堂的问题列表：common 是当前用户和课程的状态，lists 是一页问题。
 */
public class QuestionBean {

    /**
     * Null until set, since nothing initializes it.
     */
    private CommonBean common;
    /**
     * Also null until set; an empty list and a missing list are different cases for callers.
     */
    private List<ListsBean> lists;

    public CommonBean getCommon() {
        return common;
    }

    public void setCommon(CommonBean common) {
        this.common = common;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    /**
     * is_teacher：当前用户是否是老师（"1" 是）；end：课程是否已结束（"1" 是）；price：每次提问消耗的知识豆
     */
    public static class CommonBean {
        private String is_teacher;
        /**
         * Text flag, so compare it with equals("1") rather than ==.
         */
        private String end;
        /**
         * Cost per question as text. Parse it before comparing it with a balance: "5" becomes 5
         * through Integer.parseInt.
         */
        private String price;

        public String getIs_teacher() {
            return is_teacher;
        }

        public void setIs_teacher(String is_teacher) {
            this.is_teacher = is_teacher;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

    }

    /**
     * 一个问题：is_up 为是否已上墙，is_mine 为是否是当前用户提的
     */
    public static class ListsBean {
        /**
         * Question id: the kind of value that QuestioOnclick's delete and upwall callbacks take as
         * qid.
         */
        private String id;
        /**
         * Asker's id; together with is_teacher it forms the pair that QuestioOnclick.toUserCenter
         * accepts.
         */
        private String uid;
        private String avatar;
        private String nickname;
        /**
         * Colour for the nickname as text; no format is enforced here.
         */
        private String name_color;
        /**
         * Creation time as text; its unit and format are not fixed by this class.
         */
        private String createtime;
        private String content;
        /**
         * Describes the asker, unlike CommonBean.is_teacher, which describes the current user.
         */
        private String is_teacher;
        /**
         * This flag and is_mine are strings, so compare them with equals("1"), not ==.
         */
        private String is_up;
        private String is_mine;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getName_color() {
            return name_color;
        }

        public void setName_color(String name_color) {
            this.name_color = name_color;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIs_teacher() {
            return is_teacher;
        }

        public void setIs_teacher(String is_teacher) {
            this.is_teacher = is_teacher;
        }

        public String getIs_up() {
            return is_up;
        }

        public void setIs_up(String is_up) {
            this.is_up = is_up;
        }

        public String getIs_mine() {
            return is_mine;
        }

        public void setIs_mine(String is_mine) {
            this.is_mine = is_mine;
        }

    }
}
