/*
 * Single shared holder of the logged-in session. parseLoginJsonObject starts a new session: it
 * builds the User and resets every other field. It must therefore run before the student, school
 * and class parsers, each of which replaces one part. Getters return the held objects themselves,
 * and the current school and class ids are read through those objects.
 */
package com.belviro.main.manager;

import com.belviro.main.component.ComponentParent;
import com.belviro.main.config.AppRightConfig;
import com.belviro.main.model.ClassItem;
import com.belviro.main.model.School;
import com.belviro.main.model.StudentItem;
import com.belviro.main.model.StudentListData;
import com.belviro.main.model.TeacherItem;
import com.belviro.main.model.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录状态：用户、学校、学生、班级、学生列表、权限、模块等（只在内存中保存）
 */
public class UserDataManager {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static UserDataManager instance;

    // 当前身份：1 管理者，2 老师，3 家长
    private int appType;
    private User user = new User();
    private School school = new School();
    // 当前学生：家长为当前孩子，教职工没有（null）
    private StudentItem studentiterm;
    /**
     * Starts as an empty ClassItem, so getCurrentClassid can be called before any class is parsed.
     */
    private ClassItem classiterm = new ClassItem();
    private StudentListData studentListData = new StudentListData();
    private List<TeacherItem> teacherListData = new ArrayList<TeacherItem>();
    private List<TeacherItem> guardianListData = new ArrayList<TeacherItem>();
    private AppRightConfig appRight = new AppRightConfig();
    private ArrayList<ComponentParent> componentParents = new ArrayList<ComponentParent>();
    // 当前学生（家长）或账号（教职工）的 openId
    public long openId;

    private UserDataManager() {
    }

    public static synchronized UserDataManager getInstance() {
        if (instance == null) {
            instance = new UserDataManager();
        }
        return instance;
    }

    /**
     * 解析登录应答，开始一个新的登录状态。password 为用户输入的明文密码。
     * keys: target { account_id, account_no, account_type, name, picture_url, im_id, im_user_sign,
     * school_id, default_target_id, target_id[], staff_no, position, relation }
     */
    public void parseLoginJsonObject(JSONObject json, String password) {
        // The User is built separately and swapped in at the end. A missing target still yields a
        // fresh user that carries only the password.
        User newUser = new User();
        // A null json or an absent target leaves every parsed field at its default.
        JSONObject target = json == null ? null : json.optJSONObject("target");
        if (target != null) {
            newUser.account_id = target.optLong("account_id");
            newUser.account_no = target.optString("account_no");
            newUser.account_type = target.optInt("account_type");
            newUser.name = target.optString("name");
            newUser.picture_url = target.optString("picture_url");
            newUser.im_id = target.optString("im_id");
            newUser.im_user_sign = target.optString("im_user_sign");
            newUser.school_id = target.optLong("school_id");
            newUser.default_target_id = target.optLong("default_target_id");
            JSONArray ids = target.optJSONArray("target_id");
            // target_id is assigned only when the array exists. Otherwise it keeps User's default.
            if (ids != null) {
                newUser.target_id = new long[ids.length()];
                for (int i = 0; i < ids.length(); i++) {
                    // optLong gives 0 for an element it cannot read as a number.
                    newUser.target_id[i] = ids.optLong(i);
                }
            }
            newUser.staff_no = target.optString("staff_no");
            newUser.position = target.optString("position");
            newUser.relation = target.optString("relation");
        }
        // Set even when target is missing.
        newUser.password = password;

        user = newUser;
        // The identity follows account_type. setAppType can change it later without touching user.
        appType = newUser.account_type;
        // Everything tied to the previous login is replaced, so no student, class, list, rights or
        // components from an earlier account survive.
        school = new School();
        studentiterm = null;
        classiterm = new ClassItem();
        studentListData = new StudentListData();
        teacherListData = new ArrayList<TeacherItem>();
        guardianListData = new ArrayList<TeacherItem>();
        appRight = new AppRightConfig();
        componentParents = new ArrayList<ComponentParent>();
        openId = 0;
    }

    /**
     * 解析单个学生信息，设为当前学生；应答中没有学生时当前学生为 null。
     * keys: target { student_id, student_name, sex, birthday, picture_id, picture_url, class_id,
     * class_name, school_id, school_name, first_account_id, first_account_name, first_account_no,
     * state, point_number, albumn_number, absence_number, relation_name, student_no }
     */
    public void parseSingleStudentJsonObject(JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("target");
        if (data == null) {
            studentiterm = null;
            return;
        }
        // StudentListData.parseStudent builds the item from the target object.
        studentiterm = StudentListData.parseStudent(data);
    }

    /**
     * 解析学校信息，设为当前学校。
     * keys: target { school_id, school_name }
     */
    public void parseSchoolJsonObject(JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("target");
        // A missing target keeps the current school instead of clearing it, unlike the student
        // parser, which sets null.
        if (data == null) {
            return;
        }
        // A new School is built, so anyone still holding the old object does not see its fields
        // change.
        School newSchool = new School();
        newSchool.school_id = data.optLong("school_id");
        newSchool.school_name = data.optString("school_name");
        school = newSchool;
    }

    /**
     * 解析班级信息，设为当前班级。
     * keys: target { class_id, class_name, grade_name, class_type, school_id, class_state,
     * student_number, teacher_number, absence_count, attend_school, isMain }
     */
    public void parseClassInfosJsonObject(JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("target");
        // As with the school, a missing target leaves the current class unchanged.
        if (data == null) {
            return;
        }
        classiterm = new ClassItem(data);
    }

    public User getUser() {
        return user;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public School getSchool() {
        return school;
    }

    public long getCurrentSchoolId() {
        // Reads through the current School. After a login this is the fresh School until
        // parseSchoolJsonObject replaces it.
        return school.school_id;
    }

    /**
     * Null for staff, and after login until a student is parsed or set.
     */
    public StudentItem getStudentiterm() {
        return studentiterm;
    }

    public void setStudentiterm(StudentItem studentiterm) {
        this.studentiterm = studentiterm;
    }

    public ClassItem getClassiterm() {
        return classiterm;
    }

    /**
     * Must not be null, because getCurrentClassid dereferences it.
     */
    public void setClassiterm(ClassItem classiterm) {
        this.classiterm = classiterm;
    }

    public long getCurrentClassid() {
        return classiterm.class_id;
    }

    public StudentListData getStudentListData() {
        return studentListData;
    }

    public List<TeacherItem> getTeacherListData() {
        return teacherListData;
    }

    public List<TeacherItem> getGuardianListData() {
        return guardianListData;
    }

    public AppRightConfig getAppRight() {
        return appRight;
    }

    /**
     * Returns the list itself. A new login swaps in a fresh list, so a reference taken earlier
     * keeps the old entries.
     */
    public ArrayList<ComponentParent> getComponentParents() {
        return componentParents;
    }

    public void setComponentParents(ArrayList<ComponentParent> componentParents) {
        this.componentParents = componentParents;
    }
}
