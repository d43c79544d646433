/*
 * Describes hot categories: one CommonEntity with settings shared by every category (a root URL, a
 * regex and a list of sort keys), plus a list of CategoryEntity items that each carry a title, id,
 * their own regex and a list of strings. Unlike most beans in this package, none of these classes
 * implements Serializable, so they cannot travel inside the serializable beans.
 */
package module.spread.bean;

import java.util.List;

public class HotClassificationBean {

    /**
     * Single shared block; null until setCommon is called.
     */
    private CommonEntity common;

    /**
     * The list is kept by reference, so changes made through getCategory appear in this bean.
     */
    private List<CategoryEntity> category;

    public void setCommon(CommonEntity common) {
        this.common = common;
    }

    public void setCategory(List<CategoryEntity> category) {
        this.category = category;
    }

    public CommonEntity getCommon() {
        return common;
    }

    public List<CategoryEntity> getCategory() {
        return category;
    }

    public static class CommonEntity {
        private String root_url;
        /**
         * Stored only as text; nothing in this class compiles or checks the pattern, so a
         * malformed one is caught only where it is used.
         */
        private String regex;
        private List<String> sortby;

        public void setRoot_url(String root_url) {
            this.root_url = root_url;
        }

        public void setRegex(String regex) {
            this.regex = regex;
        }

        public void setSortby(List<String> sortby) {
            this.sortby = sortby;
        }

        public String getRoot_url() {
            return root_url;
        }

        public String getRegex() {
            return regex;
        }

        public List<String> getSortby() {
            return sortby;
        }
    }

    public static class CategoryEntity {
        private String title;
        /**
         * Each category keeps its own pattern next to the one in CommonEntity; this class does not
         * combine or choose between the two.
         */
        private String regex;
        private String id;
        private List<String> lists;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setRegex(String regex) {
            this.regex = regex;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLists(List<String> lists) {
            this.lists = lists;
        }

        public String getTitle() {
            return title;
        }

        public String getRegex() {
            return regex;
        }

        public String getId() {
            return id;
        }

        public List<String> getLists() {
            return lists;
        }
    }
}
