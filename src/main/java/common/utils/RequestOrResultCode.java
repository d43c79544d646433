package common.utils;

/**
 * 页面之间传递的请求码、结果码与刷新标志
 */
public class RequestOrResultCode {

    /** 退出班级后，课程详情页回到前台时需要重新显示数据 */
    public static boolean NEED_RELOAD_DATA_FROM_QUIT_CLASS = false;
}
