/*
 * Holds the app's server endpoint paths as public static strings and builds full request addresses
 * by joining a base address with one of those paths. There are three kinds of base: a main base
 * ending in a version segment, a V3 base and an upload base, each with a formal and a test value.
 * A private constant flag picks formal or test. Each of the four builder methods tests that flag,
 * takes the matching base and appends a path by plain string concatenation. Every member is static
 * and nothing is cached, so no instance or call order is needed, and because the fields are not
 * final, any reassignment is seen by the next builder call.
 */
package common.server;

public class Urls {

    /**
     * A compile-time constant set to true, so getUrl, getUrlV3, getUploadFileUrl and getUploadUrl
     * all return results built on the formal bases. Setting it to false switches all four to the
     * test bases together, since each reads this one flag. Being final, it cannot be toggled at
     * runtime, unlike the public base fields below.
     */
    private final static boolean useFormalServer = true;
    /**
     * Ends in a version path segment with no trailing slash, so getUrl depends on each path
     * starting with "/" to keep the segment separate from the script name.
     */
    public static String SERVER_FORMAL_IP = "http://app.api.service.example/app/ver5.2.0";
    /**
     * Unlike the main base, this and both upload bases end with a slash, so the path given to
     * getUrlV3 decides whether the join has one separator or two.
     */
    public static String SERVER_FORMAL_IP_V3 = "http://sr.service.example/";
    public static String UPLOAD_FORMAL_IP = "http://s3.service.example/";

    /**
     * The test bases have the same shape as their formal counterparts: the same version segment on
     * the main base, and trailing slashes on the V3 and upload bases.
     */
    public static String SERVER_TEST_IP = "http://test.api.service.example/app/ver5.2.0";
    public static String SERVER_TEST_IP_V3 = "http://server.service.example/";
    public static String UPLOAD_TEST_IP = "http://test.s.service.example/";
    /**
     * Holds a bare key with an equals sign and no leading slash, so unlike the path fields,
     * passing it to getUrl would glue it directly onto the version segment of the base.
     */
    public static String RSID = "RSID=";
    /**
     * getUploadUrl reads this field on every call, so reassigning it changes the upload address
     * for all later callers. UPLOAD_ZIP_URL is a separate field and is never picked up here.
     */
    public static String UPLOADING_FILE_URL = "/upload/appfiles.v1.php";
    public static String LOGIN_GUEST_URL = "/login.guest.php"; // 游客登录
    public static String LOGIN_URL = "/login.php"; // 登录url(融云:账号绑定)
    public static String LOGINOUT_URL = "/logout.php"; // 注销url
    public static String REGISTER_URL = "/register.php";// 注册URL(融云:生成融云账号)
    public static String PASS_FIND_URL = "/pass.find.php";// 找回密码URL
    public static String USER_EDIT_FIELD_URL = "/user.edit.field.php";// 完善信息
    public static String GetCODE_URL = "/mcode.php";// 获取验证码
    public static String HELP_URL = "/help.php";// 获取帮助信息
    public static String USER_GET_URL = "/user.get.php";// 获取个人信息
    public static String FOLLOW_URL = "/follow.php";// 关注
    public static String USER_EDIT_URL = "/user.edit.php";// 修改个人信息
    public static String ABOUT_URL = "/about.php";// 关于
    public static String WS_LIST_URL = "/page.php";// 获取微商列表
    public static String WS_DISANCE_URL = "/page.distance.sort.php";// 获取附近的微商
    public static String CODE_LIST_URL = "/code.get.php";// 获取行业代码库接口
    public static String PASS_CHANGE_URL = "/pass.change.php";// 修改密码验证码
    public static String AD_URL = "/adv.php";// 海报
    public static String WS_MAIN_URL = "/page.index.php";// 导航
    public static String ADD_REMOVE_ATTENTION_URL = "/follow.add.del.php";
	/** 加粉过滤接口 */
	public static String ADD_FUNS_FILTER_URL = "/tool.fans.php";
	/** 加粉接口 */
	public static String ADD_FUNS_URL = "/tool.fans.down.php";
	
