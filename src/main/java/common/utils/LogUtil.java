/*
 * Writes Android log messages only while isDebug is true, and in debug builds copies the app's
 * database files to its external files directory. Every log method checks isDebug on each call, so
 * changing this public flag at runtime turns logging on or off at once. The varargs variants join
 * their parts through join.
 */
package common.utils;

import android.content.Context;
import android.util.Log;

import com.belvinor.ws.BuildConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 日志工具类，只在debug版本中输出日志
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    /** 是否输出日志 */
    public static boolean isDebug = BuildConfig.DEBUG;

    public static void d(String msg) {
        if (isDebug) {
            // Uses the fixed LogUtil tag, and String.valueOf turns a null message into "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, Object... msg) {
        if (isDebug) {
            Log.d(tag, join(msg));
        }
    }

    public static void i(String tag, Object... msg) {
        if (isDebug) {
            Log.i(tag, join(msg));
        }
    }

    public static void e(String tag, Object... msg) {
        if (isDebug) {
            Log.e(tag, join(msg));
        }
    }

    /** 多段日志内容依次连接 */
    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        for (Object m : msg) {
            // StringBuilder.append(Object) writes null parts as "null". No separator goes between
            // parts, and no arguments give an empty string.
            sb.append(m);
        }
        return sb.toString();
    }

    /**
     * 把应用的数据库复制到应用在SD卡上的私有目录databases中，方便调试时查看
     * @param context
     */
    public static void copyDB2SD(Context context) {
        if (!isDebug) {
            return;
        }
        // This is the databases folder under the app data directory. listFiles gives null if it
        // does not exist, which ends the copy.
        File dbDir = new File(context.getApplicationInfo().dataDir, "databases");
        File[] dbs = dbDir.listFiles();
        if (dbs == null) {
            return;
        }
        // getExternalFilesDir returns null when external storage is not available.
        File outDir = context.getExternalFilesDir("databases");
        if (outDir == null) {
            e(TAG, "copyDB2SD, no external files dir");
            return;
        }
        for (File db : dbs) {
            // Only regular files are copied; subdirectories are skipped.
            if (!db.isFile()) {
                continue;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(db);
                // An existing copy with the same name is overwritten.
                out = new FileOutputStream(new File(outDir, db.getName()));
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException ex) {
                // A failure is logged for that file, and the loop goes on with the next database.
                e(TAG, "copyDB2SD, " + db.getName() + ": " + ex.getMessage());
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
