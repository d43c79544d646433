/*
 * Holds one public static string that any code can reassign at runtime.
 */
package com.belvinor.ws.wxapi;

public class WXConstants {
    public static String PAY_FROM = "";
}