    public static String VIP_AUTH_URL = "/vip.auth.php";// VIP点击进入
    /**
     * Names the same script as VIP_AUTH_URL with an m query parameter already set. Since the "?"
     * is already present, any further parameter a caller adds to the built address has to start
     * with "&".
     */
    public static String VIP_AUTH_NEW_URL = "/vip.auth.php?m=renew";
    public static String FOLLOW_FANS_URL = "/follow.fans.php"; // 关注列表，粉丝列表，我的关注列表
    public static String Share_URL = "/share.php";// 分享接口
    public static String Vip_Save_URL = "/vip.auth.save.php";// 保存私有VIP信息
    public static String LOCATION_URLSTRING = "/gps.php";// 上传地址
    public static String EDIT_WS_MAIN = "/page.edit.desc.php";// 编辑微商简介
    public static String UPDATA_URL = "/update.php";// 新版本更新
    public static String HUANXIN_URL = "/huanxin.php"; // 获取环信账号
    public static String SPREAD_ISPAY_URL = "/index.ispay.php";// 查询是否购买推广计划
    public static String ARTIFACT_ADD_EDIT_URL = "/artifact.add.edit.php";// 推广计划
    public static String ARTIFACT_DEL_URL = "/artifact.del.php";// 删除自己发布的推广计划
    public static String ARTIFACT_ARTICLE_ADDEDIT_URL = "/artifact.article.add.edit.php";// 发布预约
    public static String ARTIFACT_BUY_URL = "/artifact.buy.php";// 购买一份自己预约
    public static String SPREAD_SEOPLAN_URL = "/artifact.article.list.php";// 推广计划列表
    public static String SPREAD_SEOPLAN_DETAIL_URL = "/artifact.article.detail.php";// 推广计划详情
    public static String SPREAD_SEOPLAN_DEL_URL = "/artifact.article.del.php";// 删除推广计划
    public static String ARTIFACT_HOT_PREG_URL = "/artifact.hot.preg.php";// 标签选择
    public static String ARTIFACT_PREP_URL = "/artifact.preg.php";// 抓取网页信息（标题，内容）
    public static String MY_AD_lIST_URL = "/artifact.my.ad.list.php";// 推广计划列表
    public static String ALIPAY_VIP_URL = "/vip.pay.php";// VIP充值
    /**
     * Same script as ALIPAY_VIP_URL, differing only by the m query value it carries.
     */
    public static String ALIPAY_VIP_NEW_URL = "/vip.pay.php?m=pay_renew";// VIP充值 
    public static String CLASS_ADD_EDIT = "/class.add.edit.php";// 创建课堂
    public static String CLASS_LIST_URL = "/class.list.php";// 课堂列表
    public static String CLASS_DETAIL_URL = "/class.detail.php";// 课堂详情
    public static String COURSE_ADD_EDIT_URL = "/course.add.edit.php";// 发布课程
    /**
     * COURSE_FILTER_LIST and COURSE_INDEX_URL name this same script with an m query value added;
     * this field carries no query string.
     */
    public static String COURSE_LIST_URL = "/course.list.php";// 课程列表
    public static String COURSE_DETAIL_URL = "/course.detail.php";// 课程详情
    public static String CLASS_INCOME_URL = "/class.income.php";// 课堂收益
    public static String START_COURSE_URL = "/start.course.php";// 开始更新
    public static String GAG_COURSE_URL = "/gag.course.php";// 禁言URL
    public static String TEARCHER_LIST_URL = "/teacher.list.php";// 老师列表
    public static String TEARCHER_PAGE_URL = "/teacher.page.php";// 老师主页URL
    public static String TEACHER_COURSE = "/teacher.course.php";// 老师主页课程
    public static String MY_CREDIT_URL = "/mycredit.php";// 我的荟币
    public static String BUY_CREDIT_URL = "/buy.credit.php";// 购买荟币
    public static String BUY_CREDIT_ALIPAY_URL = "/buy.credit.alipay.php";// 支付宝
    public static String BUY_CREDIT_ALIPAY_NOTIFY_URL = "/buy.credit.alipay.notify.php";// 支付宝处理接口
    public static String BUY_CREDIT_INFO = "/buy.credit.info.php";//新版获取充值信息接口
    public static String MYCREDIT_DETAIL_URL = "/mycredit.detail.php";// 获取荟币明细
    public static String SQUARE_LIST_URL = "/square.list.php";// 朋友圈列表
    public static String SQUARE_DETAIL_URL = "/square.detail.php";// 朋友圈详情
    public static String TEACHER_TOSTUDT_URL = "/teacher.tostudt.php";// 点击切换成学生
    public static String TEACHER_APPLY_URL = "/teacher.apply.php";// 申请做老师
    public static String EXIT_CLASS_URL = "/exit.class.php";// 退出课堂
    public static String SET_PUSH_URL = "/api.set.push.php";// 推送设置接口
    public static String PAGE_BACKIMG_EDIT_URL = "/page_backimg_edit.php";// 修改微商号背景图片
    public static String END_OR_DELAY_CLASS_URL = "/end.or.delay.class.php";// 结课和延长课程时间
    public static String MY_TEACHER_URL = "/my.teacher.php";// 我的老师
    public static String MY_STUDENT_URL = "/my.student.php";// 我的学生
    public static String SEND_FLOWES_URL = "/send.php";// 送花接口
    public static String TEACHER_COMMENT_URL = "/teacher.comment.php";// 老师评论
    public static String AFFICHE_DETAIL_URL = "/affiche.detail.php";// 课堂公告详情
    public static String SQUARE_POINT_URL = "/square.point.php";// 点赞朋友圈接口
    public static String SQUARE_POINT_CANCEL_URL = "/square.point.cancel.php";// 取消赞接口
    /**
     * getUploadUrl is fixed to UPLOADING_FILE_URL, so this v2 path only reaches a request if it is
     * handed to a builder such as getUploadFileUrl explicitly.
     */
    public static String UPLOAD_ZIP_URL = "/upload/appfiles.v2.php";// 上传文件
    public static String OURSE_RECORD_URL = "/course.record.php";// 课程笔记接口
    public static String COURSE_HISTORY_PAY_URL = "/course.history.pay.php";// 课程支付接口
    public static String FEEDBACK_URL = "/feedback.php";// 反馈投诉
    public static String MY_STUDENT_QUN_URL = "/my.student.qun.php";// 创建/编辑/列表 群
    public static String MY_STUDENT_QUN_LIST_URL = "/my.student.qun.list.php";// 列表群
    public static String STUDENT_LABEL_ADD_EDIT_URL = "/student.label.add.edit.php";// 创建/编辑/列表
                                                                                    // 群
    public static String MY_STUDENT_QUN_DEL_URL = "/my.student.qun.del.php";// 删除群
    public static String INTRO_URL = "/intro.php";// 大咖推荐
    public static String GET_FREE_URL = "/get.free.php";// 领取荟币
    public static String ISTEACHER_URL = "/is.teacher.php"; // 判断是否为老师
    public static String UPDATE_AVATAR_URL = "/update.avatar.php";
    public static String TEACHER_INFORMATION = "/teacher.information.php";
    public static String TEACHER_INFORMATION_STATUS = "/teacher.information.status.php";
    public static String TEACHER_INFORMATION_PAY_URL = "/teacher.information.pay.php";
    /** 圈子里(社区) 我的关注圈子标签 */
    public static String  MOMENT_MYFOLLOW_TAGS = "/moment.myfollow.tags.php";
    /** 圈子-推荐(社区) 推荐的标签查询接口 */
    public static String MOMENT_RECOMMEND_TAGS = "/moment.recommend.tags.php";
    /** 圈子-我创建的(社区) 本人新增的标签查询接口 */
    public static String MOMENT_MYADD_TAGS = "/moment.myadd.tags.php";
    /** 圈子-推荐(社区) 关注标签接口 */
    public static String MOMENT_MYFOLLOW_TAGS_ADD = "/moment.myfollow.tags.add.php";
    /** 圈子内(社区)列表 */
    public static String MOMENTS_LIST_TAG = "/moments.list.tag.php";
    /** 发布 贴子 */
    public static String MOMENT_ADD = "/moment.add.php";
    public static String MOMENTS_LIST_SEARCH = "/moments.list.php";
    public static String MOMENT_TAGS_SEARCH = "/moment.tags.search.php";
    public static String MOMENT_DEL = "/moment.del.php";
    public static String MOMENTS_LIST_UID = "/moments.list.uid.php";
    public static String MOMENT_MYFOLLOW_ADD_DEL = "/moment.myfollow.add.del.php";
    public static String MOMENT_COPY = "/moment.copy.php";
    public static String MOMENT_LIST_POINT = "/moment.list.point.php";
    /** 贴子点赞 */
    public static String MOMENT_POINT_URL = "/moment.point.php";
    public static String MOMENTS_SIGIN_URL = "/sign.php";
    public static String FAVORITES_LIST_URL = "/favorites.list.php";
    public static String FAVORITES_ADD_DEL_URL = "/favorites.add.del.php";
    public static String NUMBERS_LIST_URL = "/class.numbers.list.php";
    public static String NUMBERS_DEL_URL = "/class.numbers.del.php";
    public static String TEACHER_TEAM_LIST = "/teacher.team.list.php";
    public static String TEACHER_TEAM_DETAIL = "/teacher.team.detail.php";
    /**
     * Holds exactly the same path as CLASS_DETAIL_URL. The two are independent non-final fields,
     * so reassigning one leaves the other unchanged, and code using the two names could then reach
     * different addresses.
     */
    public static String CLASS_DETAIL = "/class.detail.php";
    public static String ADD_VIP_URL = "/add.vip.php"; // 授权url
    public static String MY_MAIN_URL = "/my.main.php";
    public static String TEACHER_COMMENT_CHECK = "/teacher.comment.check.php"; // 限制评论权限URL
    public static String GET_BUY_CREDITES  = "/get.buy.credits.php";
    public static String MY_TASK_URL = "/my.task.php"; // 新手任务url
    public static String MY_TASK_RESLUT_URL = "/my.task.achieve.php"; // 任务结果
    public static String INDEX_SEARCH = "/index.search.php"; // 搜索url
    public static String RANK_URL = "/ranking.php"; // 排行版单
    public static String TEAM_CREATE = "/team.create.php"; // 微抄创建码
    public static String TURNTABLE_INFO = "/turntable.info.php"; // 微信大转盘信息页
    public static String TURNTABLE_DRAW = "/turntable.draw.php"; // 抽奖
    public static String TURNTABLE_RECORD_LIST = "/turntable.record.list.php"; // 大转盘记录列表
    public static String TURNTABLE_RECEIVE = "/turntable.receive.php"; // 领取奖励
    public static String TEAM_LIST = "/team.list.php";//微抄我的的列表
    public static String TEAM_JOIN = "/team.join.php";//微抄加入
    public static String TEAM_MATERIAL_LIST = "/team.material.list.php";//微抄素材列表
    public static String TEAM_DETAIL = "/team.detail.php";//微抄详情
    public static String TEAM_EXIT = "/team.exit.php";//微抄退出
    public static String TEAM_CODE_CHANGE = "/team.code.change.php";//微抄重置信息码
    public static String TEAM_DEL = "/team.del.php";//微抄删除抄码
    public static String TEAM_MATERIAL_ADD = "/team.material.add.php";//微抄素材添加编辑
    public static String TEAM_MATERIAL_DEL = "/team.material.del.php";//微抄素材删除
    public static String TEAM_USER = "/team.user.php";//微抄成员列表
    public static String TEAM_USER_DEL = "/team.user.del.php";//微抄踢人
    public static String TEAM_MATERIAL_COPY = "/team.material.copy.php";//拷贝素材制微信
    public static String TEAM_EDIT = "/team.edit.php";//编辑编号
    public static String TEAM_MANAGE_ADD_DEL = "/team.manage.add.del.php";//添加或删除管理员
    public static String TEAM_TAG_ADD = "/team.tag.add.php";//添加标签
    public static String TEAM_TAG_LIST = "/team.tag.list.php";//添加标签列表
    public static String INTRO_SHARE = "/intro.share.php";//分享大咖链接成功返回
    public static String TEAM_INFO_PAY = "/team.info.pay.php";//创建或续费微抄
    public static String TEAM_TAG_EDIT = "/team.tag.edit.php";//标签编辑
    public static String WEIXIN_LOGIN = "/weixin.login.php";// 微信登录登录URL
    public static String WEIXINBOUND = "/weixin.register.php";//绑定
    public static String TEAM_MATERIAL_TOP = "/team.material.top.php";//修改素材置顶
    /**
     * Same script as TEACHER_INFORMATION_PAY_URL, with an m query value already appended.
     */
    public static String PAY_RENEW = "/teacher.information.pay.php?m=pay_renew"; //新的VIP续费接口
    public static String ARTIFACT_RENEW = "/artifact.renew.php";//新的广告续费接口
    public static String TEAM_COPY_RANKING = "/team.copy.ranking.php";//抄龙虎榜排行榜URL
    

