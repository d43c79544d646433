/*
 * Models a three-level address tree: a root list of provinces, each with cities, each with
 * districts that also carry a region code. Each level is a static nested class with an id, a name
 * and, above the bottom level, a children list. A lookup therefore walks area, then a province's
 * children, then a city's children. Lists are stored by reference and stay null where they are
 * never set.
 */
package module.address.entiy;

import java.util.List;

/**
 * 省/市/区三级地址树，读自 assets 的 tree_address.txt
 */
public class TreeAddressEntiy {
    /**
     * Root of the tree; null until setArea is called.
     */
    private List<Tree_Provice> area;

    public List<Tree_Provice> getArea() {
        return area;
    }

    public void setArea(List<Tree_Provice> area) {
        this.area = area;
    }

    /**
     * 省及其下的市
     */
    public static class Tree_Provice {
        private String id;
        private String name;
        /**
         * Cities under this province. A null list and an empty list both leave nothing to walk, so
         * check for null first.
         */
        private List<Tree_City> children;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Tree_City> getChildren() {
            return children;
        }

        public void setChildren(List<Tree_City> children) {
            this.children = children;
        }
    }

    /**
     * 市及其下的区县
     */
    public static class Tree_City {
        private String id;
        private String name;
        /**
         * The bottom list level. Tree_Town has no children field, so the tree stops at three
         * levels.
         */
        private List<Tree_Town> children;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Tree_Town> getChildren() {
            return children;
        }

        public void setChildren(List<Tree_Town> children) {
            this.children = children;
        }
    }

    /**
     * 区县：code 是地区编码
     */
    public static class Tree_Town {
        private String id;
        private String name;
        /**
         * Kept as text, so a code with leading zeros keeps them.
         */
        private String code;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
