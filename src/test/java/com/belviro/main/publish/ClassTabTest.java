/*
 * Robolectric tests of the class tab's tiles (timetable, homework, class space), the posts made
 * through its publish chooser and the school tab's post. Each test logs in through its own AppHost
 * and works through screens, dialogs and toasts. It then checks the rows the test server's tables
 * hold. tile and choose open a screen and wait for it to be on top. record drives the video
 * recorder with Robolectric's ShadowMediaRecorder and ShadowMediaMetadataRetriever, and writes the
 * clip file by hand. items counts adapter rows without headers or footers, and row finds a shown
 * row by its text.
 */
package com.belviro.main.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import static com.belviro.main.AppHost.text;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.MainActivity;
import com.belviro.main.activity.MainClassSpaceFragment;
import com.belviro.main.activity.NewCourseActivity;
import com.belviro.main.activity.NewSubCourseActivity;
import com.belviro.main.activity.RecordActivity;
import com.belviro.main.activity.video.VideoActivity;
import com.belviro.main.activity.video.VideoRecordActivity;
import com.belviro.main.albumn.AlbumnItem;
import com.belviro.main.albumn.ClassSpaceActivity;
import com.belviro.main.course.DetailCourseActivity;
import com.belviro.main.course.ListCourseActivity;
import com.belviro.main.homework.ListHomeWorkActivity;
import com.belviro.main.model.BaseItem;
import com.belviro.main.school.ActivityDeleteConfirmActivity;
import com.belviro.main.school.MainPubSchoolFragment;
import com.belviro.main.setting.Steps;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The class tab's timetable, homework and class space, and the posts of the publish chooser and the school tab. */
@RunWith(RobolectricTestRunner.class)
public class ClassTabTest {

    /**
     * One host per test, since JUnit makes a new instance for each test method.
     */
    private final AppHost host = new AppHost();

    /** Staff see the newest timetable with its slots, its history, and delete it: the older one shows. */
    @Test
    public void teacherSeesTimetableHistoryAndDeletesIt() {
        Activity main = host.login("13800000002", "Teach@2024");
        Activity detail = tile(main, "课程表", DetailCourseActivity.class);
        TextView date = (TextView) detail.findViewById(R.id.detail_course_date);
        // Polls for up to 10 s until the date label reads the newest week's range, rather than
        // reading it once while it may still be empty.
        assertTrue(host.runUntil(() -> "2024-05-13 至 2024-05-17".equals(text(date)), 10000));
        assertTrue(host.visibleTexts().contains("08:30-09:10  语言"));
        assertTrue(host.visibleTexts().contains("09:30-10:10  音乐"));

        host.click(detail.findViewById(R.id.public_head_in)); // 历史
        Activity history = host.runUntilTop(ListCourseActivity.class, 5000);
        ListView rows = (ListView) history.findViewById(R.id.cook_dynamic_list);
        assertEquals(2, rows.getCount());
        assertTrue(host.visibleTexts().contains("2024-05-06 至 2024-05-10"));
        // Two timetables are listed and the row at index 1 is the older one; opening it shows its
        // own range.
        rows.performItemClick(rows.getChildAt(1), 1, 1); // the older one
        Activity older = host.runUntilTop(DetailCourseActivity.class, 5000);
        assertEquals("2024-05-06 至 2024-05-10", text(older.findViewById(R.id.detail_course_date)));
        // Finishing both screens brings the first detail screen back on top, and the delete button
        // is tapped there.
        older.finish();
        history.finish();

        host.runUntil(() -> host.top() == detail, 5000);
        host.click(detail.findViewById(R.id.detail_course_delete));
        host.click(host.runUntilTop(ActivityDeleteConfirmActivity.class, 5000).findViewById(R.id.btn_apply));
        // After the delete, the same date view shows the older timetable, row 851 is gone and its
        // slot line no longer shows.
        assertTrue(host.runUntil(() -> "2024-05-06 至 2024-05-10".equals(text(date)), 10000));
        assertNull(AppHost.row("timetables", "course_id", 851));
        assertFalse(host.visibleTexts().contains("08:30-09:10  语言"));
    }