    // 新版课堂
    public static String COURSE_FILTER_LIST = "/course.list.php?m=courseseach";   //  课堂筛选查询URL(这三个接口都用这个地址，根据参数请求)
    public static String COURSE_INDEX_URL = "/course.list.php?m=course_index";      //  课堂首页
    /**
     * Names the same script as SQUARE_LIST_URL; the two differ only in the m query value this one
     * sends.
     */
    public static String SQUARE_LIST = "/square.list.php?m=category";    //  同事圈列表（每个分类）URL（根据传入的option参数请求）（只适用于同事圈）
    public static String AUXILIARY_TOOL = "/auxiliary.tool.php?m=find";// 获取工具接口
    /**
     * AUXILIARY_TOOL is this same script with m set to "find".
     */
    public static String WS_TOOL = "/auxiliary.tool.php";// 全部工具接口
    
    /**
     * Same script as CLASS_ADD_EDIT, with m fixed to "editclass".
     */
    public static String EDIT_CLASS_URL = "/class.add.edit.php?m=editclass"; //编辑课堂
    public static String COURSE_GET_CATEGORY_URL = "/course.get.category.php"; //添加课程 获取分类
    public static String CLASS_FOLLOWS = "/class.follows.php"; //获取课堂关注信息
    /**
     * ADD_COURSE_URL and EDIT_COURSE_URL share COURSE_ADD_EDIT_URL's script and differ only in
     * their m value; CHEACK_START_TIME below is a third variant of it.
     */
    public static String ADD_COURSE_URL = "/course.add.edit.php?m=addcourse"; //添加课程
    public static String EDIT_COURSE_URL = "/course.add.edit.php?m=editcourse"; //编辑课程
    public static String CLASS_FOLLOW = "/class.follow.php";//课堂收藏接口
    public static String COURSE_ENTER = "/course.enter.php";//进入课堂，返回课程状态及用户状态
    public static String WEIXIN_BOUND_OLD_URL = "/weixin.bound.phone.php?m=wlbp";//绑定已有手机号 新登录绑定推荐使用 WEIXINBOUND
    /**
     * Identical to WEIXINBOUND; the two are separate fields, so they can drift apart if either is
     * reassigned.
     */
    public static String WEIXIN_BOUND_NEW_URL = "/weixin.register.php";//绑定手机号
    public static String WEIXIN_PHONE_IS_BOUND_URL = "/weixin.phone.is.bound.php";//判断手机是否已经绑定微信
    public static String WEIXIN_BOUND_PHONE_URL = "/weixin.bound.phone.php?m=wmbp";//微信已有号码绑定手机
    public static String WEIXIN_UNBOUND_URL = "/weixin.unbound.phone.php?m=wxunbound";//解绑微信手机号（共同解绑）
    public static String PHONE_UNBOUND_URL = "/weixin.unbound.phone.php?m=mobileunbound";//手机号单独解绑
    public static String REGISTER_LOGINNAME_URL = "/register.loginname.php";//判断是否绿否
    public static String WEIXIN_REG_HIDDEN = "/weixin.reg.hidden.php";//绑定微信
    public static String INVITE_CHEACK_URL = "/register.invite.check.php";//判断邀请码
    
