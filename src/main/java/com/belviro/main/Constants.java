/*
 * Collects the app's shared constants: string keys, app types, module and content type codes,
 * numeric request IDs for server calls, activity result codes, paging sizes and media limits.
 * Different groups reuse the same numbers, and some names within one group share a value, so a
 * number can't always be mapped back to a single name. Fields declared without final are ordinary
 * statics that any code can reassign at run time.
 */
package com.belviro.main;

public class Constants {

    public static final String SEND_WEB_URL = "send_web_url";
    public static final String KEY_STUDENT_ID = "student_id";
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_IMAGE_LIST = "images";
    public static final String KEY_IMAGE_INDEX = "index";// 点击进行放大，点击的图片位置
    public static final String KEY_OPERATE_TYPE = "operate_type";
    public static final String KEY_POSITION = "position";
    public static final String KEY_PATH = "path";
    public static final String KEY_SELECT_BABY = "select_baby";
    public static final String KEY_TEACHER_COMMUNITY_DETAIL_ID = "key_teacher_community_detail_id";
    public static final String KEY_TEACHER_COMMUNITY_DETAIL_IN_TC = "key_teacher_community_detail_in_tc";
    public static final String KEY_TEACHER_COMMUNITY_DETAIL_SHOW_INPUTTEXT = "key_teacher_community_detail_show_inputtext";
    public static final String KEY_TEACHER_COMMUNITY_DETAIL_TYPE = "key_teacher_community_detail_type";
    public static final String ACTION_PAY = "ShunShiWei_Pay";
    public static final String KEY_SELECT_IMAGE_LIST = "select_images";//选择的图片数据
    public static final String PREF_HEAD = "head";
    /**
     * LoadingActivity requests permissions with its own code 100, not this value.
     */
    public static final int REQUEST_PERMISSION = 101;
    // ---- 校园空间 0 花园空间 1
    public static final int TYPE_CLASSSPACE = 0;
    /**
     * TYPE_SCHOOLSPACE, ALBUMN_SCHOOL and PARADISE_SONG are all 1.
     */
    public static final int TYPE_SCHOOLSPACE = 1;
    public static final String SYSTEM_USER_KEY = "userinfo";
    public static final String SYSTEM_SCHOOL_KEY = "school";
    public static final String SYSTEM_STUDENT_KEY = "student";
    public static final String SYSTEM_APPRIGHT_KEY = "right";
    public static final String SYSTEM_CLASS_KEY = "class";
    public static final String SYSTEM_MAX_ID = "maxid";// 最大的请求ID
    public static final String SYSTEM_UPDATE_KEY = "remind";// 是否开启自动升级
    public static final String SYSTEM_NET_STATE = "netState";
    public static final String SYSTEM_DEFAULT_TAIGET = "defaultid";// 默认孩子ID
    public static final String SYSTEM_DYNAMIC_LIST = "dynamiclist";

    // 应用类型
    public static final int APP_MANAGER = 1;
    public static final int APP_TEACHER = 2;
    public static final int APP_PARENTS = 3;
    public static final int APP_COMMON = 4;
    public static final int APP_REAR = 5;

    /**
     * Final and fixed at 10, unlike the non-final size limits further down.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Module codes span 1 to 26 with 2, 4, 23 and 24 unused here. They overlap the PARADISE_*
     * values 1 to 5 below, so a bare 1 or 5 means different things depending on the group it is
     * read against.
     */
    public static final int TOP_SHOW = 17;
    public static final int PARADISE_RES = 16;
    public static final int LATEST_SHOW = 15;
    public static final int SCHOOL_NEWS = 12;
    public static final int STAFF_INFO = 13;
    public static final int ALBUMN_SCHOOL = 1;// 校园空间
    public static final int CLASS_COURSE = 5; // "课程表";
    public static final int CLASS_NOTICE = 3; // "通知公告";
    public static final int CLASS_COOK = 6; // "食谱";
    public static final int CLASS_SPACE = 7; // "班级空间";
    public static final int CLASS_ALBUMN = 8; // "班级相册";
    public static final int CLASS_HOMEWORK = 9; // "班级作业";
    public static final int CLASS_ABSENCE = 10;// 缺席
    public static final int CLASS_POINT = 11;// 成绩
    public static final int BABY_WORKS = 14;// 学生作业上传
    public static final int SCHOOL_PARENTS_SHARE = 22;// 家长空间学校共享或是个人界面家长分享
    public static final int COUNT_PARADISE = 20;
    public static final int PERSONAL_SHOW = 18;// 个人展示
    public static final int UPLOAD_BABYSHOW = 19;// 上传乐园的CARTOON资源
    public static final int UPLOAD_BABYWORKS = 21;
    public static final int SCHOOL_INFO = 25;
    public static final int TEACHER_POINT = 26;

