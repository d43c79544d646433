/*
 * Holds the app's one custom permission name as a string constant.
 */
package com.belvinor.ws;

/**
 * 应用声明的权限名称
 */
public final class Manifest {
	  public static final class permission {
	    public static final String JPUSH_MESSAGE = "com.belvinor.ws.permission.JPUSH_MESSAGE";
	  }
}
