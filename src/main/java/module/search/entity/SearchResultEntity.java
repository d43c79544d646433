/*
 * Holds one search response split into four lists, for tutors, courses, articles and pages, each
 * with a plain getter and setter that store or return the list as given, without null checks;
 * toString prints all four in field order.
 */
package module.search.entity;

import java.io.Serializable;
import java.util.List;

import module.lesson.entity.CourseEntity;
import module.tutor.entity.TutorInfoEntity;

public class SearchResultEntity implements Serializable {

    /**
     * Fields have package access, so classes in module.search.entity can set them directly without
     * the setters.
     */
    List<TutorInfoEntity> teacher;
    List<CourseEntity> course;
    List<ArticleEntity> article;
    List<WsInfoEntity> page;

    public List<TutorInfoEntity> getTeacher() {
        return teacher;
    }

    public void setTeacher(List<TutorInfoEntity> teacher) {
        this.teacher = teacher;
    }

    public List<CourseEntity> getCourse() {
        return course;
    }

    public void setCourse(List<CourseEntity> course) {
        this.course = course;
    }

    public List<ArticleEntity> getArticle() {
        return article;
    }

    public void setArticle(List<ArticleEntity> article) {
        this.article = article;
    }

    /**
     * Despite its name, page holds a list of WsInfoEntity items, not a page number.
     */
    public List<WsInfoEntity> getPage() {
        return page;
    }

    public void setPage(List<WsInfoEntity> page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "SearchResultEntity{" +
                "teacher=" + teacher +
                ", course=" + course +
                ", article=" + article +
                ", page=" + page +
                '}';
    }
}
