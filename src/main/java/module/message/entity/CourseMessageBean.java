/*
 * Holds one response of course messages: a teacher flag and a list of entries, each with a title,
 * type code, creation time, message type id and nested content. Every class here is Serializable
 * and the nested ones are static, so the whole object graph can be serialized as one. All values
 * are kept as received strings and exposed through plain getters and setters with no checks.
 */
package module.message.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程消息：is_teacher 为 "1" 时是老师，lists 为消息列表
 */
public class CourseMessageBean implements Serializable {
    private String is_teacher;
    /**
     * Returned as stored, so it may be null when the response has no list; there is no empty
     * default.
     */
    private List<ListsBean> lists;

    public String getIs_teacher() {
        return is_teacher;
    }

    public void setIs_teacher(String is_teacher) {
        this.is_teacher = is_teacher;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    /**
     * type：1 新课程，2 课程消息（均可查看课程详情），3、4 直播（进入直播群）
     */
    public static class ListsBean implements Serializable {
        private String title;
        /**
         * Kept as a String, so checks against the type codes are text comparisons, not numeric
         * ones.
         */
        private String type;
        /**
         * Creation time as text; nothing here parses or formats it.
         */
        private String createtime;
        /**
         * Kept as a string as received; this class gives it no meaning.
         */
        private String msg_type_id;
        /**
         * May be null when the entry has no content block.
         */
        private ContentBean content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getMsg_type_id() {
            return msg_type_id;
        }

        public void setMsg_type_id(String msg_type_id) {
            this.msg_type_id = msg_type_id;
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }
    }

    /**
     * Detail attached to one entry: a title, start time, class name and hxgroupid, all as unparsed
     * strings.
     */
    public static class ContentBean implements Serializable {
        private String title;
        /**
         * Start time as text; nothing here parses it.
         */
        private String starttime;
        private String class_name;
        private String hxgroupid;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getHxgroupid() {
            return hxgroupid;
        }

        public void setHxgroupid(String hxgroupid) {
            this.hxgroupid = hxgroupid;
        }
    }
}