    /**
     * The chooser's timetable takes a slot from the slot form (a begin time after the end is refused);
     * an end date before the begin is refused; the timetable tile then shows it.
     */
    @Test
    public void teacherPublishesTimetableWithSlot() throws Exception {
        Activity main = host.login("13800000002", "Teach@2024");
        Activity screen = choose(main, 0, NewCourseActivity.class);
        // The end date is picked before the begin date so that publishing is refused further down.
        Publishing.pickDate(host, screen.findViewById(R.id.select_date1), 2025, 3, 10);
        Publishing.pickDate(host, screen.findViewById(R.id.select_date2), 2025, 3, 3);
        host.click(screen.findViewById(R.id.imageview_add));
        Publishing.pick(host, Publishing.photo("week.jpg"));

        host.click(screen.findViewById(R.id.new_course_add));
        Activity slot = host.runUntilTop(NewSubCourseActivity.class, 5000);
        // The slot form is opened in add mode, with extra "add" set to 1.
        assertEquals(1, slot.getIntent().getIntExtra("add", 0));
        ((TextView) slot.findViewById(R.id.courese_content)).setText("手工课");
        Publishing.pickTime(host, slot.findViewById(R.id.begin_time_value), 10, 30);
        // An end of 10:15 against a begin of 10:30 is refused by toast, and the form stays open.
        // An end of 11:05 is accepted and the slot comes back to the timetable screen.
        Publishing.pickTime(host, slot.findViewById(R.id.end_time_value), 10, 15);
        host.click(slot.findViewById(R.id.publish_courese));
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(slot.isFinishing());
        Publishing.pickTime(host, slot.findViewById(R.id.end_time_value), 11, 5);
        host.click(slot.findViewById(R.id.publish_courese));
        host.runUntil(() -> host.top() == screen, 5000);
        // Slot lines read "begin-end", then two spaces and the content, e.g. "10:30-11:05  手工课".
        assertTrue(host.visibleTexts().contains("10:30-11:05  手工课"));

        // Counted before the refused publish, to prove no timetables row was written.
        int seeded = AppHost.server().table("timetables").length();
        host.click(screen.findViewById(R.id.public_head_in));
        assertEquals("开始时间大于结束时间，请重新设置", ShadowToast.getTextOfLatestToast());
        host.run(500);
        assertEquals(seeded, AppHost.server().table("timetables").length());
        Publishing.pickDate(host, screen.findViewById(R.id.select_date2), 2025, 3, 14);
        // a picture the server refuses (an empty file) ends the spinner with the failure
        File empty = new File(screen.getCacheDir(), "empty.jpg");
        Files.write(empty.toPath(), new byte[0]);
        host.click(screen.findViewById(R.id.v_selected));
        host.click(screen.findViewById(R.id.imageview_add));
        Publishing.pick(host, empty);
        host.click(screen.findViewById(R.id.public_head_in));
        // Waits on the latest dialog rather than a fixed delay, for up to 20 s.
        assertTrue(host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000));
        assertEquals("图片提交失败，请检查网络", ShadowToast.getTextOfLatestToast());
        host.click(screen.findViewById(R.id.v_selected));
        host.click(screen.findViewById(R.id.imageview_add));
        Publishing.pick(host, Publishing.photo("week.jpg"));
        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(screen::isFinishing, 20000));
        // The last timetables row holds the slot as the first entry of its items, with belong 1.
        JSONObject course = AppHost.last("timetables").getJSONArray("items").getJSONObject(0);
        assertEquals("手工课", course.getString("content"));
        assertEquals(1, course.getInt("belong"));

        host.runUntil(() -> host.top() == main, 5000);
        Activity detail = tile(main, "课程表", DetailCourseActivity.class);
        TextView date = (TextView) detail.findViewById(R.id.detail_course_date);
        assertTrue(host.runUntil(() -> "2025-03-10 至 2025-03-14".equals(text(date)), 10000));
        assertTrue(host.visibleTexts().contains("10:30-11:05  手工课"));
    }

    /** The homework tile pages the class's homework; a teacher may delete her own and no one else's. */
    @Test
    public void teacherPagesHomeworkAndDeletesHerOwn() {
        Activity main = host.login("13800000002", "Teach@2024");
        ListView list = (ListView) tile(main, "作业", ListHomeWorkActivity.class).findViewById(R.id.school_item_list);
        // The first page holds 10 items, counted without the list's header and footer.
        assertTrue(host.runUntil(() -> items(list) == 10, 10000));
        View first = row(list, R.id.school_item_title, "观察植物");
        assertEquals("和家长一起观察一种植物。", text(first.findViewById(R.id.school_item_content)));
        assertTrue(text(first.findViewById(R.id.school_item_publisher)).startsWith("李老师"));

        list.setSelection(list.getCount() - 1);
        host.run(300);
        // The footer's hint text sits two levels below the clickable footer view, so its
        // grandparent is clicked to load the next page, making 11 items.
        host.click((View) list.findViewById(R.id.xlistview_footer_hint_textview).getParent().getParent());
        assertTrue(host.runUntil(() -> items(list) == 11, 10000));
        host.run(300);
        View other = row(list, R.id.school_item_title, "安全教育");
        assertTrue(text(other.findViewById(R.id.school_item_publisher)).startsWith("王园长"));
        // A homework entry by someone else shows no delete button to this teacher.
        assertEquals(View.GONE, other.findViewById(R.id.school_item_delete).getVisibility());

        // Scrolls back to the top so the row to delete is attached again before row searches the
        // shown children.
        list.setSelection(0);
        host.run(300);
        host.click(row(list, R.id.school_item_title, "观察植物").findViewById(R.id.school_item_delete));
        host.click(host.runUntilTop(ActivityDeleteConfirmActivity.class, 5000).findViewById(R.id.btn_apply));
        host.runUntilTop(ListHomeWorkActivity.class, 5000);
        // After the delete, 10 items remain and a different title sits at position 1; homework row
        // 701 is gone from the server.
        assertTrue(host.runUntil(() -> items(list) == 10
                && "认识形状".equals(((BaseItem) list.getItemAtPosition(1)).title), 10000));
        assertNull(AppHost.row("homework", "homework_id", 701));
    }

    /** The chooser's class space post with a recorded video shows in the class space, plays, and its owner deletes it. */
    @Test
    public void teacherPostsRecordedVideoToClassSpace() throws Exception {
        Activity main = host.login("13800000002", "Teach@2024");
        // Position 2 of the publish chooser opens the recording screen for a class space post.
        RecordActivity screen = choose(main, 2, RecordActivity.class);
        ((EditText) screen.findViewById(R.id.edittext_record)).setText("我们的早操");
        View grid = screen.findViewById(R.id.addview_recycler_view);
        // The first cell of the picture grid opens a sheet; its 视频 item starts the video recorder.
        host.click(((ViewGroup) grid).getChildAt(0).findViewById(R.id.iv_photo));
        host.click(AppHost.find(ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items), "视频"));
        record(host.runUntilTop(VideoRecordActivity.class, 5000), true);
        host.runUntil(() -> host.top() == screen, 5000);
        // A readable frame becomes the video's cover, so exactly one path is shown.
        assertEquals(1, screen.mPathShow.size()); // the video's cover

        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(screen::isFinishing, 20000));
        JSONObject post = AppHost.last("posts");
        // A class space post has type 8 and reference 101, and the cover is its one picture.
        assertEquals(8, post.getInt("type"));
        assertEquals(101, post.getLong("reference_id"));
        assertEquals(1, post.getJSONArray("pictures").length());
        // The URL the player must receive: server base, "/files/b/", the post's video id and
        // ".mp4".
        String video = AppHost.server().getBaseUrl() + "/files/b/" + post.getLong("video") + ".mp4";

        host.runUntil(() -> host.top() == main, 5000);
        ListView list = (ListView) tile(main, "班级空间", ClassSpaceActivity.class).findViewById(R.id.school_item_list);
        assertTrue(host.runUntil(() -> items(list) == 2, 10000));
        View card = row(list, R.id.item_babyshow_title, "我们的早操");
        // Tapping the player's thumbnail opens the video screen, whose "url" extra must equal that
        // URL.
        host.click(((JCVideoPlayerStandard) card.findViewById(R.id.video_player)).thumbImageView);
        assertEquals(video, host.runUntilTop(VideoActivity.class, 5000).getIntent().getStringExtra("url"));
        host.top().finish();

        host.runUntilTop(ClassSpaceActivity.class, 5000);
        // The author's own card offers delete; after confirming, one item remains and the post's
        // row is gone.
        host.click(row(list, R.id.item_babyshow_title, "我们的早操").findViewById(R.id.item_babyshow_layoutdelete));
        host.click(host.runUntilTop(ActivityDeleteConfirmActivity.class, 5000).findViewById(R.id.btn_apply));
        assertTrue(host.runUntil(() -> items(list) == 1, 10000));
        assertNull(AppHost.row("posts", "message_id", post.getLong("message_id")));
    }

    /** A clip whose frame cannot be read comes back without a cover and is posted. */
    @Test
    public void recordedClipWithoutAFrameIsPostedWithoutCover() throws Exception {
        Activity main = host.login("13800000002", "Teach@2024");
        RecordActivity screen = choose(main, 2, RecordActivity.class);
        View grid = screen.findViewById(R.id.addview_recycler_view);
        host.click(((ViewGroup) grid).getChildAt(0).findViewById(R.id.iv_photo));
        host.click(AppHost.find(ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items), "视频"));
        // Recording without a frame leaves no cover, so the post goes out with no pictures but
        // still with a video id above zero.
        record(host.runUntilTop(VideoRecordActivity.class, 5000), false);
        assertTrue(host.runUntil(() -> host.top() == screen, 5000));
        assertTrue(screen.mPathShow.isEmpty());

        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(screen::isFinishing, 20000));
        JSONObject post = AppHost.last("posts");
        assertEquals(0, post.getJSONArray("pictures").length());
        assertTrue(post.getLong("video") > 0);
    }

    /** A parent reads the class space and the timetable, and may delete neither. */
    @Test
    public void parentReadsClassSpaceAndTimetable() {
        // A parent sees the one class space post with its author's name, but no delete button
        // there or on the timetable.
        Activity main = host.login("13900000001", "Parent@88");
        ListView list = (ListView) tile(main, "班级空间", ClassSpaceActivity.class).findViewById(R.id.school_item_list);
        assertTrue(host.runUntil(() -> items(list) == 1, 10000));
        host.run(300);
        View card = row(list, R.id.item_babyshow_title, "今天的手工课");
        assertEquals("李老师", text(card.findViewById(R.id.item_babyshow_name)));
        assertEquals(View.GONE, card.findViewById(R.id.item_babyshow_layoutdelete).getVisibility());
        host.top().finish();

        host.runUntil(() -> host.top() == main, 5000);
        Activity detail = tile(main, "课程表", DetailCourseActivity.class);
        assertTrue(host.runUntil(() -> host.visibleTexts().contains("08:30-09:10  语言"), 10000));
        assertEquals(View.GONE, detail.findViewById(R.id.detail_course_delete).getVisibility());
    }

    /** The school tab's 发布 posts text and a photo to the school feed, which shows it at the top. */
    @Test
    public void teacherPostsToSchoolFeed() throws Exception {
        MainActivity main = (MainActivity) host.login("13800000002", "Teach@2024");
        // Tab 0 is the school tab, whose head action opens the same RecordActivity for a school
        // post.
        main.mTabHost.setCurrentTab(0);
        host.run(1000);
        View school = AppHost.fragment(main, MainPubSchoolFragment.class).getView();
        host.click(school.findViewById(R.id.public_head_in));
        RecordActivity screen = host.runUntilTop(RecordActivity.class, 5000);
        host.click(screen.findViewById(R.id.public_head_in));
        // Publishing with no text is refused by toast before anything is sent.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edittext_record)).setText("操场的新滑梯");
        Publishing.addPhotos(host, screen, Publishing.photo("slide.jpg"));
        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(screen::isFinishing, 20000));
        // The screen finishes with RESULT_OK, and the post is saved with type 7 and one picture.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject post = AppHost.last("posts");
        assertEquals(7, post.getInt("type"));
        assertEquals(1, post.getJSONArray("pictures").length());

        ListView feed = (ListView) school.findViewById(R.id.listview_school_fragment);
        // The new post must be the first item after the feed's header views once the main screen
        // is back on top.
        assertTrue(host.runUntil(() -> host.top() == main && "操场的新滑梯".equals(
                ((AlbumnItem) feed.getItemAtPosition(feed.getHeaderViewsCount())).title), 10000));
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the class tab's tile of that name and returns the screen it opens. */
    private <T extends Activity> T tile(Activity main, String name, Class<T> screen) {
        // The fragment's tag doubles as the tab tag that Steps.tapModule takes.
        String classTab = AppHost.fragment(main, MainClassSpaceFragment.class).getTag();
        Steps.tapModule(host, (MainActivity) main, classTab, name);
        return host.runUntilTop(screen, 10000);
    }

    /** Opens the class tab's publish chooser (a touch on the word on its button) and taps its entry at the position. */
    private <T extends Activity> T choose(Activity main, int position, Class<T> screen) throws Exception {
        MainClassSpaceFragment tab = AppHost.fragment(main, MainClassSpaceFragment.class);
        ((MainActivity) main).mTabHost.setCurrentTabByTag(tab.getTag());
        host.run(300);
        host.screenshot(new File("target/screenshots/class_tab.png"));
        // A touch on the 发布 word rather than a click on an id; the chooser then shows as a dialog
        // holding a grid.
        host.touch(AppHost.find(tab.getView(), "发布"));
        GridView choices = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.publish_grid);
        // The position picks the entry: 0 opens the timetable form, 2 the recording screen.
        choices.performItemClick(choices.getChildAt(position), position, position);
        return host.runUntilTop(screen, 10000);
    }

    /** Records a clip of two seconds (the progress runs to 180 s; its timer stops with the recording) and takes it. */
    private void record(Activity recorder, boolean frame) throws Exception {
        // The progress bar's maximum is 180, matching the 180 s limit of a clip.
        assertEquals(180, ((ProgressBar) recorder.findViewById(R.id.progress_video)).getMax());
        // The first tap on the record button starts recording; the second stops it once the label
        // reads 00:02.
        host.click(recorder.findViewById(R.id.btn_video));
        // The recorder is read from the activity's "mediaRecorder" field so that its shadow can
        // give the output path.
        ShadowMediaRecorder shadow = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mediaRecorder"));
        TextView progress = (TextView) recorder.findViewById(R.id.textview_video_progress);
        assertTrue(host.runUntil(() -> "00:02".equals(text(progress)), 10000));
        host.click(recorder.findViewById(R.id.btn_video));
        // The wait fails if a timer thread is still alive 3 s after recording stops.
        assertTrue("the timer stops with the recording", host.runUntil(() -> !timerRunning(), 3000));
        // The output file is written by hand, 4096 zero bytes, so that a file exists at the path
        // the recorder was given.
        Files.write(new File(shadow.getOutputPath()).toPath(), new byte[4096]);
        // Registers a 320x240 bitmap as the frame at time 30000 for that path, so a frame read at
        // that time finds one. With frame false nothing is registered and no frame can be read.
        if (frame) ShadowMediaMetadataRetriever.addFrame(shadow.getOutputPath(), 30000,
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // btnNext hands the clip back to the screen that opened the recorder.
        host.click(recorder.findViewById(R.id.btnNext));
    }

    /**
     * Scans every live thread of the JVM for one whose class name ends with the recorder's
     * TimerThread binary name.
     */
    private static boolean timerRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().endsWith("VideoRecordActivity$TimerThread")) return true;
        }
        return false;
    }

    /**
     * Adapter count minus header and footer views. For example, 12 entries with one header and one
     * footer give 10 items.
     */
    private static int items(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The shown row whose text view of that id reads the text. */
    private static View row(ListView list, int id, String text) {
        // Only children attached to the list are searched, so a row outside the shown part must be
        // scrolled in first.
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(id);
            if (t != null && text.equals(text(t))) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }
}
