/*
 * Serves only as an outer namespace; the data lives in the nested CourseList, which holds three
 * string properties with no logic.
 */
package module.home.bean;

/**
 * 首页精选课程数据
 */
public class HomeIndexBean {

    /**
     * 精选课程：封面、标题和报名人数
     */
    public static class CourseList {
        private String img;
        private String title;
        /**
         * student is a String, so numeric formatting or sorting must parse it first.
         */
        private String student;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStudent() {
            return student;
        }

        public void setStudent(String student) {
            this.student = student;
        }
    }
}
