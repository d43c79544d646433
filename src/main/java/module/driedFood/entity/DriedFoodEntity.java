/*
 * Holds an article list: allarticle as text and squarelist, a list of DriedFood items. Each item
 * carries an id, title, thumbnail, publish time, read and like counts, public status text and
 * flag, identity, a creator as a TeacherEntity, and an intro. Every scalar value is a String, and
 * none of the setters checks or converts its input.
 */
package module.driedFood.entity;

import java.io.Serializable;
import java.util.List;

import module.tutor.entity.TeacherEntity;

/**
 * 干货列表实体类
 */
public class DriedFoodEntity implements Serializable {

	private String allarticle;
	private List<DriedFood> squarelist;

	public String getAllarticle() {
		return allarticle;
	}

	public void setAllarticle(String allarticle) {
		this.allarticle = allarticle;
	}

	public List<DriedFood> getSquarelist() {
		return squarelist;
	}

	public void setSquarelist(List<DriedFood> squarelist) {
		this.squarelist = squarelist;
	}

	/**
	 * DriedFood is a non-static inner class, so creating an instance needs an enclosing
	 * DriedFoodEntity, and serializing one item also serializes that enclosing object with its
	 * whole squarelist.
	 */
	public class DriedFood implements Serializable {
		private String aid;
		private String title;
		private String thumb;
		//发布时间
		private String pubtime;
		//阅读量
		private String read;
		//点赞量
		private String zan;
		//公开状态&阅读权限
		private String is_public_txt;
		//公开状态
		private String is_public;
		/**
		 * 认证身份
		 */
		private String identity;
		/** 创建人信息 **/
		private TeacherEntity teacher;
		// 干货简介
		private String intro;

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public String getAid() {
			return aid;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getPubtime() {
			return pubtime;
		}

		public void setPubtime(String pubtime) {
			this.pubtime = pubtime;
		}

		public String getRead() {
			return read;
		}

		public void setRead(String read) {
			this.read = read;
		}

		public String getZan() {
			return zan;
		}

		public void setZan(String zan) {
			this.zan = zan;
		}

		/**
		 * is_public_txt and is_public are independent fields; setting one does not update the
		 * other, so both must be set for them to agree.
		 */
		public String getIs_public_txt() {
			return is_public_txt;
		}

		public void setIs_public_txt(String is_public_txt) {
			this.is_public_txt = is_public_txt;
		}

		public String getIs_public() {
			return is_public;
		}
		public void setIs_public(String is_public) {
			this.is_public = is_public;
		}

		/**
		 * teacher is null until set, so check it before reading the creator's details.
		 */
		public TeacherEntity getTeacher() { return teacher; }
		public void setTeacher(TeacherEntity teacher) { this.teacher = teacher; }

		public String getIdentity() {
			return identity;
		}

		public void setIdentity(String identity) {
			this.identity = identity;
		}
	}
}