    public static String MESSAGE_PUSH_URL = "/message.push.php";//消息推送
    public static String CLASS_MY_FOLLOWS = "/class.my.follows.php";//我的课堂关注列表
    public static String CLASS_MY_RESENT_VIEW = "/class.my.resent.view.php";//最近浏览课堂列表
    
    public static String COURSE_GET_PUSH = "/course.get.push.php";//获取推送
    /**
     * Shares the course add/edit script with COURSE_ADD_EDIT_URL, ADD_COURSE_URL and
     * EDIT_COURSE_URL, and is told apart from them only by its m value.
     */
    public static String CHEACK_START_TIME = "/course.add.edit.php?m=check_start_time";//更新时间  检测时间地址
    
    public static String TEAM_DEMO = "/team.demo.php";//官方微抄的URL
    
    /**
     * This field and GAG_SIGN_USER share one script and differ only in m. GAG_COURSE_URL and
     * GAG_LIST_URL name different scripts.
     */
    public static String CHECK_SING_GAG = "/gag.php?m=check";//查看全班信息
    public static String GAG_SIGN_USER = "/gag.php?m=gag";//禁言全体用户
    public static String GAG_LIST_URL = "/gag.lists.php";//获取禁言名单
    
    public static String SQUARE_SHARE_RETURN = "/square.share.return.php";//用户分享朋友圈成功后需要调用的接口
    public static String HOME_INDEX_URL = "/index.hws.php";//朋友圈列表
    public static String TOOL_FANS_GIVE = "/tool.fans.give.php";//转发进群得积分URL
    public static String PAY_CREATE = "/pay.create.php";//微信支付宝，自动选择支付模式提交请求获取订单URL
    
