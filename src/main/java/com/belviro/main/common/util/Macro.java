/*
 * Holds process-wide settings as public static fields: every endpoint URL, plus the user agent,
 * screen size, density and top Activity that other code writes. The static initializer calls
 * setHost once with the school.server system property, and any later setHost call rewrites every
 * URL field from the new host. Code that copied a URL into its own field before such a call keeps
 * the old value. The role and multi-target helpers query UserDataManager at each call.
 */
package com.belviro.main.common.util;

import android.app.Activity;

import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.User;

/**
 * 全局参数：服务器地址、各接口地址、屏幕尺寸、当前界面。
 * 服务器地址由系统属性 "school.server" 给出（默认 http://localhost:8080），各接口地址 = HOST + 路径。
 */
public class Macro {

    /** 服务器地址（系统属性 school.server） */
    public static String HOST;

    // ---- 登录与基本信息
    public static String loginUrl;
    public static String singleStudentsUrl;
    public static String schoolInfoUrl;
    public static String multyClassInfoUrl;
    public static String classInfoUrl;
    public static String focusStudentsUrl;
    public static String classStudentsUrl;
    public static String schoolTeachersUrl;
    public static String getStudentPrivileges;
    public static String getPrivileges;
    public static String getStuOpenId;
    public static String getAppModules;
    public static String getRedPoint;
    public static String getGroup;

    // ---- 版本
    public static String versionUrl;
    public static String versionUrlv1;

    // ---- 会员
    public static String getVipInfo;

    // ---- 上传
    public static String uploadUrl;
    public static String uploadFiles;

    // ---- 家长（监护人）
    public static String addParents;
    public static String modifyParents;

    // ---- 发布
    public static String uploadBabyWorks;
    public static String publicPicHomework;
    public static String feedLeaveMessage;
    public static String uploadTeachUrl;
    public static String setCookPic;
    public static String getParentMessage;

    // ---- 校园
    public static String get_adcontent;
    public static String classalbumnUrl;
    public static String replyMessageUrl;
    public static String deleteBusiness;
    public static String shareUrl;

    // ---- 通知
    public static String announceURL;
    public static String publishannounceURL;

    // ---- 网页模块与支付
    public static String quanxian;
    public static String ONE_CARD_API;
    public static String payUrl;
    public static String postCCBPayUrl;

    // ---- 班级：手动签到、考勤页面、学生点评、在线视频、使用情况
    public static String manualSignUrl;
    public static String attendanceUrl;
    public static String studentCommentsUrl;
    public static String publishCommentUrl;
    public static String cameraListUrl;
    public static String classUsageUrl;
    public static String inviteParentsUrl;

    // ---- 验证码、设备绑定与密码
    public static String sendCodeUrl;
    public static String checkCodeUrl;
    public static String changePswUrl;
    public static String resetPswUrl;

    // ---- 校园新闻、学生作品、每周食谱的列表
    public static String schoolNewsUrl;
    public static String babyWorksListUrl;
    public static String cookListUrl;

    // ---- 亲友列表、园长信箱列表、会员支付页、成长记录
    public static String getParents;
    public static String managerMailList;
    public static String vipPayUrl;
    public static String addRecord;

    // ---- 班级：课程表、作业、班级空间
    public static String getCourseList;
    public static String getHomeworkList;
    public static String publishAlbumnUrl;

    // ---- 运行参数
    public static String userAgent = "";
    /**
     * Null, and width, height and density 0, until other code assigns them.
     */
    public static Activity topAct;
    public static int width;
    public static int height;
    public static float density;

    static {
        // Runs when Macro is first used; System.getProperty returns the default when school.server
        // is unset.
        setHost(System.getProperty("school.server", "http://localhost:8080"));
    }