    public static final int PARADISE_SONG = 1;// 乐园的儿歌
    public static final int PARADISE_STORY = 2;// 乐园的故事
    public static final int PARADISE_CARTOON = 3;// 乐园的动画
    public static final int PARADISE_ENG = 4;// 乐园的英语
    public static final int PARADISE_POEM = 5;// 乐园的古诗

    public static final int GET_TEACHERS_REPORT = 5001;
    public static final int GET_CLASSES_REPORT = 5002;
    public static final int GET_ATTENDENCE_REPORT = 5003;
    public static final int GET_BUSINESS_REQUEST = 5004;
    /**
     * These five-digit IDs sit among the 50xx series, but their numbering doesn't follow their
     * neighbours.
     */
    public static final int GET_SCHOOL_PRIVILEGES = 70030;
    public static final int GET_STUDENT_PRIVILEGES = 70031;
    public static final int GET_PARENT_FEED = 5005;
    public static final int GET_COMMENT_REPORT = 5006;
    public static final int GET_SINGLETEACHER_COMMENT = 5007;
    public static final int GET_DETAIL_COOK = 5008;
    public static final int POST_DETAIL_COOK = 5009;
    public static final int POST_DELETE_COOK = 5010;
    public static final int GET_STUDENT_BYCLASS = 5011;// 根据用户id获取学生列表
    public static final int GET_TEACHER_ALLCLASS = 1008;// 老师得到所有的班级列表
    public static final int GET_PARENTS_ALLSTUDENT = 1009;// 家长得到所有的孩子列表
    public static final int GET_STUDENT_PARENTS = 1007;// 根据学生id得到具体的家长列表

    public static final int LOGIN = 1000;
    public static final int INFO_SCHOOL = 1001;
    public static final int INFO_CLASSINFO = 1002;// 获取班级下拉列表信息
    public static final int GET_STUDENTS_BYCLASSID = 3002;// 根据班级ID获取对应学生列表
    public static final int GET_STUDENT_INOUT = 1005;// 得到多个的进出记录
    public static final int GET_CURRENT_TIME = 110;// 获取当前系统时间

