/*
 * Pairs a list of MomentEntity items with a total kept as a String. It implements Serializable, so
 * it can travel in an Intent or Bundle as long as the MomentEntity objects it holds are
 * serializable too.
 */
package module.tutor.entity;

import java.io.Serializable;
import java.util.List;

import module.moments.entity.MomentEntity;

/**
 * <p>
 *  导师详情页我的动态Entity
 * <p>
 */
public class PersonalMomentsEntity implements Serializable {

	private String total;
	private List<MomentEntity> lists;
	
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	
	public List<MomentEntity> getLists() {
		return lists;
	}
	public void setLists(List<MomentEntity> lists) {
		this.lists = lists;
	}
	@Override
	public String toString() {
		return "PersonalMomentsEntity{total='" + total + "', lists=" + lists
				+ "}";
	}
	
}
