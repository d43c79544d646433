/*
 * Holds one article entry as four plain string properties with no logic. It is Serializable, so an
 * instance can be put whole into an Intent extra or a Bundle.
 */
package module.driedFood.entity;

import java.io.Serializable;

/**
 * 干货详情页底部的“更多文章”条目
 */
public class MoreArticleEntity implements Serializable {

	private String aid;
	private String title;
	private String thumb;
	/**
	 * read is kept as text, so any numeric use has to parse it first.
	 */
	private String read;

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

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}
}
