package common.utils;

/**
 * 应用常量
 */
public class HwsConstants {

    /** 接口数据缓存时间(毫秒)：服务器没有给出缓存头时，数据缓存一天 */
    public static final long CACHE_TIME = 24 * 60 * 60 * 1000L;

    /** 应用设置的SharedPreferences文件名 */
    public static final String SHARED_PREFERENCES_NAME = "hws_settings";

    /** 写入通讯录的联系人备注前缀，用来识别由本应用添加的联系人 */
    public static final String CONTACT_REMARK_PREFIX = "#";

    /** 屏幕宽度(px)，启动时赋值 */
    public static int SCREEN_WIDTH = 0;

    /** 屏幕高度(px)，启动时赋值 */
    public static int SCREEN_HEIGHT = 0;
}
