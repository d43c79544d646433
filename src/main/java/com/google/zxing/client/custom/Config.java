/*
 * Defines the two scan orientations that Utils stores and returns.
 */
package com.google.zxing.client.custom;

public final class Config {
	
	/**
	 * 二维码扫描方向，用竖屏或者横屏
	 */
	public enum QROrientation {
		PORTRAIT, LANDSCAPE
	};
}
