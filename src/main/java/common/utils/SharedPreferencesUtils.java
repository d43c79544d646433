/*
 * Stores and reads single preference values in a named private SharedPreferences file, picking the
 * typed put or get method from the runtime type of the value or the default. A value must be read
 * with a default of the same type it was written with, because the typed getters throw
 * ClassCastException when the stored type differs.
 */
package common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写工具类，按默认值的类型存取数据
 */
public class SharedPreferencesUtils {

    /**
     * 保存数据，根据object的类型选择对应的保存方法
     * @param context
     * @param fileName 文件名
     * @param key
     * @param object   String、Integer、Boolean、Float、Long，其它类型按字符串保存
     */
    public static void setParam(Context context, String fileName, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as a Double, is stored through toString. A null value removes
            // the key, which is what putString does with null.
            editor.putString(key, object == null ? null : object.toString());
        }
        // commit writes synchronously on the calling thread, and its success result is discarded.
        editor.commit();
    }

    /**
     * 读取数据，根据默认值的类型选择对应的读取方法
     * @param context
     * @param fileName      文件名
     * @param key
     * @param defaultObject 默认值
     * @return
     */
    public static Object getParam(Context context, String fileName, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null or non-primitive default reads a String. For example, a default of 1.5 (a Double)
        // returns the stored text or "1.5".
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }
}
