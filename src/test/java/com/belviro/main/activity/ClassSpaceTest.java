/*
 * Tests the class tab and the screens it opens, running the app through a fresh AppHost for each
 * test. Each test logs in with a seeded account and lets the host run so the tab loads. It then
 * reads the module grid, taps cells or list rows, and waits with runUntilTop for the next screen.
 * Titles, red dots and the student list held by UserDataManager are checked against the seed data,
 * before and after a switch of class or child. Two tests cover a switch answered after the main
 * screen is destroyed, and a child in another school that takes a new login.
 */
package com.belviro.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.belviro.main.AppHost.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.homework.ListHomeWorkActivity;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.StudentItem;
import com.belviro.main.new_web_modular.NewWebModularActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The class tab (MainClassSpaceFragment) and the screens it opens: switch class, switch child, publish. */
@RunWith(RobolectricTestRunner.class)
public class ClassSpaceTest {

    /**
     * JUnit builds a new instance for each test method, so each test starts with its own host.
     */
    private final AppHost host = new AppHost();

    @Test
    public void teacherSeesTheClassModulesWithDotsAndOpensThem() {
        Activity main = host.login("13800000002", "Teach@2024");
        // A fixed run rather than a wait on a condition: the grid and its dots fill in only after
        // the login hands over to the main screen.
        host.run(1500);
        View tab = classTab(main);
        assertEquals("大一班", text(tab.findViewById(R.id.public_head_title)));
        // The switch-class control shows for this account, unlike on the parent's tab further
        // down.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.public_change).getVisibility());
        // Twelve cells: ten modules followed by two blank cells.
        assertEquals(Arrays.asList("课程表", "作业", "班级空间", "请假管理", "学生点评", "成绩管理", "在线视频",
                "班级考勤", "成长档案", "成长评价", "", ""), cells(tab, false));
        // dots: class 101 has a timetable, homework, a class-space post, an absence and a score
        assertEquals(Arrays.asList("课程表", "作业", "班级空间", "请假管理", "成绩管理"), cells(tab, true));

        // Position 1 is the homework cell; the list it opens gets its title through the pageTitle
        // extra.
        tap(grid(tab), 1);
        Activity list = host.runUntilTop(ListHomeWorkActivity.class, 15000);
        assertEquals("作业", list.getIntent().getStringExtra("pageTitle"));
        back(list, main);
        // Position 8 opens a web module whose URL points at the server's growth page.
        tap(grid(tab), 8);
        Activity web = host.runUntilTop(NewWebModularActivity.class, 15000);
        assertTrue(web.getIntent().getStringExtra("url").startsWith(AppHost.server().getBaseUrl() + "/web/growth?"));
        back(web, main);
        // Position 11 is one of the blank cells; the main screen must still be on top after a
        // short run.
        tap(grid(tab), 11); // a blank cell opens nothing
        host.run(300);
        assertSame(main, host.top());
    }

    @Test
    public void teacherPublishesFromTheChooser() {
        Activity main = host.login("13800000002", "Teach@2024");
        host.run(1000);
        host.click(classTab(main).findViewById(R.id.record_choose_fab));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        GridView choices = chooser.findViewById(R.id.publish_grid);
        // The chooser has its own five publish choices; cells reads these by publish_item_name,
        // since these cells have no dot view.
        assertEquals(Arrays.asList("课程表", "作业", "班级空间", "学生点评", "学生作品"), cells(choices, false));
        tap(choices, 1);
        // Choosing an entry closes the chooser before the new homework screen opens.
        assertFalse(chooser.isShowing());
        host.runUntilTop(NewHomeWorkActivity.class, 15000);
    }

