/*
 * Turns chat text into a Spannable unchanged, mapping null to an empty string.
 */
package com.belvinor.ws.hxapi.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * 聊天文字的显示。本应用的聊天只能输入文字，没有表情代码，文字原样显示
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return new SpannableString(text == null ? "" : text);
	}
}
