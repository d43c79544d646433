/*
 * Groups the followPerson record, whose public string fields are read and written directly, with
 * no accessors.
 */
package module.message.entity;

/**
 * 我的关注列表
 */
public class MyFollowList {

    /**
     * 关注的人，字段与 s_myfollow 表对应
     */
    public static class followPerson {
        public String page_uid;
        public String nick_name;
        public String avatar;
        public String is_teacher;
        public String levelimg;
    }
}
