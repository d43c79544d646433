/*
 * Groups the hot and the newest comment lists, each a CommentEntity with its own total and items,
 * into one Serializable object.
 */
package module.driedFood.entity;

import java.io.Serializable;

/**
 * 所有评论（包含最新评论列表和最热评论列表）
 */
public class AllCommentEntity implements Serializable {
	/**
	 * 最热评论列表
	 */
	CommentEntity hotLists;
	/**
	 * 最新评论列表
	 */
	CommentEntity newLists;

	public CommentEntity getHotLists() {
		return hotLists;
	}

	public void setHotLists(CommentEntity hotLists) {
		this.hotLists = hotLists;
	}

	public CommentEntity getNewLists() {
		return newLists;
	}

	public void setNewLists(CommentEntity newLists) {
		this.newLists = newLists;
	}

	/**
	 * Relies on CommentEntity.toString, so it prints both totals and every item.
	 */
	@Override
	public String toString() {
		return "AllCommentEntity{" +
				"hotLists=" + hotLists +
				", newLists=" + newLists +
				'}';
	}
}
