/*
 * Stores and reads the text of the last data refresh time under one key in the refresh_time
 * SharedPreferences file.
 */
package common.views.pullandswiper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 前一次数据刷新的时间SP
 */
public class RefreshTime {

	final static String PRE_NAME = "refresh_time";

	final static String SET_FRESHTIME = "set_refresh_time";

	public static String getRefreshTime(Context mContext) {
		SharedPreferences mSP = mContext.getSharedPreferences(PRE_NAME,
				Context.MODE_APPEND);
		// Returns an empty string until setRefreshTime has stored a value.
		String time = mSP.getString(SET_FRESHTIME, "");
		return time;

	}

	public static void setRefreshTime(Context context, String time) {
		SharedPreferences mSP = context.getSharedPreferences(PRE_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor mEt = mSP.edit();
		mEt.putString(SET_FRESHTIME, time);
		mEt.commit();
	}

}