    public static final int SINGLE_STUDENT_INOUT = 1006;// 得到单个学生的进出记录
    public static final int MODIFY_PWD_BYCODE = 1025;// 根据验证码修改密码
    public static final int INFO_SINGLE_STUDENT = 1004;// 学生基本信息
    /**
     * Same value 1026 as GET_SCORECHART, so the two can't be separate case labels in one switch,
     * and a response tagged 1026 can't tell them apart.
     */
    public static final int GET_PRIVATE_POINT = 1026;
    public static final int MODIFY_HEAD = 1011;// 修改头像
    /**
     * 1027 is shared with DETAIL_COURSE.
     */
    public static final int CONFIRM_LEAVE = 1027;// 确认请假
    public static final int ASK_FOR_LEAVE = 1028;// 请假
    public static final int SIGN_INIT = 0;// 未签到
    public static final int SIGN_IN = 1;// 已进
    public static final int SIGN_OUT = 2;// 已出
    public static final int SIGN_ABSENCE = 3;// 请假
    /**
     * Sign states run from 0 to 3; SIGN_LEFT repeats SIGN_ABSENCE's 3, so checking a status
     * against either gives the same result.
     */
    public static final int SIGN_LEFT = 3;// 未签到
    /**
     * Despite the SIGN_ prefix, 1012 is a request ID in the 10xx series, not one of the states
     * above.
     */
    public static final int SIGN_INOUT = 1012;// 学生进出
    public static final int SINGLE_STUDENTI_POINT = 1013;// 个人成绩
    public static final int GET_SCORECHART = 1026;// 查询考试成绩
    public static final int GET_SINGLE_REPLY = 1022;
    public static final int REPLY_MESSAGE = 1021;// 回复
    public static final int SEND_MESSAGE = 1018;// 留言
    public static final int GET_LATEST_MESSAGE = 1017;// 得到最新的一条留言
    public static final int TEACHER_CONNECT_TEACHER = 1014;// 老师之间联系
    public static final int TEACHER_CONNECT_PARENTS = 1015;// 老师联系家长
    public static final int TEACHER_CONNECT_STUDENT = 10155;// 获取收发花朵数目
    public static final int PARENTS_CONNECT_TEACHER = 1016;// 家长联系老师
    public static final int ADD_PARENT = 1010;// 添加孩子
    public static final int GET_LATEST_SHARE = 1020;// 得到最新的分享
    public static final int GET_VALIDATE_CODE = 1023;
    public static final int VALIDATE_CODE = 1024;// 验证码
    public static final int SUBMIT_TEACH_PLAN = 10026;
    /**
     * GET_CLASS_RESULT and GET_TEACHER_ATTENDANCE both equal 10027, and SUBMIT_TEACH_PLAN's 10026
     * equals GET_EXAMLIST.
     */
    public static final int GET_CLASS_RESULT = 10027;
    public static final int GET_STUDENT_RESULT = 10028;
    public static final int GET_TEACHER_ATTENDANCE = 10027;
    /**
     * Small IDs 24 and 23 sit outside both the 10xx and the 100xx series.
     */
    public static final int SESSION_VALIDATE = 24;// SESSION是否有效
    public static final int DEL_BABYSHOW = 23;
    public static final String PRIVILEGE_ONLINEVIDEO = "online_video";
    public static final int MODULESNUM = 1;
    /**
     * On Android, Activity.RESULT_OK is -1 and Activity.RESULT_CANCELED is 0. RESULT_REFRESH
     * therefore matches the platform's OK code, while this class's RESULT_OK matches cancel, so
     * compare resultCode against the intended class's constant.
     */
    public static final int RESULT_REFRESH = -1;// 回调刷新
    public static final int RESULT_OK = 0;// 回调刷新
    public static final int RESULT_NO_REFRESH = 11;// 返回不刷新
    public static final int RESULT_EIDTPAGE = 12;// 完善资料
    /**
     * Some of 10001 to 10012 reuse CommandConstants' business code numbers; 10013 is defined
     * further down as RESULT_MODIFY_CARD_PORTRAIT.
     */
    public static final int RESULT_OPERATION_TEXT = 10001;// 修改文字信息
    public static final int RESULT_OPERATION_IMAGE = 10002;// 新增相册
    public static final int RESULT_OPERATION_VIDEO = 10003;// 录像
    public static final int RESULT_OPERATION_IMAGE_TAKE = 10004;// 拍摄图片
    public static final int RESULT_OPERATION_VIDEO_TAKE = 10005;// 录像
    public static final int RESULT_OPERATION_HEAD = 10006;// 头像
    public static final int RESULT_ADD_ACCOUNT = 10007;// 增加帐号
    public static final int RESULT_ADD_ANNOUNCE = 10008;// 增加公告
    public static final int RESULT_ADD_HOMEWORK = 10009;// 增加作业
    public static final int RESULT_ADD_ALBUMN = 10010;// 增加相册
    public static final int RESULT_ADD_POINT = 10011;// 增加成绩
    public static final int RESULT_ADD_BABYWORKS = 10012;// 增加作品
    public static final int RESULT_SELECT_VIDEO = 10014;// 录像
    public static final int RESULT_TRIM_VIDEO = 10015;// 录像

    /**
     * ALL_DYNAMIC and SELECT_BABY_SHOW are both 0.
     */
    public static final int ALL_DYNAMIC = 0;// 全部动态
    public static final int SELECT_BABY_SHOW = 0;// 选择宝贝成长
    public static final int SELECT_BABY_MESSAGE = 1;// 选择宝贝留言

