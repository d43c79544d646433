/*
 * Serializable wrapper pairing a follow string with a list of MomentEntity.
 */
package module.moments.entity;

import java.io.Serializable;
import java.util.List;

public class MomentsListEntity implements Serializable{
    private String follow;
    private List<MomentEntity> lists;

    /**
     * The accessors are named getList and setList although the field is lists.
     */
    public List<MomentEntity> getList() {
        return lists;
    }

    public void setList(List<MomentEntity> list) {
        this.lists = list;
    }


    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }



}
