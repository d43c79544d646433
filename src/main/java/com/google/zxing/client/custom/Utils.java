/*
 * Keeps one static scan orientation, PORTRAIT until setQROrientation replaces it; getQROrientation
 * returns the current value.
 */
package com.google.zxing.client.custom;

/**
 * 其他工具类
 */
public final class Utils {
	
	/** 二维码扫描方向 */
	private static Config.QROrientation orientation = Config.QROrientation.PORTRAIT;
	
	/** 获取二维码的屏幕方向 */
	public static Config.QROrientation getQROrientation() {
		return orientation;
	}
	
	public static void setQROrientation(Config.QROrientation qro) {
		orientation = qro;
	}

}
