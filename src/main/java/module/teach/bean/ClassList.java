/*
 * Wraps a class result: a count held as text in isexist and the ClassBean list itself. Either
 * stays null until it is set.
 */
package module.teach.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 班级列表，isexist 为班级数量
 */
public class ClassList implements Serializable {
    private String isexist;
    private List<ClassBean> list;

    public String getIsexist() {
        return isexist;
    }

    public void setIsexist(String isexist) {
        this.isexist = isexist;
    }

    public List<ClassBean> getList() {
        return list;
    }

    public void setList(List<ClassBean> list) {
        this.list = list;
    }
}
