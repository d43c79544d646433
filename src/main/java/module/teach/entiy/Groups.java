/*
 * Serializable record of one student group with its id, name, member count and creation time, all
 * held as strings.
 */
package module.teach.entiy;

import java.io.Serializable;

/**
 * 学生分组
 */
public class Groups implements Serializable {
    private String id;
    private String name;
    /**
     * The count is kept as text, not as a number; MyGroupAdapter renders a null count as "0".
     */
    private String count;
    private String createtime;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
