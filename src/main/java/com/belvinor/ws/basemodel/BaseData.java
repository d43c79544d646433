/*
 * Read-only holder for the response envelope; with no setters, a JSON deserializer fills the
 * fields directly, and data stays an untyped JsonElement for each caller to parse further.
 */
package com.belvinor.ws.basemodel;

import com.google.gson.JsonElement;

/**
 * 接口返回数据的外层结构：{"code":0,"msg":"...","data":...}
 * code为0表示成功，2表示未登录；data的内容由各接口自己定义
 */
public class BaseData {

	/* 接口数据响应码 */
	private int code;

	/* 接口数据消息 */
	private String msg;

	/* 接口数据 */
	private JsonElement data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public JsonElement getData() {
		return data;
	}
}