    /**
     * All four question fields target one script with different m values. Because each already
     * ends in a query string, added parameters go after "&".
     */
    public static String COURSE_QUESTION = "/course.question.php?m=questions";//提问
    public static String COURSE_QUESTION_ADD = "/course.question.php?m=add";//添加问题
    public static String DETEL_QUESTION = "/course.question.php?m=del";//删除问题
    public static String UPWALL_QUESTION = "/course.question.php?m=upwall";//设置上墙
    public static String PAY_CREATE_WEIXIN = "/pay.create.weixin.php";//微信支付宝
    public static String PAY_CREATE_ALIPAY = "/pay.create.alipay.php";//支付宝
    
    /**
     * The six comment fields below follow the same pattern: one script, selected by a different m
     * value in each.
     */
    public static String SQUARE_COMMENT_COMMENTS = "/square.comment.php?m=comments";//获取评论列表
    public static String SQUARE_COMMENT_ADDREPLY = "/square.comment.php?m=addreply";//添加评论
    public static String SQUARE_COMMENT_ADDZAN = "/square.comment.php?m=addzan";//新版点赞
    public static String SQUARE_COMMENT_DETAIL = "/square.comment.php?m=detail";//获取一个评论详情
    public static String SQUARE_COMMENT_REPLYME = "/square.comment.php?m=replyme";//评论记录
    public static String SQUARE_COMMENT_REPLYME_NUM = "/square.comment.php?m=checkreplyme";//评论消息数量
    
    
    /**
     * Returns the selected main base followed directly by subUrl, with no separator added or
     * trimmed. Example: getUrl(LOGIN_URL) yields the formal main base with "/login.php" appended,
     * since useFormalServer is true. An empty subUrl returns the bare base. Java string
     * concatenation turns a null subUrl into the text "null", so a null argument gives the base
     * plus "null" and no exception.
     */
    public static String getUrl(final String subUrl) {
        String mainUrl;
        // The flag cannot change within a run, but the base field is read fresh on each call, so a
        // reassigned SERVER_FORMAL_IP takes effect on the very next call.
        if (useFormalServer) {
            mainUrl = SERVER_FORMAL_IP;
        } else {
            mainUrl = SERVER_TEST_IP;
        }
        // Nothing checks or encodes subUrl, so a query string or special characters in it pass
        // through unchanged.
        return mainUrl + subUrl;
    }

