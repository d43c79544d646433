/*
 * Collects constant request URLs, each built by appending a path under a debug directory to one
 * private host prefix, so every endpoint resolves to a plain text file rather than a computed
 * route. The constants are grouped by feature area: courses, tutors and their posts, products,
 * order types, study-circle posts, groups and teams, the lottery, and other items such as update
 * checks and class lists. Because every value is a compile-time constant built from that prefix,
 * switching hosts means editing the one field, and classes that use these constants must be
 * recompiled to see the change, since the compiler copies constant strings into them.
 */
package common.server;

/**
 * Holds only static final String fields and no instance state. Each concatenation with the prefix
 * is a constant expression, so it is evaluated at compile time and stored as an interned string
 * rather than built at runtime.
 */
public class LocalUrls {

    //本地
        private static final String IP = "http://192.168.6.100/";

    /**
     * General debug entry. It and the lesson list constant refer to the prefix as IP, while the
     * later fields write LocalUrls.IP; both forms resolve to the same field. Most file names
     * mirror their constant, for example LESSON_LIST_URL ends in lessonList.txt, so a new endpoint
     * follows the same pattern of prefix plus a debug path.
     */
    public static final String LOCAL_URL = IP + "debug/debug.txt";

    /*学院*/
    /**
     * 课程列表
     */
    public static final String LESSON_LIST_URL = IP + "debug/lessonList.txt";
    /**
     * 收藏的标签:热门，其他
     */
    public static final String FAVOURITE_TAG_URL = LocalUrls.IP + "debug/favouriteTag.txt";
    /**
     * app推荐标签
     */
    public static final String RECOMMEND_TAG_URL = LocalUrls.IP + "debug/recommendTag.txt";
    /**
     * app根据标签检索课程
     */
    public static final String CATEGORY_FILTER_LIST_URL = LocalUrls.IP + "debug/categoryFilterList.txt";
    /**
     * app所有标签
     */
    public static final String CATEGORY_LIST_URL = LocalUrls.IP + "debug/categoryList.txt";
    /**
     * 课程详情
     */
    public static final String LESSON_DETAIL_URL = LocalUrls.IP + "debug/lessonDetail.txt";
    /**
     * 老师课程列表
     */
    public static final String TUTOR_LESSON_URL = LocalUrls.IP + "debug/tutorLesson.txt";
    /**
     * 老师列表
     */
    public static final String TUTOR_LIST_URL = LocalUrls.IP + "debug/tutorlist.txt";
    /**
     * 老师详情
     */
    public static final String TUTOR_DETAIL_URL = LocalUrls.IP + "debug/tutorDetail.txt";
    /**
     * 老师辣品列表
     */
    public static final String TUTOR_DIRED_LIST_URL = LocalUrls.IP + "debug/tutorDriedFood.txt";
    /**
     * 课程评论
     */
    public static final String COMMENT_DETAIL = LocalUrls.IP + "debug/commentDetail.txt";
    /**
     * 我的课程
     */
    public static final String MY_LESSON = LocalUrls.IP + "debug/myLesson.txt";
    /**
     * 我的工具
     */
    public static final String WSTOOLS_URL = LocalUrls.IP + "debug/wsTools.txt";
    /**
     * 我的学生
     */
    public static final String TEACHER_STUDENT_URL = LocalUrls.IP + "debug/teacherStudent.txt";
    /**
     * 课程管理
     */
    public static final String LESSON_MANAGE = LocalUrls.IP + "debug/lessonManage.txt";
    /**
     * 老师所有辣品
     */
    public static final String DRIED_FOOD_LIST_URL = LocalUrls.IP + "debug/driedFoodList.txt";
    /**
     * 辣品详情
     */
    public static final String DRIED_FOOD_DETAIL_URL = LocalUrls.IP + "debug/driedFoodDetail.txt";
    /**
     * 辣品评论
     */
    public static final String DRIED_FOOD_REPLY_LIST = LocalUrls.IP + "debug/driedFoodReplyList.txt";
    /**
     * 辣品回复
     */
    public static final String DRIED_FOOD_DETAIL_REPLY = LocalUrls.IP + "debug/driedFoodDetailReply.txt";
    /**
     * 收到的评论
     */
    public static final String DRIED_REPLY_TO_MY = LocalUrls.IP + "debug/driedReplyToMy.txt";


    /*产品*/
    /**
     * 产品列表
     */
    public static final String PRODUCTS_URL = LocalUrls.IP + "debug/products.txt";


    /*热卖*/
    /**
     * 订单分类状态
     */
    public static final String ORDER_TYPE_URL = LocalUrls.IP + "debug/orderType.txt";


    /*学习圈*/
    /**
     * 朋友圈列表
     */
    public static final String MOMENTS_LIST_URL = LocalUrls.IP + "debug/momentsList.txt";
    /**
     * 群组
     */
    public static final String GROUPS_URL = LocalUrls.IP + "debug/groups.txt";
    /**
     * 学习圈标签
     */
    public static final String MOMENTS_TAGS_URL = LocalUrls.IP + "debug/momentsTags.txt";
    /**
     * 学习圈我的发帖标签
     */
    public static final String MOMENTS_MY_TAG_URL = LocalUrls.IP + "debug/momentsMyTag.txt";
    /**
     * 团队列表
     */
    public static final String TEAM_LIST_URL = LocalUrls.IP + "debug/teamList.txt";

    /**
     * 团队资料拷贝
     */
    public static final String TEAM_MATERIAL_COPY_URL = LocalUrls.IP + "debug/teamMaterialCopy.txt";

    /**
     * 团队圈列表
     */
    public static final String TEAM_MOMENTS_LIST_URL = LocalUrls.IP + "debug/teamMomentsList.txt";


    /*抽奖*/
    /**
     * 抽奖列表
     */
    public static final String LOTTERY_LIST_URL = LocalUrls.IP + "debug/lotteryList.txt";
    /**
     * 抽奖后的抽奖码
     */
    public static final String LOTTERY_RESULT_URL = LocalUrls.IP + "debug/lotteryResult.txt";
    /**
     * 去领奖
     */
    public static final String RECEIVE_PRIZE_URL = LocalUrls.IP + "debug/receivePrize.txt";


    /*其他*/
    /**
     * 版本更新
     */
    public static final String CHECK_UPDATE_URL = LocalUrls.IP + "debug/checkUpdate.txt";

    /**
     * 学生的班级列表（我的班级）
     */
    public static final String STUDENT_MY_CLASS_URL = LocalUrls.IP + "debug/studentMyClass.txt";


}
