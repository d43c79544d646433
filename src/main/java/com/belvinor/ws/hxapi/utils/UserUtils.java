/*
 * Loads a user's avatar URL into an image view through the shared Universal Image Loader with the
 * list-item display options.
 */
package com.belvinor.ws.hxapi.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;

/**
 * 聊天用户的显示
 */
public class UserUtils {

	/**
	 * 显示用户头像，头像地址来自消息里带的用户信息
	 */
	public static void setUserAvatar(Context context, String username, String nick, String avatar, ImageView imageView) {
		ImageLoader.getInstance().displayImage(avatar, imageView, Utils.getDisplayImageOptionsForListItem());
	}
}
