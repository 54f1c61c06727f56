package com.belviro.main.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.course.CourseDetailItem;
import com.belviro.main.course.CourseListData;
import com.belviro.main.course.DetailCourseActivity;
import com.belviro.main.course.ListCourseActivity;
import com.belviro.main.course.NewCoursePicActivity;
import com.belviro.main.manager.UserDataManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TimetablePublishTest {

    /** A teacher submits a timetable picture for a week; an end date before the begin date is refused. */
    @Test
    public void teacherSubmitsTimetable() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.login("13800000002", "Teach@2024");
        host.run(500);
        Activity screen = host.start(new Intent(main, NewCoursePicActivity.class), -1);
        int seeded = AppHost.server().table("timetables").length();

        Publishing.pickDate(host, screen.findViewById(R.id.select_date1), 2025, 3, 10);
        Publishing.pickDate(host, screen.findViewById(R.id.select_date2), 2025, 3, 3);
        host.click(screen.findViewById(R.id.imageview_add));
        File photo = Publishing.photo("week.jpg");
        Publishing.pick(host, screen, photo);
        host.click(screen.findViewById(R.id.public_head_in));
        assertEquals("开始时间大于结束时间，请重新设置", ShadowToast.getTextOfLatestToast());
        host.run(500);
        assertEquals(seeded, AppHost.server().table("timetables").length());

        Publishing.pickDate(host, screen.findViewById(R.id.select_date2), 2025, 3, 14);
        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(screen::isFinishing, 20000));

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(seeded + 1, AppHost.server().table("timetables").length());
        JSONObject row = Publishing.last("timetables");
        assertEquals(UserDataManager.getInstance().getClassiterm().class_id, row.getLong("class_id"));
        assertEquals(2001, row.getLong("account_id"));
        assertEquals("2025-03-10", row.getString("begin_date"));
        assertEquals("2025-03-14", row.getString("end_date"));
        assertTrue(Publishing.fileSize(row.getLong("pic_id")) > 0);
    }

    /** The timetable list shows the timetables it is given; a tap shows that one in the detail. */
    @Test
    public void listOpensTheTappedTimetable() {
        AppHost host = new AppHost();
        CourseListData data = new CourseListData();
        for (int i = 1; i <= 2; i++) {
            CourseDetailItem item = new CourseDetailItem();
            item.title = "第" + i + "周课程表";
            item.begin_time = "2025-03-0" + (i * 3);
            item.end_time = "2025-03-0" + (i * 3 + 1);
            item.picurls = AppHost.server().getBaseUrl() + "/files/b/15.png";
            data.list.add(item);
        }
        Activity list = host.start(new Intent(RuntimeEnvironment.getApplication(), ListCourseActivity.class)
                .putExtra("data", data), -1);
        host.run(200);
        assertTrue(host.visibleTexts().contains("第2周课程表"));
        ListView rows = (ListView) list.findViewById(R.id.cook_dynamic_list);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity detail = Publishing.startRequested(host);
        assertTrue(detail instanceof DetailCourseActivity);
        assertEquals("2025-03-06 至 2025-03-07",
                ((TextView) detail.findViewById(R.id.detail_course_date)).getText().toString());
    }
}
