package com.belvinor.ws.hxapi.domain;

import org.json.JSONObject;

/**
 * Both builders return an object whose only key is "track", holding that entity's fields.
 */
public class MessageHelper {

	/**
	 * 根据观察轨迹选中获取EM_EXT
	 * @param id 观察轨迹Id
	 * @param courseid 课程Id
	 * @param title 课程标题
	 * @param desc 描述
	 * @param imgUrl 图片地址
	 * @param type 课程类型
	 * @return EM_Ext 数据包
	 */
	public static JSONObject getClassMessageExtFromPicture(String id,String courseid,String title,String desc,String imgUrl,String type){

		TrackMessageEntity mTrackMessageEntity = new TrackMessageEntity(id,courseid,title, desc,  imgUrl, type);

		return mTrackMessageEntity.getClassJSONObject();

	}
	
	/**
	 * 插班生通知,在聊天室中显示
	 * @param is_teacher 是否为老师
	 * @param courseTitle 课程标题
	 * @return EM_Ext数据包
	 */
	public static  JSONObject getNoticeMessageExt( String is_teacher, String courseid, String courseTitle,String coursetime,String coursetime_dif, String cousrestauta, String coursetump){
		
		// The seven-argument constructor is picked by argument count; passing six strings would
		// build a track entity instead.
		TrackMessageEntity mTrackMessageEntity = new TrackMessageEntity(is_teacher, courseid, courseTitle, coursetime, coursetime_dif,  cousrestauta, coursetump);

		return mTrackMessageEntity.getNoticeJSONObject();
	}
	
	
	

}
