/*
 * Plain Serializable holder for one article's detail fields, with a getter and setter for each
 * field and a toString that lists them all. Every field is stored as a String, including counts
 * such as clicknum, zan and relaynum and flags such as is_zan and favorite. Callers must therefore
 * parse or compare text themselves, and a value that was never set stays null.
 */
package module.driedFood.entity;

import java.io.Serializable;

/**
 * 干货详情，文章信息
 */
public class ArticleEntity implements Serializable {

	/**
	 * 文章ID
	 */
	private String tid;
	/**
	 * 文章标题
	 */
	private String title;
	/**
	 * 发布时间
	 */
	private String pubtime;
	/**
	 * 文章内容
	 */
	private String content;
	/**
	 * 源文章链接
	 */
	private String link;
	/**
	 * 文章分类标题
	 */
	private String sort;
	/**
	 * 文章作者名字
	 */
	private String author;
	/**
	 * 文章点击量
	 */
	private String clicknum;
	/**
	 * 文章赞的数量
	 */
	private String zan;
	/**
	 * 当前用户是否赞过该文章
	 */
	private String is_zan;
	/**
	 * 转载数量
	 */
	private String relaynum;
	/**
	 * 视频URL
	 */
	private String vediourl;
	/**
	 * 图片URL
	 */
	private String picurl;
	/**
	 * 文章类型
	 */
	private String form;
	/**
	 * 简要描述
	 */
	private String simpdesc;
	/**
	 * 源
	 */
	private String source;
	/**
	 * 是否收藏
	 */
	private String favorite;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * The click count is text; any arithmetic must parse it first and handle null or non-numeric
	 * values.
	 */
	public String getClicknum() {
		return clicknum;
	}

	public void setClicknum(String clicknum) {
		this.clicknum = clicknum;
	}

	/**
	 * Like clicknum, the like count is text and must be parsed before adding to it or comparing it
	 * numerically.
	 */
	public String getZan() {
		return zan;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	/**
	 * The flag is text, and its allowed values are not fixed here, so compare it against whatever
	 * the data supplies.
	 */
	public String getIs_zan() {
		return is_zan;
	}

	public void setIs_zan(String is_zan) {
		this.is_zan = is_zan;
	}

	/**
	 * The repost count is another text number, with the same parsing caveats as zan.
	 */
	public String getRelaynum() {
		return relaynum;
	}

	public void setRelaynum(String relaynum) {
		this.relaynum = relaynum;
	}

	public String getVediourl() {
		return vediourl;
	}

	public void setVediourl(String vediourl) {
		this.vediourl = vediourl;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getSimpdesc() {
		return simpdesc;
	}

	public void setSimpdesc(String simpdesc) {
		this.simpdesc = simpdesc;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * A text flag like is_zan; nothing here turns it into a boolean.
	 */
	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	/**
	 * content is printed in full, so the output can be as long as the article body.
	 */
	@Override
	public String toString() {
		return "ArticleEntity{" +
				"tid='" + tid + '\'' +
				", title='" + title + '\'' +
				", pubtime='" + pubtime + '\'' +
				", content='" + content + '\'' +
				", link='" + link + '\'' +
				", sort='" + sort + '\'' +
				", author='" + author + '\'' +
				", clicknum='" + clicknum + '\'' +
				", zan='" + zan + '\'' +
				", is_zan='" + is_zan + '\'' +
				", relaynum='" + relaynum + '\'' +
				", vediourl='" + vediourl + '\'' +
				", picurl='" + picurl + '\'' +
				", form='" + form + '\'' +
				", simpdesc='" + simpdesc + '\'' +
				", source='" + source + '\'' +
				", favorite='" + favorite + '\'' +
				'}';
	}
}
