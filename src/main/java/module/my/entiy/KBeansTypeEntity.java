/*
 * A filter option for the knowledge-bean ledger: a server id, a label, and a selected flag that
 * lives only on the client.
 */
package module.my.entiy;

import java.io.Serializable;

/**
 * 知识豆明细的筛选类型；id "0" 为全部，selected 是本地选中状态
 */
public class KBeansTypeEntity implements Serializable {
    private String id;
    private String txt;
    /**
     * A primitive boolean, so every new option starts unselected until setSelected(true) is
     * called.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "KBeansTypeEntity{id='" + id + "', txt='" + txt + "', selected=" + selected + "}";
    }
}
