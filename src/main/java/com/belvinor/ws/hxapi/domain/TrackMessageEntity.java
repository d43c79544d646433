/*
 * Holds the fields of a chat message extension and converts them to and from a JSON object that
 * nests every field under a track key. The six-argument constructor and getClassJSONObject cover
 * the course track form: id, course id, title, description, image url and type. The seven-argument
 * constructor and getNoticeJSONObject cover the notice form: teacher flag, course id, title,
 * course times and course state. The static parsers read the same key names back, so a key renamed
 * in a builder must also be renamed in its parser.
 */
package com.belvinor.ws.hxapi.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：观察轨迹实体类
 */
public class TrackMessageEntity {
	
	/** 轨迹Id */
	private String id;
	
	/** 课程Id*/
	private String  coueseId;
	
	/** 价格（预留） */
	private String price;
	
	/** 链接（预留） */
	private String itemUrl;
	
	/** 课程标题 */
	private String title;
	
	/** 描述 */
	private String desc;

	/** 图片地址 */
	private String imgUrl;
	
	/** 课程类型 */
	private String type;
	
	/** 是否为老师 */
	private String is_teacher;
	
	/** 课程时间 */
	private String courseTime;
	/* 插班生课程已有时间 */
	private String coursetime_dif;
	/* 是否结课 */
	private String cousrestauta;
	/** 结课文件的logo */
	private String coursetump;

	
	
	/**
	 * Builds the course track form; the notice fields stay null.
	 */
	public TrackMessageEntity(String id,String coueseId,String title,String desc,String imgUrl,String type){

		this.id = id;
		this.coueseId = coueseId;
		this.title = title;
		this.desc = desc;
		this.imgUrl = imgUrl;
		this.type = type;
	}
	
	/**
	 * Builds the notice form; id, desc, imgUrl and type stay null.
	 */
	public TrackMessageEntity(String is_teacher,String courseid,String title,String coursetime,String coursetime_dif,String cousrestauta,String coursetump){
		this.is_teacher = is_teacher;
		this.coueseId  = courseid;
		this.title = title;
		this.courseTime = coursetime;
		this.coursetime_dif = coursetime_dif;
		this.cousrestauta = cousrestauta;
		this.coursetump = coursetump;
	}
	
	/**
	 * 观察轨迹-通用EM_Ext 数据包
	 * @return JSONObject
	 */
	public JSONObject getClassJSONObject(){
		
		JSONObject jsonMsgTrack  = new JSONObject();
		
		JSONObject jsonObject = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key instead of storing null, so unset
			// fields are simply absent from the result.
			jsonObject.put("id", id);
			jsonObject.put("coueseId", coueseId);
			jsonObject.put("title", title);
			jsonObject.put("desc", desc);
			// The image url goes under img_url, which is the key getClassEntityFromJSONObject
			// reads.
			jsonObject.put("img_url", imgUrl);
			jsonObject.put("type", type);
			
			// The result has the shape {"track": {"id": ..., "coueseId": ..., ...}}.
			jsonMsgTrack.put("track", jsonObject);
		} catch (JSONException e) {
			// On a JSONException the partly filled object is still returned.
			e.printStackTrace();
		}
		return jsonMsgTrack;
	}
	
	
	/**
	 * 插班生通知-通用EM_Ext 数据包
	 * @return JSONObject
	 */
	public JSONObject getNoticeJSONObject(){
		
		JSONObject jsonMsgTrack  = new JSONObject();
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("is_teacher", is_teacher);
			jsonObject.put("coueseId", coueseId);
			jsonObject.put("title", title);
			jsonObject.put("courseTime", courseTime);
			jsonObject.put("coursetime_dif", coursetime_dif);
			jsonObject.put("cousrestauta", cousrestauta);
			jsonObject.put("coursetump", coursetump);
			// Same nesting under track as the course form, so a message carries one form or the
			// other under the same key.
			jsonMsgTrack.put("track", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonMsgTrack;
	}
	
	
	/**
	 * 根据Ext中数据生成插班生通知实体类
	 * @param jsonObject Ext数据
	 * @return 实体类，解析失败时为null
	 */
	public static TrackMessageEntity getNoticeENtiyFromJSONObject(
			JSONObject jsonObject) {
		TrackMessageEntity mTrackMessageEntity = null;

		try {

			// Every key read with getString must be present, or the JSONException makes this
			// return null; for example, a notice built with a null coursetump lacks that key and
			// cannot be read back. jsonObject must not be null, since only JSONException is
			// caught.
			JSONObject jsonTrack = jsonObject.getJSONObject("track");

			String jsonIs_techer = jsonTrack.getString("is_teacher");

			String jsonCoueseId = jsonTrack.getString("coueseId");
			String jsonTitle = jsonTrack.getString("title");
			String jsonCourseTime = jsonTrack.getString("courseTime");
			String jsonCoursetime_dif = jsonTrack.getString("coursetime_dif");
			String jsonCousrestauta = jsonTrack.getString("cousrestauta");
			String jsonCoursetump = jsonTrack.getString("coursetump");

			mTrackMessageEntity = new TrackMessageEntity(jsonIs_techer,
					jsonCoueseId, jsonTitle, jsonCourseTime,
					jsonCoursetime_dif, jsonCousrestauta, jsonCoursetump);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mTrackMessageEntity;
	}
	
	
	/**
	 * 根据传入数据，返回观察轨迹实体类
	 * 
	 * @param jsonMsgType Ext数据
	 * @return 实体类，解析失败时为null
	 */
	public static TrackMessageEntity getClassEntityFromJSONObject(JSONObject jsonMsgType) {
		TrackMessageEntity mTrackMessageEntity = null;
		
		try {
			// id and coueseId are optional and fall back to an empty string when missing or
			// unreadable, while title, desc, img_url and type are required.
			JSONObject jsonTrack = jsonMsgType.getJSONObject("track");
			String jsonCoueseId = "";
			try {
				jsonCoueseId = jsonTrack.getString("coueseId");
			} catch (Exception e) {
			}
			String jsonTitle = jsonTrack.getString("title");
			String jsonDesc = jsonTrack.getString("desc");
			String jsonImgUrl = jsonTrack.getString("img_url");
			String jsonType = jsonTrack.getString("type");
			String jsonId = "";
			try {
				jsonId = jsonTrack.getString("id");
			} catch (Exception e) {
			}
			// The constructor takes id, course id, title, desc, image url and type in that order.
			mTrackMessageEntity  = new TrackMessageEntity(jsonId, jsonCoueseId, jsonTitle
					,jsonDesc,jsonImgUrl,jsonType);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mTrackMessageEntity;
	}
	
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String gettitle() {
		return title;
	}

	public void settitle(String title) {
		this.title = title;
	}

	/**
	 * price and itemUrl are set only through their setters; neither constructor nor any JSON
	 * method reads or writes them.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public String getCoueseId() {
		return coueseId;
	}

	public void setCoueseId(String coueseId) {
		this.coueseId = coueseId;
	}

	public String getCoursetime_dif() {
		return coursetime_dif;
	}

	public void setCoursetime_dif(String coursetime_dif) {
		this.coursetime_dif = coursetime_dif;
	}

	public String getCourseTime() {
		return courseTime;
	}

	public void setCourseTime(String courseTime) {
		this.courseTime = courseTime;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	public String getCousrestauta() {
		return cousrestauta;
	}

	public void setCousrestauta(String cousrestauta) {
		this.cousrestauta = cousrestauta;
	}

	public String getCoursetump() {
		return coursetump;
	}

	public void setCoursetump(String coursetump) {
		this.coursetump = coursetump;
	}
	
	

}
