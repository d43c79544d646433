/*
 * Describes the whole home page as one tree of beans: two advert lists, two tool lists, a
 * newest-course block, a headline block and a list of messages. The newest-course and headline
 * blocks each carry a named CategoryBean. HomeMenuAdapter takes FindToolBean lists from this tree,
 * and HomeSchoolAdapter takes ArticleBean lists. Nothing is initialised, so any part that is never
 * set stays null, and each getter's result must be null-checked before use.
 */
package module.home.entiy;

import java.util.List;

import module.wsTools.entity.WsToolEntity;
import module.ws.entity.WsAdInfo;

/**
 * 首页数据：轮播广告、微商工具、发现工具、最新课程、微商头条和滚动消息
 */
public class HomeEntiy {
    // 顶部轮播广告
    private List<WsAdInfo> top_adv;
    // 中间轮播广告
    private List<WsAdInfo> adv;
    private List<WsToolEntity> ws_tool;
    /**
     * HomeMenuAdapter reads only image and name from each entry.
     */
    private List<FindToolBean> find_tool;
    /**
     * A single object, not a list; its courses sit one level down in getCourse.
     */
    private NewestCourseBean newest_course;
    /**
     * Reaching the articles takes two hops, getWs_headline().getArticle(), and either step may
     * return null.
     */
    private WsHeadlineBean ws_headline;
    /**
     * Order is kept exactly as set; nothing here sorts the messages by time.
     */
    private List<MessageListBean> message_list;

    public List<WsAdInfo> getTop_adv() {
        return top_adv;
    }

    public void setTop_adv(List<WsAdInfo> top_adv) {
        this.top_adv = top_adv;
    }

    public List<WsAdInfo> getAdv() {
        return adv;
    }

    public void setAdv(List<WsAdInfo> adv) {
        this.adv = adv;
    }

    public List<WsToolEntity> getWs_tool() {
        return ws_tool;
    }

    public void setWs_tool(List<WsToolEntity> ws_tool) {
        this.ws_tool = ws_tool;
    }

    public List<FindToolBean> getFind_tool() {
        return find_tool;
    }

    public void setFind_tool(List<FindToolBean> find_tool) {
        this.find_tool = find_tool;
    }

    public NewestCourseBean getNewest_course() {
        return newest_course;
    }

    public void setNewest_course(NewestCourseBean newest_course) {
        this.newest_course = newest_course;
    }

    public WsHeadlineBean getWs_headline() {
        return ws_headline;
    }

    public void setWs_headline(WsHeadlineBean ws_headline) {
        this.ws_headline = ws_headline;
    }

    public List<MessageListBean> getMessage_list() {
        return message_list;
    }

    public void setMessage_list(List<MessageListBean> message_list) {
        this.message_list = message_list;
    }

    /**
     * 栏目名称
     */
    public static class CategoryBean {
        /**
         * Used as the category of both NewestCourseBean and WsHeadlineBean.
         */
        private String category;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }

    /**
     * 发现工具，type 决定打开哪个界面
     */
    public static class FindToolBean {
        /**
         * type is a free string and is not checked against any set of values here.
         */
        private String type;
        private String name;
        /**
         * HomeMenuAdapter passes image straight to ImageLoader.displayImage, so it has to be a URI
         * the loader can fetch.
         */
        private String image;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * 最新课程
     */
    public static class NewestCourseBean {
        private CategoryBean category;
        private List<CourseBean> course;

        public CategoryBean getCategory() {
            return category;
        }

        public void setCategory(CategoryBean category) {
            this.category = category;
        }

        public List<CourseBean> getCourse() {
            return course;
        }

        public void setCourse(List<CourseBean> course) {
            this.course = course;
        }

        /**
         * Its field layout matches TrainBean's CoursesBean; converting between the two needs a
         * field-by-field copy.
         */
        public static class CourseBean {
            private String course_id;
            private String title;
            private String thumb;
            // 报名人数
            private String students;

            public String getCourse_id() {
                return course_id;
            }

            public void setCourse_id(String course_id) {
                this.course_id = course_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getStudents() {
                return students;
            }

            public void setStudents(String students) {
                this.students = students;
            }
        }
    }

    /**
     * 微商头条（商学院文章）
     */
    public static class WsHeadlineBean {
        private CategoryBean category;
        private List<ArticleBean> article;

        public CategoryBean getCategory() {
            return category;
        }

        public void setCategory(CategoryBean category) {
            this.category = category;
        }

        public List<ArticleBean> getArticle() {
            return article;
        }

        public void setArticle(List<ArticleBean> article) {
            this.article = article;
        }

        /**
         * HomeSchoolAdapter shows thumb through ImageLoader and title as text, and does not read
         * id.
         */
        public static class ArticleBean {
            /**
             * The key here is id, while the course beans use course_id.
             */
            private String id;
            private String title;
            private String thumb;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }
        }
    }

    /**
     * 滚动消息，点击后按 type 和 id 打开
     */
    public static class MessageListBean {
        private String id;
        private String type;
        private String txt;
        /**
         * time is kept as a raw string with no parsing.
         */
        private String time;
        private String avatar;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