    /**
     * Same selection and concatenation as getUrl, but over the V3 bases. Those already end in a
     * slash and nothing here trims, so the result carries whatever separators the base and subUrl
     * together contain.
     */
    public static String getUrlV3(final String subUrl) {
        String mainUrl;
        if (useFormalServer) {
            mainUrl = SERVER_FORMAL_IP_V3;
        } else {
            mainUrl = SERVER_TEST_IP_V3;
        }
        // A null subUrl becomes the text "null" here too, as in getUrl.
        return mainUrl + subUrl;
    }

    /**
     * Works like getUploadUrl, except that the caller supplies the path instead of it being fixed
     * to UPLOADING_FILE_URL.
     */
    public static String getUploadFileUrl(final String subUrl) {
        String mainUrl;
        if (useFormalServer) {
            mainUrl = UPLOAD_FORMAL_IP;
        } else {
            mainUrl = UPLOAD_TEST_IP;
        }
        // The upload base ends in a slash, so a subUrl without a leading slash joins with exactly
        // one separator.
        return mainUrl + subUrl;
    }

    /**
     * Takes no argument. It joins the selected upload base with whatever UPLOADING_FILE_URL holds
     * at the moment of the call.
     */
    public static String getUploadUrl() {
        String mainUrl;
        if (useFormalServer) {
            mainUrl = UPLOAD_FORMAL_IP;
        } else {
            mainUrl = UPLOAD_TEST_IP;
        }
        // Both operands are read at call time rather than at class load, so reassigning either
        // public field changes later results.
        return mainUrl + UPLOADING_FILE_URL;
    }
}