    @Test
    public void switchingClassChangesTitleStudentsAndDots() {
        Activity main = host.login("13800000002", "Teach@2024");
        host.run(1000);
        View tab = classTab(main);
        // Before the switch, the manager holds the three students of class 101.
        assertEquals(3, UserDataManager.getInstance().getStudentListData().getCount());
        host.click(tab.findViewById(R.id.public_change));
        ActivitySwitchClassActivity switcher = host.runUntilTop(ActivitySwitchClassActivity.class, 15000);
        ListView classes = switcher.findViewById(R.id.switch_listview);
        // The class switcher lists the teacher's two classes, one row each.
        assertTrue(host.runUntil(() -> classes.getChildCount() == 2, 5000));
        assertEquals(Arrays.asList("大一班", "中一班"), rows(classes));
        tap(classes, 1);
        // The switcher closes and the main screen returns; the toast comes once the new class's
        // data is in.
        host.runUntilTop(MainActivity.class, 5000);
        assertTrue(host.runUntil(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The title view is the same object as before the switch, so the tab was updated in place.
        assertEquals("中一班", text(tab.findViewById(R.id.public_head_title)));
        List<StudentItem> students = UserDataManager.getInstance().getStudentListData().getDataList();
        assertEquals(1, students.size());
        assertEquals("赵小刚", students.get(0).student_name);
        // class 102 has only a homework
        assertTrue(host.runUntil(() -> cells(tab, true).equals(Arrays.asList("作业")), 5000));
    }

    /** The class's students arrive after the main screen went away (its views unbound): the switch still holds. */
    @Test
    public void switchAnsweredAfterTheMainScreenWentAway() {
        Activity main = host.login("13800000002", "Teach@2024");
        host.run(1000);
        host.click(classTab(main).findViewById(R.id.public_change));
        ListView classes = host.runUntilTop(ActivitySwitchClassActivity.class, 15000).findViewById(R.id.switch_listview);
        assertTrue(host.runUntil(() -> classes.getChildCount() == 2, 5000));
        tap(classes, 1);
        // The main looper is stepped by hand in 50 ms slices, so the wait stops as soon as the
        // switcher is finishing.
        long end = System.currentTimeMillis() + 5000; // until the switcher has the class and finishes, its result not yet handed back
        while (!host.top().isFinishing() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        synchronized (AppHost.server()) { // the server answers once the main screen is destroyed
            host.runUntilTop(MainActivity.class, 5000);
            main.finish();
            // Waiting for isDestroyed inside the block means the screen is fully gone before the
            // server's answer can be handled.
            assertTrue(host.runUntil(main::isDestroyed, 5000));
        }
        // The toast still appears and the manager holds the new class, even though no main screen
        // was left to show it.
        assertTrue(host.runUntil(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("中一班", UserDataManager.getInstance().getClassiterm().class_name);
    }

    @Test
    public void parentSwitchesToAChildInTheSameSchool() {
        // This parent account has two children, both listed in the switcher below.
        MainActivity main = (MainActivity) host.login("13900000003", "Mom@5566zz");
        host.run(1000);
        View tab = classTab(main);
        assertEquals("中一班", text(tab.findViewById(R.id.public_head_title)));
        // The parent gets neither the class switch nor the publish button; both are GONE, not
        // merely hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.public_change).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.record_choose_fab).getVisibility());

        ListView children = openChildSwitcher(main);
        assertEquals(Arrays.asList("赵小刚", "周小丽"), names(children));
        // Tapping the second child switches in place, with no new login, because both children are
        // in the same school.
        tap(children, 1);
        host.runUntilTop(MainActivity.class, 5000);
        View me = main.getSupportFragmentManager().findFragmentByTag("sNavPersonal").getView();
        // The personal tab's name field shows the new child once the switch is done.
        assertTrue(host.runUntil(() -> "周小丽".equals(text(me.findViewById(R.id.stu_name_txt))), 5000));
        assertEquals(5004, UserDataManager.getInstance().getStudentiterm().student_id);
        // Selecting the class tab and running the host lets it show the new child's class.
        main.mTabHost.setCurrentTabByTag("sNavClass");
        host.run(500);
        assertEquals("小一班", text(tab.findViewById(R.id.public_head_title)));
    }

    @Test
    public void parentSwitchesToAChildInAnotherSchoolByLoggingInAgain() {
        MainActivity main = (MainActivity) host.login("13900000001", "Parent@88");
        host.run(1000);
        View tab = classTab(main);
        assertEquals("大一班", text(tab.findViewById(R.id.public_head_title)));
        // The cell is found by its label; for a parent who is not VIP, the tap shows a dialog
        // instead of opening a screen.
        tap(grid(tab), cells(tab, false).indexOf("在线视频")); // a VIP module, and the parent is not VIP
        host.run(300);
        assertSame(main, host.top());
        assertTrue(host.visibleTexts().contains("该功能为会员专享，请先开通会员"));
        // The dialog is dismissed so that it does not cover the child switcher opened next.
        ShadowDialog.getLatestDialog().dismiss();

        ListView children = openChildSwitcher(main);
        assertEquals(Arrays.asList("陈小明", "陈小雨"), names(children));
        tap(children, 1);
        // A child in another school needs a new login: Login opens with the chosen child's id as
        // an extra, then leads to a new main screen.
        Login login = host.runUntilTop(Login.class, 15000);
        assertEquals(5101, login.getIntent().getLongExtra("studentId", -1));
        MainActivity again = host.runUntilTop(MainActivity.class, 20000);
        host.run(1000);
        // classTab reads the new main screen, not the one from before the login.
        assertEquals("大二班", text(classTab(again).findViewById(R.id.public_head_title)));
        assertEquals("陈小雨", UserDataManager.getInstance().getStudentiterm().student_name);
    }

    // ---------------------------------------------------------------- helpers

    private void back(Activity screen, Activity below) {
        // Finishing the screen returns to the one below it; the wait makes sure that screen is on
        // top again before the next tap.
        screen.finish();
        assertTrue(host.runUntil(() -> host.top() == below, 3000));
    }

    private ListView openChildSwitcher(MainActivity main) {
        // The change-child button is on the personal tab, so that tab is selected and given time
        // to show first.
        main.mTabHost.setCurrentTabByTag("sNavPersonal");
        host.run(500);
        host.click(main.getSupportFragmentManager().findFragmentByTag("sNavPersonal").getView()
                .findViewById(R.id.changeChild));
        ListView list = host.runUntilTop(ActivitySwitchStudentActivity.class, 15000).findViewById(R.id.switch_listview);
        assertTrue(host.runUntil(() -> list.getChildCount() == 2, 5000));
        return list;
    }

    /**
     * The class tab is found by its fragment class through AppHost, whichever tab is showing.
     */
    private static View classTab(Activity main) {
        return AppHost.fragment(main, MainClassSpaceFragment.class).getView();
    }

    private static GridView grid(View tab) {
        return tab.findViewById(R.id.mana_gridView);
    }

    /**
     * Taps through the adapter view's item click, with the position also used as the id.
     */
    private void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** The names in a grid, or only those that show a red dot. */
    private static List<String> cells(View gridOrTab, boolean dotted) {
        // Accepts either a grid, such as the publish chooser's, or a tab view whose module grid is
        // then looked up.
        GridView g = gridOrTab instanceof GridView ? (GridView) gridOrTab : grid(gridOrTab);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            View cell = g.getChildAt(i);
            View dot = cell.findViewById(R.id.item_student_button_dot);
            // Module cells carry a dot view and publish cells do not; whether the dot exists also
            // decides which label id holds the cell's name.
            if (!dotted || dot.getVisibility() == View.VISIBLE) {
                out.add(text(cell.findViewById(dotted || dot != null ? R.id.item_student_button_text : R.id.publish_item_name)));
            }
        }
        return out;
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Reads the visible row labels from the laid-out children.
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i).findViewById(R.id.switch_item_name)));
        return out;
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's StudentItem data rather than views, so every child counts, laid out
        // or not.
        for (int i = 0; i < list.getCount(); i++) out.add(((StudentItem) list.getItemAtPosition(i)).student_name);
        return out;
    }

}
