/*
 * Static helpers for one Android app. They cover storage paths (a private cache directory and a
 * folder on external storage), login and settings values kept through SharedPreferencesUtils,
 * image-loading options and bitmap conversion, compression and saving, WebView setup, and routing
 * a type string to an activity. Most methods keep no state. The exceptions are CACHE_DIR, filled
 * on the first getCacheDir call, and the private click timestamp behind isFastDoubleClick. Login
 * state is derived: the user counts as logged in while the stored sid is non-empty, and
 * singOutToDo clears the login preferences except the account name, then empties local tables.
 * DownImgByUrl runs its checks and hands the URL to ImageLoader, whose completion callback calls
 * saveBitmap; that writes into getSaveFileDir plus "images" and asks the media scanner to index
 * the file.
 */
package common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.PathUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belvinor.ws.R;
import com.belvinor.ws.basedb.DBUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.sylerex.jlibrary.photo.select.ImageConfig;

import common.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import module.abase.biz.Login_sp;
import module.addfun.AddFunsActivity;
import module.advertisement.AdActivity;
import module.driedFood.activity.DriedFoodDetailActivity;
import module.driedFood.activity.DriedFoodListActivity;
import module.lesson.activity.CourseDetailActivity;
import module.lesson.activity.CourseListActivity;
import module.lottery.activity.LotteryActivity;
import module.member.activity.MemberActivity;
import module.moments.activity.MomentsActivity;
import module.my.activity.KBeansActivity;
import module.my.activity.SignActivity;
import module.product.activity.WsAndProductActivity;
import module.rank.activity.RankActivity;
import module.teamMoments.activity.TeamMomentsActivity;
import module.tutor.activity.TutorDetailActivity;
import module.tutor.activity.TutorListMainActivity;
import module.ws.activity.ImagePagerActivity;
import module.ws.activity.WsDetailActivity;
import module.ws.entity.WsAdInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
@SuppressLint("SetJavaScriptEnabled")
public class Utils {


    /**
     * 调试环境的缓存目录路径
     */
    public static String CACHE_DIR_DEBUG = "hwsDebug";


    /**
     * Null until getCacheDir fills it with the app's private cache path. After that it is reused
     * for every later call, and getImageCacheDir and getDataCacheDir build their paths on it.
     */
    public static String CACHE_DIR;

    /**
     * 图片缓存目录相对路径
     */
    public static String CACHE_IMAGE_DIR = "images";

    /**
     * 数据缓存目录相对路径
     */
    public static String CACHE_DATA_DIR = "datas";

    /**
     * 保存文件的目录相对路径
     */
    public static String SAVE_FILE_DIR = "hws";

    public static HttpHandler downloadhandler;

    /**
     * 写SD卡权限
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * 写SD卡权限组
     */
    public static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Log tag for the LogUtil calls in this class; getMyUUID and isBackground log under their own
     * literal tags instead.
     */
    private static String TAG = "Utils";

    /**
     * 获取缓存目录--私有
     *
     * @param context
     * @return
     */
    public static String getCacheDir(Context context) {
        // Only the first caller's Context decides the path. Later calls return the cached string
        // without touching their Context, which is fine because every Context of one app reports
        // the same cache directory.
        if (CACHE_DIR == null) {
            //获取当前的缓存目录，此目录是程序的私有目录
            CACHE_DIR = context.getCacheDir().getAbsolutePath();
        }
        // Always non-null once the first call succeeds, since getCacheDir() on a Context returns
        // the private cache directory.
        return CACHE_DIR;
    }

    /**
     * 获取发布模式下的缓存目录
     *
     * @param context
     * @return
     */
    public static String getReleaseCacheDir(Context context) {
        // Stays null unless external storage is mounted, so callers must expect null rather than a
        // path.
        String cacheDir = null;
        //取出SD卡的根目录
        String exSDdir = getExternalStorageAbsoluteDir();
        // With storage mounted, the result is the storage root plus File.separator plus
        // SAVE_FILE_DIR, for example "/storage/emulated/0/hws".
        if (exSDdir != null) {
            //组装缓存目录
            cacheDir = exSDdir + File.separator + SAVE_FILE_DIR;
        }
        return cacheDir;
    }


    /**
     * Maps a URL, a path or a bare name onto a file of the same last segment inside PathUtil's
     * image directory, so "a/b/c.jpg" and "c.jpg" both give "<imagePath>/c.jpg".
     */
    public static String getLocalFilePath(String path) {
        String file;
        // Only the text after the last slash is kept, so two remote paths ending in the same file
        // name map onto the same local file.
        if (path.contains("/")) {
            file = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + path.substring(path.lastIndexOf("/") + 1);
        } else {
            file = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + path;
        }
        return file;
    }

