/*
 * Serializable holder for everything shown with one article: the ArticleEntity itself, related
 * articles, courses, the users who liked it, and counters for shares, rewards, chances and
 * comments. All counters are held as Strings, and every field is a plain getter/setter pair with
 * no checks.
 */
package module.driedFood.entity;

import java.io.Serializable;
import java.util.List;

import module.lesson.entity.CourseEntity;
import module.moments.entity.Author;

public class DriedFoodDetailEntity implements Serializable{
	
	private ArticleEntity article;
	private List<MoreArticleEntity> more_article;
	private List<CourseEntity> course;
	/**
	 * 获取的用户ID
	 */
	private String uid;
	/**
	 * 赞过该文章的用户列表
	 */
	private List<Author> users;
	/**
	 * 分享人数
	 */
	private String share;
	/**
	 * 打赏次数
	 */
	private String reward;
	/**
	 * 抽奖次数
	 */
	private String chance;
	/**
	 * 评论总数
	 */
	private String comment_total;

	public ArticleEntity getArticle() {
		return article;
	}

	public void setArticle(ArticleEntity article) {
		this.article = article;
	}

	public List<MoreArticleEntity> getMore_article() {
		return more_article;
	}

	public void setMore_article(List<MoreArticleEntity> more_article) {
		this.more_article = more_article;
	}

	public List<CourseEntity> getCourse() {
		return course;
	}

	public void setCourse(List<CourseEntity> course) {
		this.course = course;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * The stored list itself is returned, so a caller that edits it changes this entity's list.
	 */
	public List<Author> getUsers() {
		return users;
	}

	public void setUsers(List<Author> users) {
		this.users = users;
	}
	
	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getChance() {
		return chance;
	}

	public void setChance(String chance) {
		this.chance = chance;
	}

	/**
	 * Nothing here ties comment_total to any CommentEntity total; each must be set on its own to
	 * keep them in step.
	 */
	public String getComment_total() {
		return comment_total;
	}

	public void setComment_total(String comment_total) {
		this.comment_total = comment_total;
	}

}
