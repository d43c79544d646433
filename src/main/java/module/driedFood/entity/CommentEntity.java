/*
 * Pairs a comment count, held as text, with the CommentItemEntity list it describes; the two
 * fields are set separately, so total need not equal lists.size().
 */
package module.driedFood.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 评论总对象（包括总数和评论列表）
 */
public class CommentEntity implements Serializable {

	/**
	 * 总数
	 */
	private String total;
	/**
	 * 评论列表
	 */
	private List<CommentItemEntity> lists;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<CommentItemEntity> getLists() {
		return lists;
	}

	public void setLists(List<CommentItemEntity> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "CommentEntity{" +
				"total='" + total + '\'' +
				", lists=" + lists +
				'}';
	}
}
