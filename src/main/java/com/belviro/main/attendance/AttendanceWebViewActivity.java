/*
 * Rewrites the launching intent before the shared web-view screen starts, filling in its "title"
 * and "url" extras for an attendance page. The URL carries exactly one of a class id, the
 * signed-in teacher's account id or the current student's id, plus a history flag of 1 or 0.
 */
package com.belviro.main.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belviro.main.activity.WebViewCommonActivity;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.util.Macro;
import com.belviro.main.manager.UserDataManager;

/**
 * 考勤页面（网页）：班级考勤（"isclass"）是当前班级的签到，否则老师（"isteacher"，默认按身份）看自己的、
 * 家长看孩子的；"showhistroy" 时连同以前的记录。标题取 "pageTitle"，没有时取班级考勤传入的 "title"。
 */
public class AttendanceWebViewActivity extends WebViewCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String title = intent.getStringExtra(BasicAppCompatActivity.INTENT_KEY_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = intent.getStringExtra("title");
        }
        // When both title keys are blank the title becomes "我的考勤", so the "title" extra is never
        // left empty.
        intent.putExtra("title", TextUtils.isEmpty(title) ? "我的考勤" : title);
        UserDataManager udm = UserDataManager.getInstance();
        String who;
        // Class mode takes precedence over the other flags. When "isteacher" is absent, it
        // defaults to true for every app type except 3.
        if (intent.getBooleanExtra("isclass", false)) {
            who = "classId=" + udm.getCurrentClassid();
        } else if (intent.getBooleanExtra("isteacher", udm.getAppType() != 3)) {
            who = "teacherId=" + udm.getUser().account_id;
        } else {
            who = "studentId=" + udm.getStudentiterm().student_id;
        }
        intent.putExtra("url", Macro.attendanceUrl + "?" + who + "&history="
                + (intent.getBooleanExtra("showhistroy", false) ? 1 : 0));
        // The extras are written before super.onCreate, so they are already in place when the
        // parent screen runs.
        super.onCreate(savedInstanceState);
    }
}
