/*
 * Drives the staff publishing screens under Robolectric against the server AppHost holds. Each
 * test logs in, opens a screen, fills it through the Publishing helpers and taps the head button.
 * It then checks the toast, the spinner or dialog, and the server's table rows. Most tests first
 * provoke a failure: they stop and restart the server on its port, take away or change a row it
 * relies on, or pick a file that cannot be decoded or is empty. Then they retry on the same screen
 * to show what the failure left behind.
 */
package com.belviro.main.publish;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.NewBabyWorksActivity;
import com.belviro.main.activity.NewHomeWorkActivity;
import com.belviro.main.cook.CookDetailItem;
import com.belviro.main.cook.DetailCookActivity;
import com.belviro.main.cook.NewCookPicActivity;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.school.MainPubSchoolFragment;
import com.belviro.main.school.SchoolTabTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class StaffPublishTest {

    /**
     * The latest toast in the process; where a message could repeat across attempts, the caller
     * resets ShadowToast first.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Length of the server table's JSONArray; tests take it before publishing and compare
     * afterwards, so the rows already seeded never matter.
     */
    private static int count(String table) {
        return AppHost.server().table(table).length();
    }

    /** A teacher publishes homework with a photo; no title is refused; a broken photo stops the publish. */
    @Test
    public void teacherPublishesHomework() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.login("13800000002", "Teach@2024");
        NewHomeWorkActivity screen = (NewHomeWorkActivity) host.start(new Intent(main, NewHomeWorkActivity.class), -1);
        // Taken before any tap, so the failed attempt below can be shown to leave this number
        // unchanged.
        int seeded = count("homework");
        host.click(screen.findViewById(R.id.public_head_in));
        // The empty title is refused before any picture is looked at, so no photo is needed yet.
        assertEquals(screen.getString(R.string.title_null), toast());

        // a picture that cannot be decoded: its compression fails and nothing is sent
        File broken = new File(screen.getCacheDir(), "broken.jpg");
        // 300 KB is over the 250 KB mark that sends a picture to compression, yet the bytes are no
        // image, so compression fails before any upload; the fixed seed makes the bytes the same
        // on every run.
        byte[] noise = new byte[300 * 1024];
        new Random(7).nextBytes(noise);
        Files.write(broken.toPath(), noise);
        Publishing.addPhotos(host, screen, broken);
        ((TextView) screen.findViewById(R.id.point_title_value)).setText("认识秋天");
        ((TextView) screen.findViewById(R.id.point_content_value)).setText("捡三片不同的落叶");
        host.click(screen.findViewById(R.id.public_head_in));
        View progress = screen.findViewById(R.id.progress_record_create);
        // The spinner going away marks the end of the attempt; waiting on it, not on a fixed time,
        // keeps the toast check from racing the background compression.
        assertTrue(host.runUntil(() -> progress.getVisibility() == View.GONE, 10000));
        assertEquals("图片处理失败", toast());
        // Nothing reached the server, because the failure came before the post.
        assertEquals(seeded, count("homework"));

        // the delete mark takes it away; a photo takes its place
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.addview_recycler_view);
        // Cell 0 holds the broken picture and its v_selected view is the delete mark; the short
        // run lets the adapter update mPathShow before it is checked.
        host.click(grid.getChildAt(0).findViewById(R.id.v_selected));
        host.run(100);
        assertTrue(screen.mPathShow.isEmpty());
        Publishing.addPhotos(host, screen, Publishing.photo("leaf.jpg"));
        host.click(screen.findViewById(R.id.public_head_in));
        // The screen finishes itself only after a successful publish.
        assertTrue(host.runUntil(screen::isFinishing, 20000));
        assertEquals(screen.getString(R.string.bbshow_all_success), toast());
        assertEquals(seeded + 1, count("homework"));
        JSONObject row = AppHost.last("homework");
        assertEquals("认识秋天", row.getString("title"));
        assertEquals("捡三片不同的落叶", row.getString("content"));
        // The row takes the class of the logged-in user's current class item, not a value typed on
        // the screen.
        assertEquals(UserDataManager.getInstance().getClassiterm().class_id, row.getLong("class_id"));
        // 2001 is the account id of the teacher who logged in above.
        assertEquals(2001, row.getLong("teacher_id"));
        assertEquals(1, row.getJSONArray("pictures").length());
    }

    /** The teacher's student works screen, with the second student of the class picked. */
    private static Activity studentWork(AppHost host) {
        Activity main = host.login("13800000002", "Teach@2024");
        // The works screen is started for no result (request code -1); the test waits for it to be
        // on top again later.
        Activity screen = host.start(new Intent(main, NewBabyWorksActivity.class).putExtra("isFromTeacherMe", true), -1);
        host.click(screen.findViewById(R.id.add_student));
        // Tapping add_student asks for a screen for a result; startRequested starts it with that
        // request code, so the selection comes back to the works screen.
        Activity select = Publishing.startRequested(host);
        ListView list = (ListView) select.findViewById(R.id.item_announce_listView);
        // More than one row must be shown so that position 1, the second student, exists as a
        // child view.
        assertTrue(host.runUntil(() -> list.getChildCount() > 1, 10000));
        // Position 1 and id 1 pick the second student of the class.
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.click(select.findViewById(R.id.public_head_in));
        // Confirming returns to the works screen; the caller needs it on top before it fills the
        // form.
        host.runUntil(() -> host.top() == screen, 5000);
        return screen;
    }

    /** A teacher picks one student of the class, writes a text, adds a photo and publishes the work. */
    @Test
    public void teacherPublishesStudentWork() throws Exception {
        AppHost host = new AppHost();
        Activity screen = studentWork(host);
        int seeded = count("babyworks");
        // The name is read from the screen before publishing, so it can be matched against the
        // server's student row afterwards.
        String name = name(screen);

        ((TextView) screen.findViewById(R.id.edittext_record)).setText("我画的小房子");
        Publishing.addPhotos(host, screen, Publishing.photo("house.jpg"));
        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(screen::isFinishing, 20000));
        assertEquals("发布成功", toast());
        assertEquals(seeded + 1, count("babyworks"));
        JSONObject row = AppHost.last("babyworks");
        assertEquals("我画的小房子", row.getString("description"));
        assertEquals(2001, row.getLong("account_id"));
        assertEquals(1, row.getJSONArray("pictures").length());
        // Looks the student up by the posted student_id; a matching name ties the post to the
        // student picked in the list.
        assertEquals(name, AppHost.row("students", "student_id", row.getLong("student_id")).getString("student_name"));
    }

    /**
     * Each failed try ends the spinner and says so: an upload that the server refuses (an empty
     * file), uploads with the server down, twice; a post refused (the student left meanwhile) is
     * sent again with only the new picture.
     */
    @Test
    public void studentWorkFailuresEndTheSpinnerAndARetrySendsOnlyItsPicture() throws Exception {
        AppHost host = new AppHost();
        Activity screen = studentWork(host);
        View progress = screen.findViewById(R.id.progress_record_create);
        // Each attempt clears the toast record first, so a failure message from an earlier attempt
        // cannot pass the next check.
        Runnable publish = () -> {
            ShadowToast.reset();
            host.click(screen.findViewById(R.id.public_head_in));
            assertTrue(host.runUntil(() -> progress.getVisibility() == View.GONE, 15000));
        };
        File empty = new File(screen.getCacheDir(), "empty.jpg");
        // A zero-byte file reaches the upload, which the server refuses.
        Files.write(empty.toPath(), new byte[0]);
        Publishing.addPhotos(host, screen, empty);
        publish.run();
        assertEquals("图片上传失败", toast());

        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.addview_recycler_view);
        // Removes the empty file's cell, so the photo below is the only picture left.
        host.click(grid.getChildAt(0).findViewById(R.id.v_selected));
        host.run(100);
        Publishing.addPhotos(host, screen, Publishing.photo("tree.jpg"));
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = AppHost.server().getPort();
        AppHost.server().stop();
        // Two failed tries in a row show that a failed upload leaves the screen ready for another
        // attempt.
        for (int i = 0; i < 2; i++) {
            publish.run();
            assertEquals("图片上传失败", toast());
        }

        AppHost.server().start(port);
        int seeded = count("babyworks");
        JSONObject student = null;
        // Finds the shown student by name and takes that row out of the table; if no row has the
        // name, getJSONObject throws once i runs past the end.
        for (int i = 0; student == null; i++) {
            if (name(screen).equals(AppHost.server().table("students").getJSONObject(i).getString("student_name"))) {
                student = (JSONObject) AppHost.server().table("students").remove(i);
            }
        }
        // With the student gone the post is refused, so the babyworks count stays the same.
        publish.run();
        assertEquals(seeded, count("babyworks"));
        // The row goes back at the end of the table, so the next post finds the student again.
        AppHost.server().table("students").put(student);
        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(screen::isFinishing, 20000));
        // A single picture: neither the deleted empty file nor a second copy of the tree photo
        // from the earlier attempts is in the post.
        assertEquals(1, AppHost.last("babyworks").getJSONArray("pictures").length());
    }

    private static String name(Activity screen) {
        return ((TextView) screen.findViewById(R.id.point_selects_student)).getText().toString();
    }

    /**
     * The recipe tile shows the school's recipes; the manager posts recipe pictures from it (end before
     * begin is refused; a failed upload ends the spinner) and finds the new recipe there.
     */
    @Test
    public void managerPostsWeeklyRecipe() throws Exception {
        AppHost host = new AppHost();
        // Reaches the recipe screen the way a user would, through the school tab's recipe tile.
        MainPubSchoolFragment school = SchoolTabTest.openSchoolTab(host, "13800000001", "Sun#Park2024");
        DetailCookActivity week = SchoolTabTest.openTile(host, school, R.id.school_cook_layout, DetailCookActivity.class);
        ListView weeks = (ListView) week.findViewById(R.id.cook_listview);
        assertTrue(host.runUntil(() -> weeks.getCount() == 3, 10000)); // header, the seeded recipe, footer
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("每周食谱", "第20周食谱", "2024-05-13 至 2024-05-17",
                "星期一", "早餐", "牛奶、鸡蛋", "星期二", "豆浆、包子")));
        // The seeded recipe shows its one picture in the nine-grid.
        assertEquals(1, ((GridView) week.findViewById(R.id.nine_gridview)).getChildCount());
        host.click(week.findViewById(R.id.public_head_in));
        NewCookPicActivity screen = host.runUntilTop(NewCookPicActivity.class, 5000);
        int seeded = count("recipes");
        // Months are passed one-based; an end day of 1 before a begin day of 7 in the same month
        // is refused at the tap below.
        Publishing.pickDate(host, screen.findViewById(R.id.select_date1), 2025, 4, 7);
        Publishing.pickDate(host, screen.findViewById(R.id.select_date2), 2025, 4, 1);
        Publishing.addPhotos(host, screen, Publishing.photo("mon.jpg"), Publishing.photo("tue.jpg"));
        // Both photos are kept, one cell each, before anything is sent.
        assertEquals(2, screen.mPathShow.size());
        host.click(screen.findViewById(R.id.public_head_in));
        // The date check runs before any upload, so the server is not reached.
        assertEquals("开始时间大于结束时间，请重新设置", toast());

        Publishing.pickDate(host, screen.findViewById(R.id.select_date2), 2025, 4, 11);
        int port = AppHost.server().getPort();
        AppHost.server().stop();
        host.click(screen.findViewById(R.id.public_head_in));
        // This screen uploads under a dialog rather than the spinner; the latest dialog hiding
        // marks the end of the failed attempt.
        assertTrue(host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000));
        assertEquals("食谱上传失败", toast());
        // The screen stays open after the failure, so the retry below keeps its dates and
        // pictures.
        assertFalse(screen.isFinishing());

        AppHost.server().start(port);
        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(screen::isFinishing, 30000));
        assertEquals("提交成功", toast());
        // Exactly one new recipe, so the failed attempt left no partial row behind.
        assertEquals(seeded + 1, count("recipes"));
        JSONObject row = AppHost.last("recipes");
        assertEquals("2025-04-07", row.getString("begin_date"));
        assertEquals("2025-04-11", row.getString("end_date"));
        assertEquals(2, row.getJSONArray("pictures").length());
        // 1001 is the account id of the manager who logged in.
        assertEquals(1001, row.getLong("account_id"));

        // the recipe screen loads again and shows it first
        host.runUntilTop(DetailCookActivity.class, 5000);
        // Three entries become four: the header, the new recipe, the seeded one and the footer.
        assertTrue(host.runUntil(() -> weeks.getCount() == 4, 10000));
        // Position 1 is the first entry after the header, so the new recipe is listed before the
        // seeded one; its title is built from the begin and end dates.
        assertEquals("2025-04-07至2025-04-11食谱", ((CookDetailItem) weeks.getItemAtPosition(1)).title);
        assertTrue(host.visibleTexts().contains("2025-04-07 至 2025-04-11"));
    }

    /**
     * A picture the server refuses (an empty file) fails the recipe's upload and ends the spinner; the
     * retry without it is posted, a post the server refuses (the account is gone) empties the grid, and
     * the pictures picked again are posted alone.
     */
    @Test
    public void recipeUploadOrPostRefusedThenPostedAgain() throws Exception {
        AppHost host = new AppHost();
        MainPubSchoolFragment school = SchoolTabTest.openSchoolTab(host, "13800000001", "Sun#Park2024");
        DetailCookActivity week = SchoolTabTest.openTile(host, school, R.id.school_cook_layout, DetailCookActivity.class);
        host.click(week.findViewById(R.id.public_head_in));
        NewCookPicActivity screen = host.runUntilTop(NewCookPicActivity.class, 5000);
        Publishing.pickDate(host, screen.findViewById(R.id.select_date1), 2025, 4, 7);
        Publishing.pickDate(host, screen.findViewById(R.id.select_date2), 2025, 4, 11);
        File empty = new File(screen.getCacheDir(), "empty.jpg");
        Files.write(empty.toPath(), new byte[0]);
        // A good photo with an empty file: the empty one fails its upload, so the whole recipe
        // fails.
        Publishing.addPhotos(host, screen, Publishing.photo("wed.jpg"), empty);
        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000));
        assertEquals("食谱上传失败", toast());

        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.addview_recycler_view);
        // Cell 1 holds the empty file; removing it leaves the good photo for the retry.
        host.click(grid.getChildAt(1).findViewById(R.id.v_selected));
        host.run(100);
        JSONObject account = AppHost.row("accounts", "account_id", 1001);
        // The change is made on the row object that AppHost.row returns and is undone below by
        // putting 1001 back.
        account.put("account_id", 0); // the server no longer finds the account
        host.click(screen.findViewById(R.id.public_head_in));
        // No spinner is watched here, so the wait ends on the failure toast itself.
        assertTrue(host.runUntil(() -> "提交失败，请检查网络".equals(toast()), 30000));
        // Gives the grid time to clear before its children are counted.
        host.run(300);
        assertEquals(1, grid.getChildCount()); // the add cell alone
        account.put("account_id", 1001);

        int seeded = count("recipes");
        // A new photo is added to the emptied grid, so it is the only picture in the next post.
        Publishing.addPhotos(host, screen, Publishing.photo("thu.jpg"));
        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(screen::isFinishing, 30000));
        assertEquals(seeded + 1, count("recipes"));
        // One picture: the photo posted in the refused attempt is not sent again.
        assertEquals(1, AppHost.last("recipes").getJSONArray("pictures").length());
    }
}