    public static final int REQUEST_FORWARD_OLD = 0;// 获取第一页的数据（老师第一次打开应用按此方式获取第一页）
    public static final int REQUEST_FORWARD_LATEST = 1;// 刷新（下拉刷新）为了防止数据插入导致重复加载
    /**
     * FORWARD_OLD and FORWARD_LATEST are the strings "false" and "true", not booleans, so compare
     * them with equals.
     */
    public static final String FORWARD_OLD = "false";// 加载更多
    public static final String FORWARD_LATEST = "true";// 刷新（下拉刷新）
    public static final int REQUEST_STU_COMMENT = 1256;
    public static final String NEW_TIME = "new_time";// 上次更新刷新的时间点
    public static final int DETAIL_COURSE = 1027;// 房间作息
    public static final int DETAIL_COOK = 1019;// 房间食谱

    public static final int fish = 502;
    /**
     * Not final; 5 * 60 evaluates to 300, a larger limit than the 180 of the VIDEORECORD_TIME_*
     * fields below.
     */
    public static int VIDEORECORD_TIME_SOCIAL_HOMEWORK = 5 * 60;// 社会实践作业
    public static final int RESULT_MODIFY_CARD_PORTRAIT = 10013;
    public static final int SERVER_ALBUMN_SCHOOL = 6;// 学校大相册
    public static final int SERVER_ALBUMN_HOME = 7;// 家园

    /**
     * These limits are not final, so any code can raise or lower them for the rest of the process.
     */
    public static int PIC_MAX_SIZE = 18;// 一次赞，回复，上传图片的张数
    public static int PIC_MAX_SIZE_COOK = 9;
    public static int PIC_MAX_SIZE_NEWS = 20;
    public static final int REPLY_COMMENT = 2;
    public static final int REPLY_GOOD = 1;
    public static int REPLY_MAX_SIZE = 10;
    public static int TYPE_OPERATE_PIC = 1;
    public static int TYPE_OPERATE_HEAD = 2;// 头像相关操作
    /**
     * BaseFragmentActivity treats a response as successful only when its code field equals this
     * value. Since the field isn't final, reassigning it changes which code counts as success
     * everywhere.
     */
    public static int JSON_CODE_SUCCESS = 0;// base返回值
    public static int TYPE_OPERATE_ALL = 0;

    /**
     * Each role starts at 180 and, being non-final, can be changed separately at run time.
     */
    public static int VIDEORECORD_TIME_PARENTS = 180;// 单次录制时间
    public static int VIDEORECORD_TIME_TEACHER = 180;
    public static int VIDEORECORD_TIME_MANAGER = 180;

    public static final int ADD_BABYHEALTH = 10021;// 添加健康记录
    /**
     * Six-digit IDs 100200 and 100201, unlike the five-digit ADD_BABYHEALTH.
     */
    public static final int GET_BABYHEALTH_LIST = 100200;// 获取宝宝健康记录
    public static final int DELETE_BABYHEALTH = 100201;// 删除宝宝健康记录
    public static final int GET_REMIND_BUSINESS = 10022;
    /**
     * 10023 and 10024 also appear as CommandConstants.BUSINESS_REPLY_GOOD and
     * BUSINESS_PUBLIC_HOMEWORK.
     */
    public static final int GET_STUDENT_CARDS = 10023;
    public static final int GET_PAY = 10024;

    /**
     * Non-final, unlike most request codes in this class.
     */
    public static int REQUEST_CLIP = 2001;
    public static final int GET_EXAMLIST=10026;
    //充值的种类
    public static final int RECHARGE_TYPE_VIP = 1;
    public static final int RECHARGE_TYPE_ONECARD_PAY = 2;
    public static final int RECHARGE_TYPE_HOT_WATER = 3;
    public static final int PAY_ALIPAY = 10025;
    /**
     * IDs in a separate 700x series.
     */
    public static final int GET_INIT_BIND = 7002;// 绑定初始化
    public static final int GET_OLVIDEOLIST= 7004;// 在线视频列表

    public static final String BACKURL = "hub://goback";



}
