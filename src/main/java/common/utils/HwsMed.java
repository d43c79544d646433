/*
 * Turns a string into the Base64 text of its UTF-8 bytes, with no line breaks (NO_WRAP). Null
 * input gives an empty string.
 */
package common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 验证码接口参数的编码：把整串参数(UTF-8)编码为Base64，服务器端解码后得到原参数
 */
public class HwsMed {

    public static String encrypt(String plain) {
        if (plain == null) {
            return "";
        }
        // UTF-8 is supported on every Java platform, so in practice the empty-string fallback in
        // the catch is not reached.
        try {
            return Base64.encodeToString(plain.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
