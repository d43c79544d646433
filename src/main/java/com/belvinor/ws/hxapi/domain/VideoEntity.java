package com.belvinor.ws.hxapi.domain;

/**
 * Plain data holder; all fields are public and start at null or 0.
 */
public class VideoEntity {
	/* 文件绝对路径 */
	public String filePath;
	/* 视频时长 */
	public int duration;
	/*视频标题  */
	public String title;
	/* 视频ID */
	public int ID;
	/* 文件大小 */
	public int size;
	
	
}
