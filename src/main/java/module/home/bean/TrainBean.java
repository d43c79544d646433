/*
 * Models one training home page as nested beans: the page title, top adverts, a category list, and
 * per-category groups. Each group pairs a CategoryEntity with its courses and optional adverts. No
 * field is initialised, so every list getter returns null until its setter runs, and callers must
 * check before iterating.
 */
package module.home.bean;

import java.util.List;

import module.lesson.entity.CategoryEntity;
import module.ws.entity.WsAdInfo;

/**
 * 培训课程首页数据：标题、轮播广告、课程分类和按分类分组的课程
 */
public class TrainBean {
    private String title;
    private List<WsAdInfo> top_adv;
    /**
     * This is the same CategoryEntity type that TrainCategoryAdapter renders in its grid.
     */
    private List<CategoryEntity> categories;
    /**
     * Holds one entry per category group, and each group's own category field says which category
     * it is.
     */
    private List<CourseListBean> courseList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<WsAdInfo> getTop_adv() {
        return top_adv;
    }

    public void setTop_adv(List<WsAdInfo> top_adv) {
        this.top_adv = top_adv;
    }

    public List<CategoryEntity> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryEntity> categories) {
        this.categories = categories;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseListBean> courseList) {
        this.courseList = courseList;
    }

    /**
     * 一个分类下的课程，可带广告
     */
    public static class CourseListBean {
        private CategoryEntity category;
        private List<CoursesBean> courses;
        /**
         * May be null or empty for a group without adverts, so check both before showing an advert
         * slot.
         */
        private List<WsAdInfo> adv;

        public CategoryEntity getCategory() {
            return category;
        }

        public void setCategory(CategoryEntity category) {
            this.category = category;
        }

        public List<CoursesBean> getCourses() {
            return courses;
        }

        public void setCourses(List<CoursesBean> courses) {
            this.courses = courses;
        }

        public List<WsAdInfo> getAdv() {
            return adv;
        }

        public void setAdv(List<WsAdInfo> adv) {
            this.adv = adv;
        }

        /**
         * Matches HomeEntiy.NewestCourseBean.CourseBean field for field, but the two are separate
         * types and cannot be passed in place of each other.
         */
        public static class CoursesBean {
            /**
             * course_id stays a string, so compare it with equals, not ==.
             */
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
}
