/*
 * Drives the class modules end to end through AppHost. Each test logs in with a seeded account,
 * reaches a tab through Steps, taps a module and works its screen. It then checks both the views
 * and what the server recorded, either through the tables of AppHost.server() or by fetching the
 * attendance HTML itself. Several tests log in a second time to see the same data from the
 * parent's side. Waits go through runUntil and runUntilTop with time limits, since the screens
 * fill in only after the host has run for a while.
 */
package com.belviro.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.belviro.main.AppHost.text;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.video.VideoActivity;
import com.belviro.main.attendance.AttendanceWebViewActivity;
import com.belviro.main.comment_student.ListSingleStudentCommentsActivity;
import com.belviro.main.setting.Steps;
import com.belviro.main.student_comments.ListStudentsActivity;
import com.belviro.main.student_comments.NewPointActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The class tab's sign-in, attendance, student comments, online video and usage report, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassModulesTest {

    /**
     * Each test gets a fresh Steps, since JUnit builds a new instance for every test method.
     */
    private final Steps steps = new Steps();
    /**
     * Taken from steps rather than built anew, so the logins and taps here and the navigation
     * inside Steps drive the same app.
     */
    private final AppHost host = steps.host;

    @Test
    public void aSignInShowsOnTheClassAttendancePageAndOnTheParentsRecord() throws Exception {
        host.login("13800000001", "Sun#Park2024");
        // The main screen returned here is where tapModule looks for the module cell, and where
        // the submit below must return.
        MainActivity main = steps.arrive("tNavClass");
        Steps.tapModule(host, main, "tNavClass", "手动签到");
        Activity sign = host.runUntilTop(StudentOrTeacherAttendanceActivity.class, 5000);
        ListView rows = sign.findViewById(R.id.listView);
        // Each row holds three students in the text001 to text003 slots, so the class's three
        // seeded students fill exactly one row.
        assertTrue(host.runUntil(() -> rows.getChildCount() == 1, 5000));
        View row = rows.getChildAt(0);
        assertEquals(Arrays.asList("陈小明", "刘小红", "孙小宝"),
                Arrays.asList(text(row.findViewById(R.id.text001)), text(row.findViewById(R.id.text002)),
                        text(row.findViewById(R.id.text003))));
        // Image001 and Image002 are the tick slots of the first and second students. The first is
        // clicked once and stays in, the second is clicked twice and ends out, and the third is
        // never touched, so the page below shows only the first as arrived.
        host.click(row.findViewById(R.id.Image001));
        host.click(row.findViewById(R.id.Image002));
        host.click(row.findViewById(R.id.Image002)); // in, then out again
        // The header button submits the ticks; success returns to the main screen and shows the
        // toast checked next.
        host.click(sign.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(() -> host.top() == main, 5000));
        assertEquals("签到已提交", ShadowToast.getTextOfLatestToast());

        Steps.tapModule(host, main, "tNavClass", "班级考勤");
        // page both asserts the URL query (class 101 with history) and fetches the HTML served
        // there.
        String page = page(host.runUntilTop(AttendanceWebViewActivity.class, 5000), "classId=101&history=1");
        // Uses the same yyyy-MM-dd form as the page's day headings, so today's heading can be
        // found by its text.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The arrived entry is matched only up to its name and status, because it ends with the
        // sign-in time, which depends on when the test runs.
        assertTrue(page, page.contains("<li>陈小明 已到 ") && page.contains("<li>刘小红 未到</li>")
                && page.contains("<li>孙小宝 未到</li>"));
        // Today's heading must come before the seeded earlier day, so the page lists the newest
        // day first.
        assertTrue(page, page.indexOf("<h4>" + today) < page.indexOf("<h4>2024-05-20</h4>"));

        // A second login switches the same host to a parent account whose child is the first
        // student of the class.
        host.login("13900000001", "Parent@88");

        MainActivity parent = steps.arrive("sNavPersonal");
        Steps.tapModule(host, parent, "sNavPersonal", "考勤记录");
        page = page(host.runUntilTop(AttendanceWebViewActivity.class, 5000), "studentId=5001&history=1");
        // The parent's page, keyed by student 5001, shows the sign-in just made under today's
        // heading, followed by the seeded earlier record.
        assertTrue(page, page.contains("<h4>" + today + "</h4><ul><li>陈小明 已到 "));
        assertTrue(page, page.contains("</ul><h4>2024-05-20</h4><ul><li>陈小明 已到 08:05</li></ul>"));
    }

    /** A row reused for the last, shorter row shows only its own students, none of them ticked. */
    @Test
    public void aReusedSignInRowKeepsNoEarlierStudentOrTick() throws Exception {
        // Adds a fourth student to the server's table before login, so the list splits into two
        // rows, the second holding only this student.
        JSONArray students = AppHost.server().table("students");
        // The new row is a copy made through toString, so changing its id and name leaves the
        // first seeded student as it was.
        students.put(new JSONObject(students.getJSONObject(0).toString()).put("student_id", 5101).put("student_name", "周小雨"));
        host.login("13800000001", "Sun#Park2024");
        Steps.tapModule(host, steps.arrive("tNavClass"), "tNavClass", "手动签到");
        ListView rows = host.runUntilTop(StudentOrTeacherAttendanceActivity.class, 5000).findViewById(R.id.listView);
        assertTrue(host.runUntil(() -> rows.getChildCount() == 2, 5000));
        View row = rows.getChildAt(0);
        // Ticking a student in row 0 leaves a tick drawable in that view, which reuse must clear.
        host.click(row.findViewById(R.id.Image001)); // 陈小明 ticked
        // Passing row 0 as the convertView for position 1 checks that the adapter reuses it rather
        // than inflating a new row.
        assertSame(row, rows.getAdapter().getView(1, row, rows));
        // Position 1 holds one student, so the two other name slots must be emptied rather than
        // keep the names from row 0.
        assertEquals(Arrays.asList("周小雨", "", ""), Arrays.asList(text(row.findViewById(R.id.text001)),
                text(row.findViewById(R.id.text002)), text(row.findViewById(R.id.text003))));
        // A null drawable means no tick is shown for the new student in the first slot.
        assertNull(((ImageView) row.findViewById(R.id.Image001)).getDrawable());
    }

    @Test
    public void aTeachersOwnAttendanceListsHerEarlierDays() throws Exception {
        host.login("13800000002", "Teach@2024");
        Steps.tapModule(host, steps.arrive("tNavPersonal"), "tNavPersonal", "我的考勤");
        // The teacher's own page is keyed by teacherId; its seeded days are matched as one exact
        // run, with the later day first.
        String page = page(host.runUntilTop(AttendanceWebViewActivity.class, 5000), "teacherId=2001&history=1");
        assertTrue(page, page.contains("<h4>2024-05-21</h4><ul><li>李老师 未到</li></ul>"
                + "<h4>2024-05-20</h4><ul><li>李老师 已到 07:50</li></ul>"));
    }

    @Test
    public void aCommentMadeInTheAppShowsOnTheTeachersAndTheParentsLists() {
        host.login("13800000002", "Teach@2024");
        MainActivity main = steps.arrive("tNavClass");
        NewPointActivity point = newPoint(main);
        ViewGroup students = point.findViewById(R.id.point_students);
        // The student picker has one child view per student; the position of the first student's
        // name among the tv_item_text labels picks the view to click.
        host.click(students.getChildAt(names(students, R.id.tv_item_text).indexOf("陈小明")));
        ((EditText) point.findViewById(R.id.point_content_value)).setText("今天主动帮助同学。");
        // One rating row per category; there are nine here, as the checks below show.
        ViewGroup ratings = point.findViewById(R.id.point_ratings);
        // Gives row i the rating i % 5 + 1, so the nine rows get 1,2,3,4,5,1,2,3,4 and
        // neighbouring rows never share a value.
        for (int i = 0; i < ratings.getChildCount(); i++) {
            ((RatingBar) ratings.getChildAt(i).findViewById(R.id.comment_ratingbar)).setRating(i % 5 + 1);
        }
        host.click(point.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(() -> host.top() == main, 5000));
        // The stored ratings are id:stars pairs joined by commas; with category ids 1 to 9, the
        // loop above yields exactly this string.
        assertEquals("1:1,2:2,3:3,4:4,5:5,6:1,7:2,8:3,9:4", AppHost.last("comments").optString("ratings"));

        Steps.tapModule(host, main, "tNavClass", "学生点评");
        ListView list = host.runUntilTop(ListStudentsActivity.class, 5000).findViewById(R.id.listView);
        // Three students are listed; the first row is the student just commented on.
        assertTrue(host.runUntil(() -> list.getChildCount() == 3, 5000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Two comments are expected: the one just made, shown first, and one already seeded.
        ListView comments = comments("陈小明", 2);
        View mine = comments.getChildAt(0);
        assertEquals("今天主动帮助同学。", text(mine.findViewById(R.id.point_content)));
        // The author line starts with the teacher's name and two spaces; what follows varies, so
        // only the prefix is checked.
        assertTrue(text(mine.findViewById(R.id.point_author)).startsWith("李老师  "));
        ViewGroup rated = mine.findViewById(R.id.point_ratings);
        assertEquals(Arrays.asList("情绪", "礼貌", "锻炼", "劳动", "游戏", "就餐", "学习", "卫生", "睡眠"),
                names(rated, R.id.text_comment_desc));
        // Stars read back in the order they were set, showing that each rating landed on its own
        // category.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 1, 2, 3, 4), stars(rated));

        // Logs in again as the parent, whose class tab offers the teachers' comments on the child.
        host.login("13900000001", "Parent@88");

        MainActivity parent = steps.arrive("sNavClass");
        Steps.tapModule(host, parent, "sNavClass", "老师点评");
        comments = comments("老师点评", 2);
        assertEquals("今天主动帮助同学。", text(comments.getChildAt(0).findViewById(R.id.point_content)));
        // The seeded comment lies below the visible area and has no child view, so the adapter is
        // asked to build its row directly, with no view to reuse.
        View seeded = comments.getAdapter().getView(1, null, comments); // below the screen's end
        assertEquals("本周表现很棒。", text(seeded.findViewById(R.id.point_content)));
        assertEquals(Arrays.asList(5, 4, 5, 4, 5, 3, 4, 5, 4), stars(seeded.findViewById(R.id.point_ratings)));
    }

    @Test
    public void aCommentNeedsAStudentAndAText() {
        host.login("13800000002", "Teach@2024");
        MainActivity main = steps.arrive("tNavClass");
        NewPointActivity point = newPoint(main);
        // An empty submit first reports the missing student, so the student check runs before the
        // text check.
        host.click(point.findViewById(R.id.public_head_in));
        assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
        // Picking any student makes the text the next missing piece.
        host.click(((ViewGroup) point.findViewById(R.id.point_students)).getChildAt(0));
        host.click(point.findViewById(R.id.public_head_in));
        assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());
        // Running the host briefly gives any stray submit time to finish; the page must still be
        // on top afterwards.
        host.run(300);
        assertSame(point, host.top());
        // Only the one seeded comment is on the server, so neither refused submit stored anything.
        assertEquals(1, AppHost.server().table("comments").length());
    }

    @Test
    public void theClassCamerasPlayTheOneTapped() {
        host.login("13800000002", "Teach@2024");
        MainActivity main = steps.arrive("tNavClass");
        Steps.tapModule(host, main, "tNavClass", "在线视频");
        Activity cameras = host.runUntilTop(ListOnlineVideoActivity.class, 5000);
        ListView list = cameras.findViewById(R.id.listView);
        // The class has two cameras, one row each.
        assertTrue(host.runUntil(() -> list.getChildCount() == 2, 5000));
        assertEquals(Arrays.asList("大一班教室", "操场"), names(list, R.id.olvideo_position_des));
        // The state view starts hidden on the camera not yet played.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.olVideo_state).getVisibility());
        list.performItemClick(list.getChildAt(1), 1, 1);
        VideoActivity video = host.runUntilTop(VideoActivity.class, 5000);
        // The player receives the URL of the camera's file on the server.
        assertEquals(AppHost.server().getBaseUrl() + "/files/b/152.mp4", video.getIntent().getStringExtra("url"));
        video.finish();
        assertTrue(host.runUntil(() -> host.top() == cameras, 3000));
        // After returning to the list, the host runs a little so the list redraws before its state
        // views are read.
        host.run(300);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.olVideo_state).getVisibility());
        // After playing, only the tapped camera shows its state view.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.olVideo_state).getVisibility());
    }

    @Test
    public void theUsageReportShowsEachStudentAndInvitesTheUnused() {
        host.login("13800000001", "Sun#Park2024");
        MainActivity main = steps.arrive("tNavClass");
        Steps.tapModule(host, main, "tNavClass", "使用情况");
        ListView list = host.runUntilTop(ListClassUsageActivity.class, 5000).findViewById(R.id.listView);
        assertTrue(host.runUntil(() -> list.getChildCount() == 3, 5000));
        // One row per student, with three different seeded usage states in student_state.
        assertEquals(Arrays.asList("陈小明", "刘小红", "孙小宝"), names(list, R.id.student_name));
        assertEquals(Arrays.asList("已使用", "未使用", "已邀请"), names(list, R.id.student_state));
        View invite = list.getChildAt(1).findViewById(R.id.invite_button);
        // For a student already using the app, the invite button is INVISIBLE: it still takes its
        // space but cannot be seen. Only the unused student's button is visible.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.invite_button).getVisibility());
        assertEquals(View.VISIBLE, invite.getVisibility());
        host.click(invite);
        // The label changes once the server has answered; state 1 on the usage row of student 5002
        // is what the invite stores.
        assertTrue(host.runUntil(() -> names(list, R.id.student_state).get(1).equals("已邀请"), 5000));
        assertEquals(1, AppHost.row("usage", "student_id", 5002).optInt("state"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the new comment page from the publish chooser's 学生点评. */
    private NewPointActivity newPoint(MainActivity main) {
        // The floating button on the class tab opens the publish chooser as a dialog, which is
        // reached through the latest dialog Robolectric recorded.
        host.click(AppHost.fragment(main, MainClassSpaceFragment.class).getView().findViewById(R.id.record_choose_fab));
        GridView choices = ShadowDialog.getLatestDialog().findViewById(R.id.publish_grid);
        // The choice is looked up by its label, so the test does not depend on the order of the
        // choices.
        int i = names(choices, R.id.publish_item_name).indexOf("学生点评");
        choices.performItemClick(choices.getChildAt(i), i, i);
        return host.runUntilTop(NewPointActivity.class, 5000);
    }

    /** The comment list on top, once it holds the given number of comments. */
    private ListView comments(String title, int count) {
        // The header title shows whose comments are listed: a student's name from the teacher's
        // list, or the module title from the parent's tab.
        Activity screen = host.runUntilTop(ListSingleStudentCommentsActivity.class, 5000);
        assertEquals(title, text(screen.findViewById(R.id.public_head_title)));
        ListView list = screen.findViewById(R.id.listView);
        // getCount counts the adapter's items, including those with no child view yet.
        assertTrue(host.runUntil(() -> list.getCount() == count, 5000));
        // A short run after the count is reached lets the list lay out its rows before the callers
        // read them with getChildAt.
        host.run(100);
        return list;
    }

    /** The URL the attendance page loaded, checked, and the HTML the stand-in serves there. */
    private static String page(Activity screen, String query) throws Exception {
        // getUrl gives the address the page's web view loaded; the cast is to the web view class
        // that the layout uses.
        String url = ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.fun_home_webview)).getUrl();
        assertEquals(AppHost.server().getBaseUrl() + "/web/attendance?" + query, url);
        // Fetches the same URL again over HTTP instead of reading the web view, and decodes the
        // body as UTF-8; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text of the view of the given id in each row. */
    private static List<String> names(ViewGroup rows, int id) {
        List<String> out = new ArrayList<>();
        // Reads only laid-out children, so rows outside the visible area are not included.
        for (int i = 0; i < rows.getChildCount(); i++) out.add(text(rows.getChildAt(i).findViewById(id)));
        return out;
    }

    /**
     * Ratings are floats; the cast truncates, which loses nothing here because only whole stars
     * are set.
     */
    private static List<Integer> stars(ViewGroup rows) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add((int) ((RatingBar) rows.getChildAt(i).findViewById(R.id.comment_ratingbar)).getRating());
        }
        return out;
    }
}
