/*
 * Holds fixed string values that other chat code refers to by name, such as message attribute keys
 * and list item usernames; changing a value changes what that code writes or matches.
 */
package com.belvinor.ws.hxapi;

public class HXConstant {

	/* 聊天室问题类型 */
	public static final String MESSAGE_ATTR_QUESTIONTYPE = "questionType";
	
	/* 通知-语音请求 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	
	/* 通知-录像请求 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	
	/* 求助帖子 */
	public static final String MESSAGE_ATTR_IS_HELP_CALL = "is_Help_call";
	
	/* 下课通知 */
	public static final String MESSAGE_ATTR_CLASSEND = "class_end";
	
	/* 群聊用户名 */
	public static final String GROUP_USERNAME = "item_groups";
	/* 新朋友用户名 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	
	/* 插班生通知 */
	public static final String MESSAGE_ATTR_IS_NOTICE_LL = "is_notice_call";
	/**
	 * Its value is its own name in lower case.
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	
}
