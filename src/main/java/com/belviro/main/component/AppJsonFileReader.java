/*
 * Builds, once at class load, two lookup tables: one from server module identifiers to fully
 * qualified screen class names, and one to local drawables. It also turns a JSON array of module
 * objects into ComponentParent instances. ComponentParent looks up its class and icon in these
 * tables, and ComponentManager calls analysisNetworkData both for a top-level list and for each
 * module's nested modules array. Several identifiers share one put call, so their g, t and s
 * variants open the same screen unless they are registered separately.
 */
package com.belviro.main.component;

import com.belviro.main.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 把服务器的模块列表（JSON）读成 ComponentParent，并给出每个模块标识在应用中对应的界面类和本地图标
 */
public class AppJsonFileReader {

    // 原生模块
    public static final String NATIVE = "native";
    // 网页模块（打开 webUrl）
    public static final String WEB = "web";

    /**
     * Prepended to every relative class name in put, so "school.MainPubSchoolFragment" becomes
     * "com.belviro.main.school.MainPubSchoolFragment"; entries must stay relative to this package.
     */
    private static final String PKG = "com.belviro.main.";

    // 模块标识 -> 界面类名
    private static final Map<String, String> CLASS_NAMES = new HashMap<String, String>();
    // 模块标识 -> 图标
    private static final Map<String, Integer> ICONS = new HashMap<String, Integer>();

    static {
        // 底部标签（前缀 g 管理者，t 老师，s 家长）
        put(new String[]{"gNavSchool", "tNavSchool", "sNavSchool"},
                "school.MainPubSchoolFragment", R.drawable.module_tab_school);
        put(new String[]{"gNavClass", "tNavClass", "sNavClass"},
                "activity.MainClassSpaceFragment", R.drawable.module_tab_class);
        put(new String[]{"gNavPersonal", "tNavPersonal", "sNavPersonal"},
                "activity.MainPersonalFragment", R.drawable.module_tab_personal);
        put(new String[]{"gNavSetting", "tNavSetting", "sNavSetting"},
                "setting_activity.MainSettingFragment", R.drawable.module_tab_setting);

        // 校园页
        put(new String[]{"tOfficalWebsite", "sOfficalWebsite"},
                "activity.MainFunHomeActivity", R.drawable.module_offical_website);
        put(new String[]{"tSchoolNews", "sSchoolNews"},
                "school_news.ListSchoolNewsActivity", R.drawable.module_school_news);
        put(new String[]{"gStudentWork", "tStudentWork", "sStudentWork"},
                "babyworks.ListBabyWorksActivity", R.drawable.module_student_work);
        put(new String[]{"tWeekCook", "sWeekCook"},
                "cook.DetailCookActivity", R.drawable.module_week_cook);

        // 班级页、个人页
        put(new String[]{"tCourse", "sCourse"},
                "course.DetailCourseActivity", R.drawable.course_list);
        put(new String[]{"tHomework", "sHomework"},
                "homework.ListHomeWorkActivity", R.drawable.homework);
        put(new String[]{"tOnlineVideo", "sOnlineVideo"},
                "activity.ListOnlineVideoActivity", R.drawable.online_video);
        put(new String[]{"tClassSpace", "sClassSpace"},
                "albumn.ClassSpaceActivity", R.drawable.zone);
        put(new String[]{"tUsedReport"},
                "activity.ListClassUsageActivity", R.drawable.module_used_report);
        put(new String[]{"tAbsenceManage", "sAbsenceManage"},
                "absence.LeaveActivity", R.drawable.leave_manage);
        put(new String[]{"gManualSign", "tManualSign"},
                "activity.StudentOrTeacherAttendanceActivity", R.drawable.module_manual_sign);
        put(new String[]{"tStudentComment"},
                "student_comments.ListStudentsActivity", R.drawable.comment);
        // Same icon as tStudentComment, but a different screen: the two variants of this module
        // are registered separately.
        put(new String[]{"sStudentComment"},
                "comment_student.ListSingleStudentCommentsActivity", R.drawable.comment);
        put(new String[]{"tClassScore", "sClassScore"},
                "achievement.ListTestActivity", R.drawable.achievement);
        put(new String[]{"tMasterNote", "sMasterNote"},
                "report.managermailreport.ListManagerMailActivity", R.drawable.mail_box);
        put(new String[]{"tClassAttendance"},
                "attendance.AttendanceWebViewActivity", R.drawable.module_class_attendance);
        // Opens the same class as tClassAttendance and differs only in its icon.
        put(new String[]{"tMyAttendance", "sMyAttendance"},
                "attendance.AttendanceWebViewActivity", R.drawable.my_attendance);
        put(new String[]{"tAnnounce", "sAnnounce"},
                "notice.ListAnnounceActivity", R.drawable.notice_school);
        put(new String[]{"tRepairManager"},
                "repair_manage.RepairListActivity", R.drawable.module_repair);
        put(new String[]{"tParentMessage", "sParentMessage"},
                "parent_message.ParentMessageActivity", R.drawable.module_parent_message);
        put(new String[]{"sRealtimeMsg"},
                "activity.imactivity.ImConversationActivity", R.drawable.message);
        put(new String[]{"sConsumptionManager"},
                "new_web_modular.NewWebModularActivity", R.drawable.icon_one_card);
        put(new String[]{"sVipDetail"},
                "activity.ListSettingVipActivity", R.drawable.icon_vip);

        // 设置页（清理缓存、客服电话、检查更新由设置页自己处理）
        put(new String[]{"tClearCache", "sClearCache"}, null, R.drawable.module_clear_cache);
        // A null class name registers only an icon, so these identifiers have no screen class and
        // getModuleClass returns null for them.
        put(new String[]{"tServiceHotLine", "sServiceHotLine"}, null, R.drawable.module_service_hotline);
        put(new String[]{"tCheckUpdate", "sCheckUpdate"}, null, R.drawable.module_check_update);
    }

    /**
     * Each identifier gets its own entries. A later call for the same identifier overwrites its
     * icon, and also its class unless className is null.
     */
    private static void put(String[] identifies, String className, int icon) {
        for (String identify : identifies) {
            if (className != null) {
                CLASS_NAMES.put(identify, PKG + className);
            }
            ICONS.put(identify, icon);
        }
    }

    /**
     * Returns null both for unknown identifiers and for those registered with only an icon.
     */
    static String getModuleClassName(String identify) {
        return CLASS_NAMES.get(identify);
    }

    /**
     * Unknown identifiers fall back to R.drawable.icon, so every module gets a drawable even when
     * it has no screen class.
     */
    static int getIconId(String identify) {
        Integer icon = ICONS.get(identify);
        return icon != null ? icon : R.drawable.icon;
    }

    /**
     * 读取模块数组（服务器应答的 target，或某个模块的 modules）
     * keys (each item): identify, name, desc, icon, type, webUrl, vip, visiable, modules[]
     */
    public static ArrayList<ComponentParent> analysisNetworkData(JSONArray array) {
        ArrayList<ComponentParent> list = new ArrayList<ComponentParent>();
        // A null array gives an empty list rather than null, so callers can loop over the result
        // without checking.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject returns null for entries that are not objects, such as strings or
            // numbers. Those entries are skipped, so the list can be shorter than the array.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new ComponentParent(item));
            }
        }
        return list;
    }
}