    /**
     * 判断微信客户端是否安装并且支持此API
     */
    public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        // Both checks must pass: the client must be installed and must support the API level of
        // the given IWXAPI.
        boolean b = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        // On failure the method shows a short toast itself before returning false, so callers only
        // need to branch on the result.
        if (!b) {
            Toast.makeText(context, "微信客户端未安装，请确认", Toast.LENGTH_SHORT).show();

        }
        return b;
    }

    /**
     * 获取图片缓存目录
     *
     * @param context
     * @return
     */
    public static String getImageCacheDir(Context context) {
        //私有的缓存目录
        String cacheDir = getCacheDir(context);

        //返回组装后的目录
        return cacheDir + File.separator + CACHE_IMAGE_DIR;
    }

    /**
     * 获取数据缓存目录
     *
     * @param context
     * @return
     */
    public static String getDataCacheDir(Context context) {
        //私有的缓存目录
        String cacheDir = getCacheDir(context);

        //返回组装后的目录
        return cacheDir + File.separator + CACHE_DATA_DIR;
    }


    /**
     * 获取保存文件的缓存目录
     *
     * @param context
     * @return
     */
    public static String getSaveFileDir(Context context) {
        // The Context is not read. The result matches getReleaseCacheDir and the no-argument
        // overload, including null when storage is not mounted.
        String saveFileDir = null;
        //存储在SD卡的完整目录
        String exSDdir = getExternalStorageAbsoluteDir();
        if (exSDdir != null) {
            saveFileDir = exSDdir + File.separator + SAVE_FILE_DIR;
        }
        return saveFileDir;
    }


    /**
     * 获取保存文件的缓存目录
     *
     * @return
     */
    public static String getSaveFileDir() {
        // Overload for callers without a Context, such as getDefaultImageConfigBuilder, which uses
        // it as the crop output path.
        String saveFileDir = null;
        //存储在SD卡的完整目录
        String exSDdir = getExternalStorageAbsoluteDir();
        if (exSDdir != null) {
            saveFileDir = exSDdir + File.separator + SAVE_FILE_DIR;
        }
        return saveFileDir;
    }


    /**
     * 判断外存是否可用，可读可写
     *
     * @return
     */
    public static boolean isSDAvailable() {
        // Only MEDIA_MOUNTED counts as available. A read-only mount, a removed card and every
        // other state give false.
        boolean isSDAvailable = false;
        String sdCardState = Environment.getExternalStorageState();
        if (sdCardState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            // Each call writes one log line, either here or in the else branch, so frequent
            // callers add log noise.
            LogUtil.d(TAG, "SD card is available.");
            isSDAvailable = true;
        } else {
            LogUtil.e(TAG, "SD card is not available or not exist.");
            isSDAvailable = false;
        }
        return isSDAvailable;
    }

    /**
     * 获取外存根目录
     *
     * @return
     */
    public static String getExternalStorageAbsoluteDir() {

        // Stays null unless isSDAvailable returns true, which is where the null results of the
        // directory helpers come from.
        String dir = null;


        if (isSDAvailable()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            dir = sdcardDir.getAbsolutePath();
            LogUtil.d("External storage root dir=" + dir);
        }

        return dir;
    }


    /**
     * 获取日期
     *
     * @param format 日期格式
     * @return
     */
    public static String getDate(String format) {
        // Builds a fresh formatter on each call with the default locale. An invalid pattern makes
        // the constructor throw IllegalArgumentException, and a null pattern throws as well.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(new Date());
    }

    //当前用户登录或未登录的元接口
    public static boolean isLogined(Context context) {
        // Login is judged only by whether the stored sid equals the empty string. getLocalSid
        // never returns null, so this comparison cannot throw.
        return !getLocalSid(context).equals("");
    }

    //获取用户的Sid
    public static String getLocalSid(Context context) {
        String sid = "";
        try {
            // Any exception from the lookup is swallowed and leaves the empty-string default,
            // which callers read as logged out.
            sid = SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME,Login_sp.LOGINSP_KEY_SID, "").toString();
        } catch (Exception e) {
        }
        return sid;
    }

    //判断是否为老师
    public static boolean isTeacher(Context context) {
        // The initial "0" only survives when the lookup throws. A missing key returns the ""
        // default, which also gives false.
        String is_teacher = "0";
        try {
            is_teacher = SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_IS_TEACHER, "").toString();
        } catch (Exception e) {
        }
        // True only for exactly "1". Blank, "0" or any other stored text means not a teacher.
        return !isEmpty(is_teacher) && is_teacher.equals("1");
    }

    //获取老师的等级
    public static int teacherLever(Context context) {
        // Returns -1 when the level is unknown, meaning the key is missing or not an integer.
        int level = -1;
        try {
            // Reads the same key that getLevel returns as text. A missing key gives "", and
            // Integer.parseInt("") throws, which leaves -1.
            level = Integer.parseInt(SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_LEVEL, "").toString());
        } catch (Exception e) {
        }
        return level;
    }

    /**
     * 判断是否为合作伙伴
     * @param mContext
     * @return
     */
    public static boolean isPartner_flag(Context mContext) {
        // Returns true for every context without consulting any stored value.
        return true;
    }

    /**
     * Credit is stored as text; the result is "" when the key is missing or the lookup throws.
     */
    public static String getUserCredit(Context context) {
        String num = "";
        try {
            num = SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_credit, "").toString();
        } catch (Exception e) {
        }
        return num;
    }

    public static void setUserCredit(Context context, String Creditnum) {
        // Null or whitespace-only values are not written, so the previous value is kept.
        // setVip_group, setName_color, setLevelimg, setIsTeacher, setLocalNickName and setLevel
        // follow the same rule.
        if (!isEmpty(Creditnum)) {
            SharedPreferencesUtils.setParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_credit, Creditnum);
        }

    }

    // 获取用户的UID
    public static String getLocalUid(Context context) {
        // Unlike getLocalSid and the other try-wrapped getters, this getter and the ones below do
        // not catch exceptions from the lookup.
        return SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID, "").toString();
    }

    // 获取用户的等级图标地址
    public static String getLevelimg(Context context) {
        return SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_LEVELIMG, "").toString();
    }

    // 获取用户的等级
    public static String getLevel(Context context) {
        return SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_LEVEL, "").toString();
    }

    //获取VIP用户组信息
    public static String getVip_group(Context context) {
        return SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_VIP_GROUP, "").toString();
    }

    public static boolean isVip_Group(Context context) {
        // True only when the stored group is exactly "3". Each call reads the preference twice.
        return !TextUtils.isEmpty(getVip_group(context)) && getVip_group(context).equals("3");
    }

    // 设置VIP用户组信息
    public static void setVip_group(Context context, String vip_group) {
        if (!isEmpty(vip_group)) {
            SharedPreferencesUtils.setParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_VIP_GROUP, vip_group);
        }

    }

    //设置名字的颜色
    public static void setName_color(Context context, String s) {
        if (!isEmpty(s)) {
            SharedPreferencesUtils.setParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_NAME_COLOR, s);
        }
    }

    // 设置用户的等级图标地址
    public static void setLevelimg(Context context, String levelimg) {
        if (!isEmpty(levelimg)) {
            SharedPreferencesUtils.setParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_LEVELIMG, levelimg);
        }
    }

    public static void setIsTeacher(Context context, String isteacher) {
        if (!isEmpty(isteacher)) {
            SharedPreferencesUtils.setParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_IS_TEACHER, isteacher);
        }
    }

    // 设置用户的昵称
    public static void setLocalNickName(Context context, String nickname) {
        if (!isEmpty(nickname)) {
            SharedPreferencesUtils.setParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_NICK_NAME, nickname);
        }
    }

    public static void setLevel(Context context, String level) {
        if (!isEmpty(level)) {
            SharedPreferencesUtils.setParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_LEVEL, level);
        }
    }

    // 是否领取开学礼包
    public static void setIsGetEara(Context context, String IsGetEara) {
        // Stored in its own preferences file rather than the login file, so the edit.clear() in
        // singOutToDo leaves it in place.
        SharedPreferencesUtils.setParam(context, "IsGetEara", "IsGetEara", IsGetEara);

    }

    public static String getIsGetEara(Context context) {
        // Returns "" if setIsGetEara was never called, so callers must treat "" as the not-yet-set
        // state.
        return SharedPreferencesUtils.getParam(context, "IsGetEara", "IsGetEara", "").toString();
    }


    // 获取通知栏开关状态
    public static void setNotify(Context context, String notify) {
        // Settings values live in the "Setting" file, which sign-out never clears. Values are
        // written as given, with no blank check, unlike the login setters.
        SharedPreferencesUtils.setParam(context, "Setting", "notify_status", notify);
    }

    public static String getNotify(Context context) {
        // "" means never set; the getters for notify_sound and mobile_flag behave the same way.
        return SharedPreferencesUtils.getParam(context, "Setting", "notify_status", "").toString();
    }

    // 获取设置中的声音
    public static void setnotify_sound(Context context, String notify_sound) {
        SharedPreferencesUtils.setParam(context, "Setting", "notify_sound", notify_sound);
    }

    public static String getnotify_sound(Context context) {
        return SharedPreferencesUtils.getParam(context, "Setting", "notify_sound", "").toString();
    }

    //手机流量下自动播放
    public static void setmobile_flag(Context context, String mobile_flag) {
        SharedPreferencesUtils.setParam(context, "Setting", "mobile_flag", mobile_flag);
    }

    public static String getmobile_flag(Context context) {
        return SharedPreferencesUtils.getParam(context, "Setting", "mobile_flag", "").toString();
    }

    /**
     * Copies a file byte for byte. Returns 1 on success and 0 when the source is missing or any
     * step throws; an existing destination is truncated and overwritten.
     */
    public static int copyFile(String oldPath, String newPath) {
        int result = 0;
        try {  // 文件存在时
            File oldfile = new File(oldPath);
            // When the source does not exist, newPath is never opened and result stays 0.
            if (oldfile.exists()) {
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    // Works in 5 KB chunks. Only byteread bytes are written each pass, so a short
                    // final read is not padded with stale buffer data.
                    byte[] buffer = new byte[5 * 1024];
                    int byteread = 0;
                    int bytesum = 0;
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; // 字节数 文件大小
                        // Prints the running byte total to standard output once per chunk.
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    // The nested finally closes the input first and still closes the output even
                    // if closing the input throws.
                    try {
                        inStream.close();
                    } finally {
                        // fs is null when opening the destination failed; the input is still
                        // closed in that case.
                        if (fs != null) {
                            fs.close();
                        }
                    }
                }
                // result becomes 1 only after both streams have closed without error. A close
                // failure reaches the catch below and returns 0.
                result = 1;
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            result = 0;
            e.printStackTrace();
        }
        return result;
    }


    //获取本地的头像
    public static String getLocalAvatar(Context context) {
        return SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_AVATAR, "").toString();
    }

    //设置本地的头像
    public static void setLocalAvatar(Context context, String avaterurl) {
        // Writes the value as given, without the blank check the other login setters apply, so an
        // empty string replaces a stored avatar.
        SharedPreferencesUtils.setParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_AVATAR, avaterurl);
    }

    //清除当前用户的Sid
    public static void clearLocalSid(Context context) {
        // Writing "" is enough to make isLogined false while the rest of the profile values stay
        // stored.
        SharedPreferencesUtils.setParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "");
    }

    public static void singOutToDo(Context context) {
        // The account name is read before the clear so it can be written back. Afterwards
        // getLocalAccount still returns it while everything else is gone.
        String mob = SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_Sign_NAME, "").toString();
        SharedPreferences mySharedPreferences = context.getSharedPreferences(Login_sp.LOGINSP_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        // clear() followed by commit() wipes every key in the login file synchronously, including
        // sid, uid, avatar, level and VIP group.
        edit.clear();
        edit.commit();
        // Re-stores the saved account name, so this must stay after the commit above.
        SharedPreferencesUtils.setParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_Sign_NAME, mob);
        // Local rows tied to the signed-out user are removed next: the whole s_myfollow table is
        // emptied, then DBUtil.detelNoticeTable runs before this handle is closed.
        SQLiteDatabase mDb = DBUtil.getWritableDB(context);
        String sql_deltel = "delete from s_myfollow ";
        mDb.execSQL(sql_deltel);
        DBUtil.detelNoticeTable(context);
        // Closed only after both deletes. An exception from execSQL skips the close.
        mDb.close();
    }

    //获取本地的昵称
    public static String getLocalNickName(Context context) {
        return SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_NICK_NAME, "").toString();
    }

    //获取本地的真实姓名
    public static String getLocalTRUEName(Context context) {
        return SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_TRUE_NAME, "").toString();
    }

    //获取本地的账号名称
    public static String getLocalAccount(Context context) {
        return SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_Sign_NAME, "").toString();
    }

    //获取本地的mob号码
    public static String getLocalMob(Context context) {
        return SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_MOB, "").toString();
    }

    //获取从微商对话框不再提醒的值
    public static String GETLOCALIGNOR(Context context) {
        return SharedPreferencesUtils.getParam(context, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_IGNORE_WINDOW, "").toString();
    }

    public static String getModel() {
        // Build.MODEL is a static field, so the instance only serves as a way to reach it; the
        // result is the device model string.
        Build build = new Build();
        return build.MODEL;
    }


    //是否操作自己
    public static boolean isSelf(Context context, String uid) {
        String localuid = getLocalUid(context);
        // uid must be non-null or this throws NullPointerException. When no uid is stored, only an
        // empty uid matches.
        return uid.equals(localuid);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then as Base64 with DEFAULT flags, which inserts
     * line breaks into the output. A null bitmap returns null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream does not discard its data, so toByteArray after
                // close still returns the full encoding.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // The resulting string grows by about four thirds of the JPEG size, plus newlines.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    // Flushing and closing a ByteArrayOutputStream a second time has no effect, so
                    // this finally block never changes the result.
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //将用户信息封装 转换为Json 格式
    public static String getJson(final String uid, final String nick_name,
                                 final String avatar, String levelimg) {
        // Builds a flat JSON object with the keys uid, avatar, nick_name and levelimg, in that
        // insertion order.
        JSONObject mJsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null argument leaves that
            // field out of the output rather than writing null.
            mJsonObject.put("uid", uid);
            mJsonObject.put("avatar", avatar);
            mJsonObject.put("nick_name", nick_name);
            mJsonObject.put("levelimg", levelimg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObject.toString();
    }


    // 图片大小压缩
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts from a quality-100 encode. If that is within 200 KB, meaning fewer than 201 ×
        // 1024 bytes because the loop divides by 1024 with integer division, the loop is skipped.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // Each pass re-encodes the original bitmap at a lower quality, from 90 down to 10.
        // Example: 600 KB at 100, 400 at 90, 300 at 80, 180 at 70; the loop then stops with
        // options at 60.
        while (baos.toByteArray().length / 1024 > 200 && options > 0) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
            // reset() must come before each re-encode, otherwise the new JPEG bytes would be
            // appended to the previous ones and the size check would grow.
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Decodes the last JPEG back into a new Bitmap with the same pixel size; only the encoding
        // quality has dropped, so the returned object's memory use does not shrink.
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    /**
     * 获取ListView的图片显示项
     *
     * @return
     */
    public static DisplayImageOptions getDisplayImageOptionsForListItem() {
        // Options for list rows: memory and disk caching, integer down-sampling to the view size,
        // and RGB_565, which uses half the memory of ARGB_8888 but has no alpha. One placeholder
        // serves loading, empty URI and failure.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.ic_list_default_avatar_3)
                .showImageForEmptyUri(R.drawable.ic_list_default_avatar_3)
                .showImageOnFail(R.drawable.ic_list_default_avatar_3).build();
        return option;
    }

    /**
     * 获取校园列表默认图片
     *
     * @return
     */
    public static DisplayImageOptions getDisplayImageOptionsForSchoolList() {
        // Same caching, sampling and colour settings as the list-item options, with the
        // school-list placeholder in all three slots.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.moren)
                .showImageForEmptyUri(R.drawable.moren)
                .showImageOnFail(R.drawable.moren).build();
        return option;
    }

    public static DisplayImageOptions getDisplayImageOptionsForPrd() {
        // ImageScaleType.NONE decodes at full size. Transparent placeholders leave the area blank
        // until the image arrives or fails.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent).build();
        return option;
    }

    /**
     * 获取DisplayImageDefaultOptions
     *
     * @return
     */
    public static DisplayImageOptions getDisplayImageDefaultOptions() {
        // One drawable shows while loading; a separate one shows when the URI is empty or loading
        // fails.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.signin_local_gallry)
                .showImageForEmptyUri(R.drawable.loading_fail)
                .showImageOnFail(R.drawable.loading_fail).build();
        return option;
    }

    public static DisplayImageOptions getDisplayImageDefaultOptionsForFav() {
        // No scale type is set, so ImageLoader's default applies. Images are drawn with corners
        // rounded to a 2-pixel radius.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.color.bg_color)
                .showImageForEmptyUri(R.color.bg_color)
                .showImageOnFail(R.color.bg_color)
                .displayer(new RoundedBitmapDisplayer(2))
                .build();
        return option;
    }

    /**
     * minNum and maxNum are treated as seconds and num as milliseconds. The range is widened by
     * 3600 seconds on each side and both ends are inclusive.
     */
    public static boolean betweennumber(long num, String minNum, String maxNum) {
        boolean between = false;
        try {
            long minTime = Long.parseLong(minNum);
            long maxTime = Long.parseLong(maxNum);
            minTime = minTime - 3600;
            maxTime = maxTime + 3600;
            // Example: min "1000" and max "2000" become 2600 and 5600 seconds before the margin,
            // so num is accepted from 2,600,000 ms below zero up to 5,600,000 ms. Unparsable or
            // null strings leave false.
            if (num >= minTime * 1000 && num <= maxTime * 1000) {
                between = true;
            }
        } catch (Exception e) {

        }
        return between;
    }

    public static DisplayImageOptions getDisplayImageDefaultOptionsForCirl() {
        // Same as the favourites options but with a 5-pixel corner radius and ImageScaleType.NONE,
        // so images are decoded at full size.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.color.bg_color)
                .showImageForEmptyUri(R.color.bg_color)
                .showImageOnFail(R.color.bg_color)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
        return option;
    }


    /**
     * 获取DisplayOptionsForLevelImage
     *
     * @return
     */
    public static DisplayImageOptions getDisplayOptionsForLevelImage() {
        // The same settings as getDisplayImageOptionsForPrd: full-size decoding and transparent
        // placeholders.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent).build();
        return option;
    }

    @SuppressLint("NewApi")
    public static void ensureWebView(WebView mView, String body) {
        WebSettings s = mView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setAllowContentAccess(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);

        //APP字符编码
        s.setDefaultTextEncodingName("UTF-8");
        //禁止缩放
        s.setSupportZoom(false);
        //设定模板 注入 img大小自适应
        mView.loadDataWithBaseURL(null, body + "<style>img{max-width:100%;}body{margin:0;padding:0;}</style>", "text/html", "UTF-8", null);
    }

    @SuppressLint("NewApi")
    public static void WsSchoolWebView(WebView mView, String body) {
        WebSettings s = mView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setAllowContentAccess(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);

        //APP字符编码
        s.setDefaultTextEncodingName("UTF-8");
        //禁止缩放
        s.setSupportZoom(false);
        //设定模板 注入 img大小自适应
        mView.loadDataWithBaseURL(null, body + "<style>" +
                "*{color:#1f1f1f;font-size:18px;line-height:26px;}" +
                " img{max-width:100%;}" +
                "body{margin:0;padding:0;}" +
                " iframe{width:100% !important;height:240px !important;}" +
                " </style>", "text/html", "UTF-8", null);
    }

    /**
     * 图片保存
     *
     * @param mContext
     * @param bitmap
     */
    public static void savePicture(Context mContext, Bitmap bitmap) {
        // Timestamp.toString produces the form yyyy-mm-dd hh:mm:ss.fffffffff, so the generated
        // name contains spaces and colons and is appended directly to the fixed prefix.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        String pictureName = "/mnt/sdcard/hws" + now + ".jpg";
        File file = new File(pictureName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100. The toast below appears only when opening, writing and closing
            // all succeed; failures are only printed as stack traces.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();
            Toast.makeText(mContext, "已下载", Toast.LENGTH_SHORT).show();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查图片的URl 是否可用
     *
     * @param url @return
     */
    public static boolean checkURL(String url) {
        // Performs a real network request, so Android requires calling it off the main thread. It
        // returns true only for HTTP 200.
        boolean value = false;
        try {
            URL localURL = new URL(url);
            URLConnection connection = localURL.openConnection();
            // A URL whose scheme does not give an HttpURLConnection, such as file:, makes this
            // cast throw ClassCastException, which the catches below do not cover and so reaches
            // the caller.
            HttpURLConnection httpURLConnection = (HttpURLConnection) connection;

            int responseCode = httpURLConnection.getResponseCode();

            // Redirects and every status other than 200 count as unavailable, as do malformed URLs
            // and I/O failures caught below.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                value = false;
            } else {
                value = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // A BitmapDrawable returns the Bitmap it already holds, so recycling the result also
        // affects the drawable.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }
        // A nine-patch is drawn into a new bitmap at its intrinsic size: ARGB_8888 when it is not
        // opaque so transparency survives, and RGB_565 otherwise. Any other Drawable type returns
        // null.
        if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // setBounds must come before draw, otherwise the drawable could paint with empty
            // bounds and leave the bitmap blank.
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    // 防止按钮快速重复点击
    private static long lastClickTime;

    /**
     * One timestamp is shared by every caller in the process, so a tap on one button can block a
     * tap on another within the same second.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only taps strictly between 0 and 1000 ms after the last accepted tap are rejected.
        // Example: accepted at 0, a tap at 400 returns true, a tap at 1200 returns false and
        // becomes the new reference.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        // Rejected taps do not update the timestamp, so constant tapping is accepted again once a
        // full second has passed since the last accepted one.
        lastClickTime = time;
        return false;
    }

    // 获取图片的后缀名
    public static String getImageSuffix(String fileName) {
        String suffix = "";
        // Takes the text after the last dot, trimmed and lower-cased: "a.b.JPG " gives "jpg".
        // Null, no dot or a trailing dot gives "".
        if (fileName != null && fileName.indexOf(".") != -1) {
            suffix = fileName.substring(fileName.lastIndexOf(".") + 1).trim()
                    .toLowerCase();
        }
        return suffix;
    }

    //获取版本号
    public static String getVerion(Context mContext) {
        // Falls back to "unknow" when the package lookup throws. A null versionName becomes the
        // text "null" through the string concatenation.
        String verName = "unknow";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            verName = "" + info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 隐藏键盘
     *
     * @param context
     * @param view
     */
    public static void hideInput(Context context, View view) {
        // Uses the given view's window token, so the view must be attached to a window for the
        // keyboard to be hidden.
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     *
     * @param context
     * @param editText
     */
    public static void showInput(final Context context, final EditText editText) {
        // The try only covers posting the Runnable. An exception thrown later inside run() happens
        // on the UI thread and is not caught here.
        try {
            editText.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Runs 500 ms after the call on the EditText's message queue, using the
                    // captured context to look up the input method service.
                    keyboard.showSoftInput(editText, 0);
                }
            }, 500);
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception e:" + e.toString());
        }
    }


    /**
     * Resolves the MediaStore DATA column for the URI returned in a picker result. Returns "" on
     * any failure, including null data, a null cursor or an empty result.
     */
    public static String getcod(Activity activity, Intent data) {
        String path = "";
        ContentResolver resolver = activity.getContentResolver();
        // 照片的原始资源地址
        try {
            Uri originalUri = data.getData();
            // 使用ContentProvider通过URI获取原始图片
            String[] proj = {MediaStore.Images.Media.DATA};
            // managedQuery ties the cursor to the activity's lifecycle, which is why it is never
            // closed here.
            @SuppressWarnings("deprecation")
            Cursor cursor = activity.managedQuery(originalUri, proj, null,
                    null, null);
            // 获取图片路径所在列的索引
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
            cursor.moveToFirst();
            // 最后根据索引值获取图片路径
            path = cursor.getString(column_index);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }

        return path;
    }

    //获取图片路径
    public static String getFilePath(Activity act, Uri mUri) {
        String mPath;
        try {
            // A URI with no scheme or the file scheme is already a path. Any other scheme,
            // typically content, goes through the resolver.
            if (mUri.getScheme() == null || mUri.getScheme().equals("file")) {
                mPath = mUri.getPath();
            } else {
                ContentResolver resolver = act.getContentResolver();
                mPath = getFilePathByUri(resolver, mUri);
            }
        } catch (Exception e) {
            // Any failure yields null here, whereas getcod returns "" in the same situation, so
            // callers of the two differ in what they check.
            mPath = null;
        }
        return mPath;
    }

    private static String getFilePathByUri(ContentResolver cr, Uri mUri)
            throws FileNotFoundException {
        // "_data" is the same column name as MediaStore.Images.Media.DATA, so the projection and
        // the index lookup agree.
        String st = "_data";
        // A null cursor makes the next line throw NullPointerException before the null check in
        // finally matters; getFilePath catches it.
        Cursor cursor = cr.query(mUri, new String[]{st}, null, null, null);
        try {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // On an empty result moveToFirst returns false and getString then throws, which also
            // ends as null in getFilePath.
            cursor.moveToFirst();
            String imgPath = cursor.getString(column_index);
            return imgPath;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Abbreviates counts above 10000 into units of ten thousand with one decimal followed by the
     * character 万. Exactly 10000 and anything smaller is returned unchanged, as is any text that
     * is not an int.
     */
    public static String StringData2W(String StringData) {
        String mString;
        try {
            int StringDataInt = Integer.parseInt(StringData);
            if (StringDataInt > 10000) {
                // Example: "12345" becomes 1.2345, formatted with pattern "0.0" as "1.2" before
                // the suffix is added. DecimalFormat rounds half-even by default.
                float Num = (float) StringDataInt / 10000;
                DecimalFormat df = new DecimalFormat("0.0");
                mString = df.format(Num) + "万";

            } else {
                mString = StringData;
            }
        } catch (Exception e) {
            mString = StringData;
        }

        return mString;
    }


    public static String getStringDataFromAssets(Context mContext, String file_name) {
        String result = null;
        try {
            InputStream is = mContext.getAssets().open(file_name);
            // The buffer size comes from available(), and a single read call fills it. Returns
            // null when the asset is missing or any step throws.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            result = new String(buffer, "utf-8");
            // Logs the whole file content on every call.
            LogUtil.d(TAG, result);
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception e：" + e.toString());
        }
        return result;
    }

    public static String getFrontString(String hotTitle) {
        String frontTitle = "热点消息";
        try {
            // The bar is escaped because split takes a regular expression, in which an unescaped |
            // means alternation. Input without a bar returns whole, for example "abc" gives "abc".
            String[] split = hotTitle.split("\\|");
            // The default title only survives an exception, such as a null input.
            frontTitle = split[0];
        } catch (Exception e) {
        }
        return frontTitle;
    }

    public static String getAfterString(String hotTitle) {
        String frontTitle;
        try {
            // Returns the second segment, for example "a|b|c" gives "b". Without a bar the index
            // throws and the whole input is returned.
            String[] split = hotTitle.split("\\|");
            frontTitle = split[1];
        } catch (Exception e) {
            frontTitle = hotTitle;
        }
        return frontTitle;
    }

    //给list加入下拉刷新PullToRefresh 并去掉显示的数据
    public static PullToRefreshListView SetNoViewPullListView(PullToRefreshListView mListView) {
        // BOTH enables pulling from the top and the bottom. The proxy from the no-argument getter
        // applies the changes to both loading layouts.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mListView
                .getLoadingLayoutProxy();
        startLabels.setPullLabel("");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("");// 刷新时
        startLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
        // Empty labels plus a null drawable leave the pull indicators without any visible content
        // while the gestures still work.
        startLabels.setLoadingDrawable(null);
        return mListView;
    }

    public static PullToRefreshScrollView SetNoViewPullScrolView(PullToRefreshScrollView mPullToRefreshScrollView) {
        // Same treatment as SetNoViewPullListView, applied to a pull-to-refresh scroll view.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mPullToRefreshScrollView
                .getLoadingLayoutProxy();
        startLabels.setPullLabel("");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("");// 刷新时
        startLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
        startLabels.setLoadingDrawable(null);
        return mPullToRefreshScrollView;
    }


    /**
     * 判断字符串是否为空
     *
     * @param str 字符串
     * @return true为空
     */
    public static boolean isEmpty(String str) {
        // 判断字符串是否为空，可以根据设计者意图，仔细权衡
        return str == null || str.trim().length() < 1;
    }

    /**
     * 过滤地址中的数字，斜杠等等
     *
     * @param address
     * @return
     */
    public static String replaceAddress(String address) {
        // Null or whitespace-only input returns "" before any replacement runs.
        if (isEmpty(address)) {
            return "";
        }

        // Removes digits, colons, slashes and ASCII letters, keeping spaces and other characters:
        // "ab12:/东路" becomes "东路".
        return address.replaceAll("[0-9]", "").replaceAll(":", "").replaceAll("/", "").replaceAll("[a-zA-Z]", "");
    }


    /**
     * 获取剪切板的值
     *
     * @param context
     */
    public static String getClipboardData(Context context) {
        // Uses the text-only android.content.ClipboardManager API. getText returns null when the
        // clipboard holds no text.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        return clipboard.getText() == null ? null : String.valueOf(clipboard.getText());
    }

    /**
     * 将数据拷贝到剪切板
     *
     * @param context
     * @param content 要拷贝的值
     */
    public static void copyDataToClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clipboard content with plain text.
        clipboard.setText(content);
    }

    public static byte[] readStream(InputStream inputStream) throws Exception {
        // Reads in 1 KB chunks until end of stream, then closes the caller's stream.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        inputStream.close();
        // Closing a ByteArrayOutputStream keeps its contents, so toByteArray still returns
        // everything read.
        baos.close();
        return baos.toByteArray();
    }

    public static String testGetHtml(String urlpath) throws Exception {
        URL url = new URL(urlpath);
        // Opens a network connection, so this must run off the main thread. Only a 6-second
        // connect timeout is set, and failures propagate as exceptions.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(6000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            byte[] data = readStream(inputStream);
            // The body is decoded with the platform default charset, which is UTF-8 on Android.
            // Any status other than 200 returns null.
            return new String(data);
        }
        return null;
    }

    /**
     * 检查packagename所对应的应用是否安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAvilible(Context context, String packageName) {
        // Scans every installed package and compares names without regard to case, so the cost
        // grows with the number of installed apps.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }


    /**
     * 格式化浮点型，保留n位数
     *
     * @param floatStr
     * @param digitCount
     * @return
     */
    public static float getFloat(float floatStr, int digitCount) {
        // Builds a pattern of "#." followed by digitCount zeros, so 2 gives "#.00". Zero or a
        // negative count leaves "#.", which rounds to a whole number.
        String format = "#.";
        float result = 0;

        for (int i = 0; i < digitCount; i++) {
            format += "0";
        }

        try {
            DecimalFormat df = new DecimalFormat(format);
            // Formatting then parsing rounds the value half-even: 3.14159 with 2 digits formats as
            // "3.14" and parses back to 3.14f. Both steps use the same default-locale formatter,
            // so the decimal separator matches.
            result = df.parse(df.format(floatStr)).floatValue();
        } catch (Exception e) {
            LogUtil.e(TAG, "getFloat, Exception e:" + e.toString());
        }

        // Returns 0 when formatting or parsing throws, so 0 cannot be told apart from a failure.
        return result;
    }


    public static float getFloat(String floatStr, int digitCount) {

        float result = 0;

        try {
            // A null or unparsable string throws here, and the method returns 0 after logging.
            result = Float.parseFloat(floatStr);
            result = getFloat(result, digitCount);
        } catch (Exception e) {
            LogUtil.e(TAG, "getFloat, Exception e:" + e.toString());
        }

        return result;
    }

    public static String fitFloat(float f) {
        String strF;
        // Both 0 and -0.0 compare equal to zero and return "0".
        if (f == 0) {
            strF = "0";
        } else {
            strF = String.valueOf(f);
            int index = strF.indexOf(".");
            // Strings in scientific form such as "1.0E10" skip the trimming and come back from
            // String.valueOf as they are.
            if (index != -1 && strF.indexOf("E") == -1) {
                String dIntStr = strF.substring(0, index);
                String dFloatStr = "0." + strF.substring(index + 1, strF.length());
                float df = Float.parseFloat(dFloatStr);
                LogUtil.d(TAG, "dIntStr:" + dIntStr + ", dFloatStr:" + dFloatStr + ", df:" + df);

                // When the fractional part is zero only the integer digits are kept: 3.0f gives
                // "3", while 2.5f stays "2.5".
                if (df == 0) {
                    strF = dIntStr;
                }
            }
        }
        return strF;
    }

    /**
     * 转义sqlite字符串
     *
     * @param keyWord
     * @return
     */
    public static String sqliteEscape(String keyWord) {
        // Doubles single quotes and prefixes "/" before brackets, LIKE wildcards and the other
        // listed characters, so callers must write LIKE ... ESCAPE '/'. Slashes are doubled first
        // so the prefixes added later are not doubled again: "a_b's" becomes "a/_b''s".
        return keyWord == null ? null : keyWord.replace("/", "//").replace("'", "''").replace("[", "/[").replace("]",
                "/]").replace("%", "/%").replace("&", "/&").replace("_", "/_").replace("(", "/(").replace(")", "/)");
    }


    /**
     * 闪屏动态跳转
     *
     * @param context
     * @param wsAdInfo
     */
    public static void onAdViewClicked(Context context, WsAdInfo wsAdInfo) {
        // Type 0 opens the ad's URL in AdActivity when it is non-empty. Any other type routes on
        // the extra data's webview value, and unknown values or missing extra data do nothing.
        if (wsAdInfo.getType() == 0) {
            if (!(wsAdInfo.getUrl() == null || wsAdInfo.getUrl().equals(""))) {
                Intent pageIntent = new Intent(context, AdActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", wsAdInfo.getUrl());
                pageIntent.putExtras(bundle);
                context.startActivity(pageIntent);
            }
        } else {
            WsAdInfo.ExtraData extraData = wsAdInfo.getExtra();
            if (extraData != null) {
                String webView = extraData.getWebview();
                String id = extraData.getId();
                if (webView != null) {
                    // The id goes into the extra "UID" for detail and tutor pages, "cid" for
                    // courses and "id" for articles, so the keys must match what each target
                    // activity reads.
                    if (webView.equals("page")) {
                        Intent pageIntent = new Intent(context, WsDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("UID", id);
                        pageIntent.putExtras(bundle);
                        context.startActivity(pageIntent);
                    } else if (webView.equals("teacher")) {
                        Intent intent = new Intent(context, TutorDetailActivity.class);
                        intent.putExtra("UID", id);
                        context.startActivity(intent);
                    } else if (webView.equals("getvip")) {
                        Intent pageIntent = new Intent(context, MemberActivity.class);
                        context.startActivity(pageIntent);
                    } else if (webView.equals("getcredits")) {
                        Intent pageIntent = new Intent(context, KBeansActivity.class);
                        context.startActivity(pageIntent);
                    } else if (webView.equals("course")) {
                        Intent courseintent = new Intent(context,
                                CourseDetailActivity.class);
                        courseintent.putExtra("cid", id);
                        context.startActivity(courseintent);

                    } else if (webView.equals("article")) {
                        Intent articleintent = new Intent(context,
                                DriedFoodDetailActivity.class);
                        articleintent.putExtra("id", id);
                        context.startActivity(articleintent);
                    }
                }
            }
        }
    }


    /**
     * 静态化网页加载完成处理
     *
     * @param mContext
     * @param typeName
     * @param id
     */
    public static void onWebViewClicked(Context mContext, String typeName, String id) {
        // typeName must be non-null because equals is called on it. Unmatched types are ignored
        // without feedback.
        if (typeName.equals("page")) {
            Intent mIntent = new Intent(mContext,
                    WsDetailActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("UID", id);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("teacher")) {
            Intent mIntent = new Intent(mContext,
                    TutorDetailActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("UID", id);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("getvip")) {
            Intent mIntent = new Intent(mContext, MemberActivity.class);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("getcredits")) {
            Intent mIntent = new Intent(mContext, KBeansActivity.class);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("course")) {
            Intent mIntent = new Intent(mContext,
                    CourseDetailActivity.class);
            mIntent.putExtra("cid", id);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("article")) {
            Intent mIntent = new Intent(mContext,
                    DriedFoodDetailActivity.class);
            mIntent.putExtra("id", id);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("jiafenshenqi")) {
            Intent mIntent = new Intent(mContext,
                    AddFunsActivity.class);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("tuanduisucai")) {
            Intent mIntent = new Intent(mContext,
                    TeamMomentsActivity.class);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("dakashuo")) {
            Intent mIntent = new Intent(mContext,
                    DriedFoodListActivity.class);
            Bundle mBundle = new Bundle();
            // Both list screens reached from here, this one and the course list below, get
            // showbackbtn set to true.
            mBundle.putBoolean("showbackbtn", true);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("faquanshenqi")) {
            Intent mIntent = new Intent(mContext,
                    MomentsActivity.class);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("xinyunzhuanpan")) {
            Intent mIntent = new Intent(mContext,
                    LotteryActivity.class);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("fengyunbangdan")) {
            Intent mIntent = new Intent(mContext,
                    RankActivity.class);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("chuangyedaoshi")) {
            Intent mIntent = new Intent(mContext,
                    TutorListMainActivity.class);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("renzhengweishang")) {
            Intent mIntent = new Intent(mContext,
                    WsAndProductActivity.class);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("signpage")) {
            Intent mIntent = new Intent(mContext,
                    SignActivity.class);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("courselist")) {
            Intent mIntent = new Intent(mContext,
                    CourseListActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("showbackbtn", true);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
        } else if (typeName.equals("url")) {
            // For the "url" type the id argument carries the web address shown in AdActivity
            // rather than an identifier.
            Intent pageIntent = new Intent(mContext, AdActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", id);
            pageIntent.putExtras(bundle);
            mContext.startActivity(pageIntent);
        }
    }

    /**
     * 大图浏览
     *
     * @param context
     * @param position
     * @param urls
     */
    public static void imageBrower(Context context, int position, String[] urls) {
        // Delegates with canSavePic set to true, so the viewer offers saving by default.
        imageBrower(context, position, urls, true);
    }


    /**
     * 大图浏览
     *
     * @param context
     * @param position
     * @param urls
     */
    public static void imageBrower(Context context, int position, String[] urls, boolean canSavePic) {
        // A null array does nothing. The elements are copied into an ArrayList so both overloads
        // end in the same list-based intent.
        if (urls != null) {
            ArrayList<String> imageUrls = new ArrayList<String>();
            for (int i = 0; i < urls.length; i++) {
                imageUrls.add(urls[i]);
            }
            imageBrower(context, position, imageUrls, canSavePic);
        }
    }


    public static void imageBrower(Context context, int position, ArrayList<String> imageList, boolean canSavePic) {
        if (imageList != null) {
            // Passes the list, the start index and the save flag as extras. position is not
            // checked against the list size here.
            Intent intent = new Intent(context, ImagePagerActivity.class);
            // 图片url列表
            intent.putExtra("image_urls", imageList);
            intent.putExtra("image_index", position);
            intent.putExtra("can_save_pic", canSavePic);
            context.startActivity(intent);
        }
    }


    /**
     * A null path makes the File constructor throw; the catch turns that into false.
     */
    public static boolean fileIsExists(String strFile) {
        boolean isExists = false;
        try {
            File f = new File(strFile);
            if (f.exists()) {
                isExists = true;
            }
        } catch (Exception e) {

        }
        return isExists;
    }

    /**
     * Compares the fully qualified class name with the top activity of the most recent task.
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 5.0, getRunningTasks returns only the caller's own tasks, so the answer
        // reflects this app's activities only.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            LogUtil.d(TAG, "classname=" + cpn.getClassName());
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }

    public static String arraylist2String(ArrayList<String> mStringarrayList) {
        // Serialises the strings as a JSON array, for example ["a","b"]. An empty list gives "[]"
        // and a null list throws.
        String[] a = new String[mStringarrayList.size()];
        for (int i = 0; i < mStringarrayList.size(); i++) {
            a[i] = mStringarrayList.get(i);
        }
        Gson mGson = new Gson();
        String newsdata_string_a = mGson.toJson(a);
        return newsdata_string_a;
    }

    public static String listString2String(List<String> mStringarrayList) {
        // Unlike arraylist2String, a null or empty list returns "" instead of "[]", so readers of
        // the result must accept both forms.
        if (mStringarrayList == null || mStringarrayList.size() < 1) {
            return "";
        } else {
            String[] a = new String[mStringarrayList.size()];
            for (int i = 0; i < mStringarrayList.size(); i++) {
                a[i] = mStringarrayList.get(i);
            }
            Gson mGson = new Gson();
            return mGson.toJson(a);
        }
    }

    /*
     * 获取当前版本号
     */
    public String getVersion(Context context) {
        // Declared as an instance method, so unlike the other helpers it needs a Utils object to
        // call.
        String version = "unknow";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            // Prefixes the version_name string resource. On failure the method returns the
            // can_not_find_version_name resource text instead of the "unknow" placeholder.
            version = context.getString(R.string.version_name) + version;
        } catch (Exception e) {
            e.printStackTrace();
            version = context.getString(R.string.can_not_find_version_name);
        }
        return version;
    }

    /**
     * 比较两个集合是否内容相等(不考虑排序)
     * @param a
     * @param b
     * @param <T>
     * @return
     */
    public static <T> boolean compareList(Collection<T> a, Collection<T> b){
        boolean b_r = false;

        // The do/while(false) lets each check break straight to the single return. A null
        // collection gives false and two empty collections give true.
        do{
            if(a == null || b == null){
                break;
            }

            if(a.isEmpty() && b.isEmpty()){
                b_r = true;
                break;
            }

            // Different sizes can never match, and skipping them avoids the copy.
            if( a.size() != b.size() ){
                break;
            }

            // b is copied, so the caller's collection keeps its elements. Each element of a is
            // removed from the copy once, so the original order does not matter.
            List<T> blist = new ArrayList<T>(b);
            // Equality goes through equals, one match removed per element. Example: a=[1,1,2],
            // b=[1,2,2] leaves [2] after the removals, so the result is false.
            for (T t : a) {
                blist.remove(t);
            }
            b_r = blist.isEmpty();
        } while (false);

        return b_r;
    }

    public static void DownImgByUrl(final Context context, final String url) {
        // The target name is derived from the URL, so for a non-empty URL the same URL maps to the
        // same file and a repeat download is caught by the exists check.
        String filePath = Utils.getSaveFileDir(context) + File.separator
                + "images" + File.separator + getFileName(url);
        File f = new File(filePath);
        if (f.exists()) {
            ToastUtil.showShortToast(context, "图片已存在");
            return;
        }

        // The checks run in order: already saved, network, storage mounted, then enough free space
        // by SdStatus.isABlockEnough(10L). Each failure shows its own toast and stops.
        if (!NetUtil.isNetworkConnected(context)) {
            ToastUtil.showShortToast(context, "请先链接网络");
            return;
        }

        if (!SdStatus.isSDAvailable()) {
            ToastUtil.showShortToast(context, "SD卡不可用");
            return;
        }

        if (!SdStatus.isABlockEnough(10L)) {
            ToastUtil.showShortToast(context, "SD卡空间不足");
            return;
        }

        //如果文件不存在，就开始下载
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                LogUtil.d(TAG, "onLoadingStarted, url:" + s);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // Failure only shows a toast; nothing is retried.
                ToastUtil.showShortToast(context, "下载失败，请重试");
                LogUtil.d(TAG, "onLoadingFailed, url:" + s + ", failReason:" + failReason);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                LogUtil.d(TAG, "onLoadingComplete, url:" + s);

                // The name is recomputed from the URI the loader passes back, which gives the same
                // file name the existence check used when that URI equals the requested URL.
                String fileName = getFileName(s);
                // The boolean result is not checked because saveBitmap shows its own success or
                // failure toast.
                Utils.saveBitmap(context, fileName, bitmap);

            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                LogUtil.d(TAG, "onLoadingCancelled, url:" + s);
            }
        });
    }


    /**
     * 保存bitmap到SD卡
     *
     * @param context
     * @param fileName 文件名
     * @param bitmap   图片文件
     * @return
     */
    public static boolean saveBitmap(Context context, String fileName, Bitmap bitmap) {
        boolean saved = false;

        // A null bitmap fails at once with a toast and leaves the disk untouched.
        if (bitmap == null) {
            ToastUtil.showShortToast(context, "保存失败，请重试");
            return saved;
        }

        if (isEmpty(fileName)) {
            // A blank name is replaced by the current time in milliseconds plus ".jpg".
            fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        }

        //文件路径
        final String filePath = getSaveFileDir(context) + File.separator + "images" + File.separator + fileName;
        File f = new File(filePath);

        //文件存在时，先删除
        if (f.exists()) {
            // An existing file is deleted first so the new image replaces it.
            f.delete();
        }

        //文件不存在，创建文件
        if (!f.exists()) {
            //取出文文件夹并创建
            File parentFile = f.getParentFile();
            // Creates any missing directories. mkdirs' result is not checked; a failure shows up
            // at createNewFile below, which then returns false with a toast.
            if (!parentFile.exists()) {
                //创建父目录
                parentFile.mkdirs();
            }

            try {
                f.createNewFile();
            } catch (IOException e) {
                LogUtil.d(TAG, "saveBitmap, IOException e：" + e.toString());
                ToastUtil.showShortToast(context, "保存失败，请重试");
                return saved;
            }
        }

        //保存到SD卡，并发广播通知刷新图库
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // Always encodes as PNG, whose quality argument has no effect, whatever suffix the
            // file name carries. saved becomes true once compress returns without throwing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            saved = true;
            ToastUtil.showShortToast(context, "图片已保存到相册");
        } catch (Exception e) {
            LogUtil.d(TAG, "saveBitmap, Exception e：" + e.toString());
        }

        // Flush and close run after the try, on both the success and the failure path, once the
        // stream has been opened.
        if (fOut != null) {
            try {
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                LogUtil.d(TAG, "saveBitmap, Exception e：" + e.toString());
            }
        }

        // Only a successful save triggers the scan broadcast, which asks the media scanner to
        // index this file URI so it appears in gallery apps.
        if (saved) {
            //通知图库更新
            Uri imgUri = Uri.parse("file://" + f.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri);
            context.sendBroadcast(intent);
        }

        return saved;
    }

    private static String getFileName(String url) {
        LogUtil.d(TAG, "url=" + url);
        String fileName = String.valueOf(System.currentTimeMillis());
        String suffix = ".jpg";
        String[] suffixes = {".bmp", ".jpg", ".jpeg", ".png"};
        // Null or empty input gives the current time plus ".jpg", so two such calls normally
        // produce different names.
        if (url == null || url.length() < 1) {
            return fileName + suffix;
        }

        // The base name is the URL's hashCode. It can be negative, for example "-123456.png", and
        // different URLs can share a hash.
        fileName = String.valueOf(url.hashCode());

        int index = url.lastIndexOf(".");
        if (index > -1) {
            suffix = url.substring(index);
        }

        boolean isOrign = false;
        for (int i = 0; i < suffixes.length; i++) {
            // Matching is exact and case-sensitive, so ".PNG" or ".jpg?x=1" also fall back to
            // ".jpg".
            if (suffixes[i].equals(suffix)) {
                isOrign = true;
                break;
            }
        }

        if (!isOrign) {
            suffix = ".jpg";
        }

        return fileName + suffix;
    }


    public static String getMyUUID(Context context) {

        String uniqueId = "unknow-device";
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, tmSerial, androidId;
            // Prefixing "" turns a null value into the text "null", so a missing device ID or SIM
            // serial still hashes to a stable value.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // The ANDROID_ID hash fills the high 64 bits. In the low 64 bits, the device ID hash
            // is shifted into the upper half and the SIM serial hash is OR-ed in.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            // A SecurityException or any other failure leaves "unknow-device", so several devices
            // without the required permission all share that value.
            uniqueId = deviceUuid.toString();
        } catch (Exception e) {

        }
        Log.d("utils", "uuid=" + uniqueId);
        return uniqueId;
    }


    public static void setTextColor(TextView tv, String colorValue) {
        // The default "333333" is given without '#', and colorValue is likewise expected without
        // the leading '#'.
        setTextColor(tv, colorValue, "333333");
    }


    public static void setTextColor(TextView tv, String colorValue, String defaultColorValue) {
        // A non-blank colorValue is tried first, and the default is used if it fails to parse. A
        // null or blank colorValue goes straight to the default.
        if (tv != null && ! isEmpty(colorValue)) {
            try {
                // Color.parseColor accepts six or eight hex digits after '#'; "ff0000" works,
                // while "#ff0000" becomes "##ff0000" and falls back to the default.
                tv.setTextColor(Color.parseColor("#" + colorValue));
            } catch (Exception e) {
                LogUtil.e(TAG, "colorValue:" + colorValue + "Exception e:" + e.toString());

                //如果出错就尝试设置default颜色值
                try {
                    tv.setTextColor(Color.parseColor("#" + defaultColorValue));
                } catch (Exception e1) {
                    LogUtil.e(TAG, "defaultColorValue:" + defaultColorValue + "Exception e:" + e.toString());
                }
            }
        } else {
            try {
                // A null tv reaches this branch and throws NullPointerException inside the try,
                // which the catch turns into a log line.
                tv.setTextColor(Color.parseColor("#" + defaultColorValue));
            } catch (Exception e) {
                LogUtil.e(TAG, "defaultColorValue:" + defaultColorValue + "Exception e:" + e.toString());
            }
        }
    }

    /**
     * 验证权限
     *
     * @param activity
     */
    public static void verifyStoragePermissions(Activity activity) {

        //检查权限
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When write access is missing, both storage permissions are requested together. The
        // answer arrives in the activity's onRequestPermissionsResult with request code 1.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //没有写SD卡权限，请用户手动开起。
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);

        }
    }


    /**
     * 正则表达式 只允许输入数字
     *
     * @param c
     * @return
     */
    public static boolean matcherReg(CharSequence c) {
        // True when the text contains nothing but digits and '%', so "50%" passes, "5.5" fails,
        // and an empty string passes.
        String regEx = "[^0-9%]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(c.toString());
        return !m.find();
    }

    /**
     * 得到一个默认的图片配置信息建造器
     * @param context
     * @return
     */
    public static ImageConfig.Builder getDefaultImageConfigBuilder(Context context) {
        // Multi-select of up to 9 images with a camera entry. Results come back under request code
        // 337, and cropping is off, so the crop settings below only matter if a caller enables it.
        ImageConfig.Builder builder = new ImageConfig.Builder(context)
                // 是否多选图片
                .setMutiSelect(true)
                // 多选图片时的最大数量
                .setMaxSize(9)
                // 是否显示相机
                .setShowCamera(true)
                // 设置标记, 用来标识被谁回调
                .setRequestCode(337)
                // 是否裁剪
                .setCrop(false)
                // 裁剪后的地址
                .setOutPutPath(getSaveFileDir())
                // 裁剪时的宽高比例
                .setAspectX(1).setAspectY(1)
                // 裁剪输出的图片宽高
                .setOutputX(500).setOutputY(500)
                // 裁剪图片时的模式
                .setCropModel(1)
                // 返回时的图片后缀名
                .setImageSuffix(".png")
                // 是否返回图片数据
                .setReturnData(false)
                // 裁剪框是否固定
                .setFixedAspectRatio(true)
                // 矩形模式中是否可以移动裁剪框
                .setCanMoveFrame(false)
                // 矩形模式中是否可以拖动框边缩放
                .setCanDragFrameConner(false);
        // Logged through the library's JLog rather than LogUtil.
        com.sylerex.jlibrary.common.JLog.d(TAG, "config:" + builder.toString());
        return builder;
    }

    /**
     * 是否处于后台运行, 如果应用被切换到后台,则返回true
     *
     * @param context
     * @return
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
            activityManager.getRunningAppProcesses();
        // Only the first process whose name equals the package name decides the result. No match
        // gives false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

            if (appProcess.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_BACKGROUND counts as background; every other importance level,
                // such as visible or service, returns false.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }
}
