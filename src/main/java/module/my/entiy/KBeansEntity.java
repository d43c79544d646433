/*
 * One knowledge-bean ledger record with every value kept as a string: description, creation time
 * in seconds, a type flag and an amount. Because type is text, an earned entry must be matched by
 * comparing to "1", not by number. toString lists all four fields.
 */
package module.my.entiy;

import java.io.Serializable;

/**
 * 知识豆明细的一条记录
 */
public class KBeansEntity implements Serializable {
    // 说明
    private String txt;
    // 时间，秒
    private String createtime;
    // "1" 为获得，其他为消耗
    private String type;
    // 知识豆数量
    private String credits;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, since string concatenation does not skip them.
        return "KBeansEntity{txt='" + txt + "', createtime='" + createtime
                + "', type='" + type + "', credits='" + credits + "'}";
    }
}