    /**
     * 设置服务器地址，重新生成各接口地址
     */
    public static void setHost(String host) {
        // Strips every trailing slash so that joining paths never doubles one; a host ending in
        // two slashes loses both before /api/login is appended. A null host throws
        // NullPointerException here, before any field changes.
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        HOST = host;
        // Most endpoints sit under this /api prefix; shareUrl, attendanceUrl and vipPayUrl are
        // built from the bare host instead.
        String api = host + "/api";

        loginUrl = api + "/login";
        singleStudentsUrl = api + "/student";
        schoolInfoUrl = api + "/school";
        multyClassInfoUrl = api + "/account/classes";
        classInfoUrl = api + "/class";
        focusStudentsUrl = api + "/account/students";
        classStudentsUrl = api + "/class/students";
        schoolTeachersUrl = api + "/school/teachers";
        getStudentPrivileges = api + "/student/privileges";
        getPrivileges = api + "/school/privileges";
        getStuOpenId = api + "/openid";
        getAppModules = api + "/modules";
        getRedPoint = api + "/reddot";
        getGroup = api + "/groups";

        versionUrl = api + "/version";
        versionUrlv1 = api + "/version/v1";

        getVipInfo = api + "/vip/modules";

        uploadUrl = api + "/upload";
        uploadFiles = api + "/files";

        addParents = api + "/parents/add";
        modifyParents = api + "/parents/modify";

        uploadBabyWorks = api + "/babyworks";
        publicPicHomework = api + "/homework";
        feedLeaveMessage = api + "/mailbox";
        uploadTeachUrl = api + "/timetables";
        setCookPic = api + "/recipes";
        getParentMessage = api + "/parent_messages";

        get_adcontent = api + "/ads";
        classalbumnUrl = api + "/feed";
        replyMessageUrl = api + "/reply";
        deleteBusiness = api + "/business/delete";
        // Unlike the others, this one ends in a slash, so text appended to it follows /share/feed/
        // directly.
        shareUrl = host + "/share/feed/";

        announceURL = api + "/notices";
        publishannounceURL = api + "/notices/publish";

        quanxian = api + "/category/rights";
        ONE_CARD_API = api + "/onecard";
        payUrl = api + "/pay";
        postCCBPayUrl = api + "/pay/ccb";

        manualSignUrl = api + "/attendance/sign";
        attendanceUrl = host + "/web/attendance";
        studentCommentsUrl = api + "/comments";
        publishCommentUrl = api + "/comments/publish";
        cameraListUrl = api + "/cameras";
        classUsageUrl = api + "/class/usage";
        inviteParentsUrl = api + "/class/usage/invite";
        sendCodeUrl = api + "/sms/code";
        checkCodeUrl = api + "/device/bind";
        changePswUrl = api + "/password/change";
        resetPswUrl = api + "/password/reset";
        schoolNewsUrl = api + "/news";
        babyWorksListUrl = api + "/babyworks/list";
        cookListUrl = api + "/recipes/list";

        getParents = api + "/parents";
        managerMailList = api + "/mailbox/list";
        vipPayUrl = host + "/web/vippay";
        addRecord = api + "/records";

        getCourseList = api + "/timetables/list";
        getHomeworkList = api + "/homework/list";
        publishAlbumnUrl = api + "/feed/publish";
    }

    /**
     * 服务器地址（网页模块的地址以它开头）
     */
    public static String getApiUrl() {
        // Returns HOST as trimmed by setHost: no /api suffix and no trailing slash.
        return HOST;
    }

    /**
     * 当前身份：1 管理者，2 老师，3 家长
     */
    public static int getCurrentAppRole() {
        // Asks UserDataManager at each call, so the result follows whichever user data is current.
        return UserDataManager.getInstance().getAppType();
    }

    /**
     * 当前用户是否关联多个对象（多个班级或多个孩子）
     */
    public static boolean isMultiTargetID() {
        User user = UserDataManager.getInstance().getUser();
        // A null user or null target_id counts as a single target; only two or more entries give
        // true, so one class gives false.
        return user != null && user.target_id != null && user.target_id.length > 1;
    }
}
