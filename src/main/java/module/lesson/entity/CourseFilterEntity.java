/*
 * Serializable pair of lists, categories and sort options, for the course filter. Each list is
 * null until it is set.
 */
package module.lesson.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程列表的筛选条件：分类和排序方式。
 */
public class CourseFilterEntity implements Serializable {

    /**
     * Each element carries its own selected flag, so the selection state travels with this object
     * when it is serialized.
     */
    private List<CategoryEntity> categories;
    private List<SortEntity> sorts;

    public List<CategoryEntity> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryEntity> categories) {
        this.categories = categories;
    }

    public List<SortEntity> getSorts() {
        return sorts;
    }

    public void setSorts(List<SortEntity> sorts) {
        this.sorts = sorts;
    }
}
