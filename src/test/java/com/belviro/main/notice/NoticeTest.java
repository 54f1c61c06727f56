/*
 * Robolectric tests that drive the notice screens through AppHost: an account logs in, opens the
 * notice list, writes a notice, picks recipients on the picker's tabs, adds photos through
 * Publishing and publishes, and each test then checks the server's "notices" table, the views
 * shown and the latest toast. The helpers build on one another: openList starts the list directly,
 * openNew taps the list's header button, openPicker taps the recipient field, and newNoticeToClass
 * ticks one class in the class tree and confirms. Every test builds a fresh AppHost first. Some
 * tests change shared state (Macro.uploadUrl, or the server's accounts and modules tables); the
 * upload address is put back in a finally block.
 */
package com.belviro.main.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.belviro.main.AppHost.find;
import static com.belviro.main.AppHost.last;
import static com.belviro.main.AppHost.text;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.common.util.Macro;
import com.belviro.main.publish.Publishing;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Notices: the list and detail, a new notice with photos, and the recipient picker. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * The application context that openList builds its intent with.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void teacherPublishesPhotoNoticeToClassAndItsParentReadsIt() throws Exception {
        AppHost host = new AppHost();
        host.login("13800000002", "Teach@2024");
        NewAnnounceActivity write = newNoticeToClass(host, "大一班");
        type(write, "春游照片", "照片请查收。");
        addPhoto(host, write);
        host.click(write.findViewById(R.id.public_head_in));
        host.runUntilTop(ListAnnounceActivity.class, 30000);
        JSONObject notice = last("notices");
        assertEquals("春游照片", notice.getString("title"));
        // Type 2 and a single relation id are what a notice sent to the one picked class is stored
        // with.
        assertEquals(2, notice.getInt("type"));
        assertEquals("[101]", notice.getJSONArray("relation_ids").toString());
        assertEquals(1, notice.getJSONArray("pictures").length());
        // The id of the uploaded picture, kept so the detail screen's picture URLs can be matched
        // against it below.
        long picture = notice.getJSONArray("pictures").getLong(0);

        // The same host now logs in as a parent account, whose list must show the teacher's new
        // notice.
        host.login("13900000002", "Dad#2024go");
        ListAnnounceActivity list = openList(host);
        // A parent gets no publish button in the list header.
        assertEquals(View.GONE, list.findViewById(R.id.public_head_in).getVisibility());
        View row = row(list, "春游照片");
        assertNotNull("the parent of 大一班 sees the notice", row);
        ListView listView = list.findViewById(R.id.notice_dynamic_list);
        // Opens the row the way a tap does, using the row's position in the list.
        listView.performItemClick(row, listView.getPositionForView(row), 0);
        Activity detail = host.runUntilTop(DetailAnnounceActivity.class, 5000);
        host.run(300);
        assertEquals("春游照片", text(detail.findViewById(R.id.detail_announce_title)));
        assertEquals("照片请查收。", text(detail.findViewById(R.id.detail_announce_content)));
        assertEquals("李老师", text(detail.findViewById(R.id.detail_announce_publisher)));
        GridView pictures = detail.findViewById(R.id.detail_announce_pictures).findViewById(R.id.nine_gridview);
        assertEquals(1, pictures.getAdapter().getCount());
        // A cell wider than zero means the picture's grid cell was laid out.
        assertTrue("the picture shows", pictures.getChildAt(0).getWidth() > 0);
        NoticeItem shown = (NoticeItem) detail.getIntent().getSerializableExtra("item");
        // The item handed to the detail screen carries the picture's file URL, built from the
        // stored picture id.
        assertTrue(shown.picurls, shown.picurls.contains("/files/b/" + picture + "."));
    }

    @Test
    public void failedPhotoUploadDoesNotPublishAndARetryDoes() throws Exception {
        AppHost host = new AppHost();
        host.login("13800000002", "Teach@2024");
        NewAnnounceActivity write = newNoticeToClass(host, "大一班");
        type(write, "运动会", "");
        addPhoto(host, write);
        int before = AppHost.server().table("notices").length();
        // Macro.uploadUrl is a static field, so the bad address is restored in finally even if the
        // wait fails; otherwise later tests would upload to it too.
        String uploadUrl = Macro.uploadUrl;
        Macro.uploadUrl = uploadUrl + "-gone"; // the upload service answers 404
        try {
            host.click(write.findViewById(R.id.public_head_in));
            assertTrue(host.runUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()), 30000));
            // Gives any later callbacks time to run, so a notice published after the failed upload
            // would still show in the count below.
            host.run(2000);
        } finally {
            Macro.uploadUrl = uploadUrl;
        }
        assertEquals("nothing is published without its picture", before, AppHost.server().table("notices").length());
        assertEquals(write, host.top());
        // The progress view is hidden again and the writing screen stays on top, so the user can
        // try once more.
        assertEquals(View.GONE, write.findViewById(R.id.progress_record_create).getVisibility());

        // The second attempt uses the restored upload address and publishes with the picture.
        host.click(write.findViewById(R.id.public_head_in));
        host.runUntilTop(ListAnnounceActivity.class, 30000);
        assertEquals(before + 1, AppHost.server().table("notices").length());
        JSONObject notice = last("notices");
        assertEquals("运动会", notice.getString("title"));
        assertEquals(1, notice.getJSONArray("pictures").length());
    }

    @Test
    public void deletingOwnNoticeRemovesIt() throws Exception {
        AppHost host = new AppHost();
        host.login("13800000002", "Teach@2024");
        ListAnnounceActivity list = openList(host);
        ListView listView = list.findViewById(R.id.notice_dynamic_list);

        View others = row(list, "教师例会"); // published by 王园长: no delete prompt
        // getLatestDialog returns the last dialog shown, so the same object after the long press
        // means no new dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(listView, others);
        assertTrue(ShadowDialog.getLatestDialog() == before);

        longPress(listView, row(list, "大一班春游"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        host.click(dialog.findViewById(R.id.btn_sure));
        // Waits until the server's row with business_id 602 has been removed.
        assertTrue(host.runUntil(() -> AppHost.row("notices", "business_id", 602) == null, 10000));
        host.run(300);
        // The list drops the deleted notice while the other publisher's notice stays.
        assertNull(row(list, "大一班春游"));
        assertNotNull(row(list, "教师例会"));
    }

    @Test
    public void publishRefusesMissingRecipientOrTitleAndPickerReturnsTickedTeachers() throws Exception {
        AppHost host = new AppHost();
        // Adds a fourth teacher to school 1, so the teachers tab lists 李, 王, 张 and 赵: four rows
        // under three letter headers, since 张 and 赵 share Z.
        AppHost.server().table("accounts").put(new JSONObject()
                .put("account_id", 2009).put("name", "赵老师").put("app_type", 2).put("school_id", 1));
        host.login("13800000002", "Teach@2024");
        NewAnnounceActivity write = openNew(host);
        int before = AppHost.server().table("notices").length();
        type(write, "教研活动", "");
        host.click(write.findViewById(R.id.public_head_in));
        // With no recipient picked, publish stops at this toast before anything is sent.
        assertEquals("请选择通知对象", ShadowToast.getTextOfLatestToast());

        NewAnnounceSelectActivity picker = openPicker(host, write);
        TabLayout tabs = picker.findViewById(R.id.new_announce_tabLayout);
        // Tab 1 is the teachers page; page() finds its fragment by title.
        tabs.getTabAt(1).select();
        host.run(300);
        AnnouncePersonFragment teachers = (AnnouncePersonFragment) page(picker, "老师");
        ListView rows = teachers.getView().findViewById(R.id.item_announce_listView);
        assertEquals(4, rows.getCount());
        assertEquals("one letter header each for L, W and Z", 3, visibleHeaders(rows));
        host.click(teachers.getView().findViewById(R.id.item_announce_checkBox_selectAll));
        host.run(200);
        // Select-all ticks all four rows; tapping 王园长 afterwards unticks that row alone.
        assertEquals(4, ticked(rows).size());
        View wang = find(rows, "王园长");
        rows.performItemClick(wang, rows.getPositionForView(wang), 0);
        host.run(200);
        assertEquals("[李老师, 张老师, 赵老师]", ticked(rows).toString());
        host.click(picker.findViewById(R.id.public_head_in));
        host.runUntilTop(NewAnnounceActivity.class, 5000);
        // The picked names come back to the writing screen joined by commas.
        assertEquals("李老师,张老师,赵老师", text(write.findViewById(R.id.pubinfo_name_value)));

        // An empty title is refused with a toast, and a second later the server still holds no new
        // notice.
        type(write, "", "");
        host.click(write.findViewById(R.id.public_head_in));
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        host.run(1000);
        assertEquals(before, AppHost.server().table("notices").length());

        type(write, "教研活动", "");
        host.click(write.findViewById(R.id.public_head_in));
        host.runUntilTop(ListAnnounceActivity.class, 15000);
        JSONObject notice = last("notices");
        // Type 5 with the ticked teachers' account ids, 2009 being the account added at the top of
        // this test.
        assertEquals(5, notice.getInt("type"));
        assertEquals("[2001,2002,2009]", notice.getJSONArray("relation_ids").toString());
    }

    @Test
    public void groupTabPromptsUntilAGroupIsTickedThenReturnsIt() throws Exception {
        AppHost host = new AppHost();
        host.login("13800000002", "Teach@2024");
        NewAnnounceActivity write = openNew(host);
        NewAnnounceSelectActivity picker = openPicker(host, write);
        TabLayout tabs = picker.findViewById(R.id.new_announce_tabLayout);
        // Tab 3 is the groups page, checked by its title.
        tabs.getTabAt(3).select();
        assertEquals("分组", tabs.getTabAt(3).getText().toString());
        // Confirming before the groups arrive gives the 请选择分组 prompt and leaves the picker open.
        host.click(picker.findViewById(R.id.public_head_in)); // before the groups have loaded
        assertEquals("请选择分组", ShadowToast.getTextOfLatestToast());
        assertEquals(picker, host.top());

        View groups = page(picker, "分组").getView();
        // Waits until the group tree has loaded from the server.
        assertTrue(host.runUntil(() -> find(groups, "全部分组") != null, 10000));
        // Tapping a row's parent view opens that branch: first 全部分组, then 教师分组, and then the
        // checkbox of 语言教研组 ticks that group.
        host.click((View) find(groups, "全部分组").getParent());
        host.click((View) find(groups, "教师分组").getParent());
        host.run(300);
        host.click(((View) find(groups, "语言教研组").getParent()).findViewById(R.id.item_announce_checkBox));
        host.click(picker.findViewById(R.id.public_head_in));
        host.runUntilTop(NewAnnounceActivity.class, 5000);
        assertEquals("语言教研组", text(write.findViewById(R.id.pubinfo_name_value)));
        type(write, "教研组会议", "");
        host.click(write.findViewById(R.id.public_head_in));
        host.runUntilTop(ListAnnounceActivity.class, 15000);
        JSONObject notice = last("notices");
        // Type 6 with the single ticked group's id.
        assertEquals(6, notice.getInt("type"));
        assertEquals("[11]", notice.getJSONArray("relation_ids").toString());
    }

    @Test
    public void photoNoticeTheServerRefusedIsPublishedOnTheNextTry() throws Exception {
        AppHost host = new AppHost();
        host.login("13800000002", "Teach@2024");
        NewAnnounceActivity write = newNoticeToClass(host, "大一班");
        // A title of only spaces gets through to the point where the progress view shows; once it
        // hides, the 标题不能为空 toast is the latest.
        type(write, "  ", "");
        addPhoto(host, write);
        host.click(write.findViewById(R.id.public_head_in));
        View progress = write.findViewById(R.id.progress_record_create);
        assertTrue(host.runUntil(() -> progress.getVisibility() == View.GONE, 30000));
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        // The next try with a real title publishes with the one picture added before.
        type(write, "运动会", "");
        host.click(write.findViewById(R.id.public_head_in));
        host.runUntilTop(ListAnnounceActivity.class, 15000);
        assertEquals(1, last("notices").getJSONArray("pictures").length());
    }

    /** A photo that cannot be compressed, then one the server refuses (empty), each end the publish with a message. */
    @Test
    public void brokenOrEmptyPhotoEndsThePublish() throws Exception {
        AppHost host = new AppHost();
        host.login("13800000002", "Teach@2024");
        NewAnnounceActivity write = newNoticeToClass(host, "大一班");
        type(write, "运动会", "");
        int before = AppHost.server().table("notices").length();
        // 300 KiB of seeded random bytes saved as a jpg; seed 7 gives the same bytes on every run.
        byte[] noise = new byte[300 * 1024];
        new Random(7).nextBytes(noise);
        File broken = new File(write.getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), noise);
        File empty = new File(write.getCacheDir(), "empty.jpg");
        // A zero-byte file used for the second attempt.
        Files.write(empty.toPath(), new byte[0]);
        View progress = write.findViewById(R.id.progress_record_create);

        Publishing.addPhotos(host, write, broken);
        host.click(write.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(() -> progress.getVisibility() == View.GONE, 10000));
        // The undecodable file ends the publish with 图片处理失败 and hides the progress view.
        assertEquals("图片处理失败", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = write.findViewById(R.id.addview_recycler_view);
        host.click(grid.getChildAt(0).findViewById(R.id.v_selected));
        Publishing.addPhotos(host, write, empty);
        host.click(write.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(() -> progress.getVisibility() == View.GONE, 10000));
        // The empty file ends it with 图片上传失败, and neither attempt added a notice.
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppHost.server().table("notices").length());
    }

    @Test
    public void leavingThePickerBeforeTheGroupsAnswer() throws Exception {
        AppHost host = new AppHost();
        host.login("13800000002", "Teach@2024");
        NewAnnounceActivity write = openNew(host);
        NewAnnounceSelectActivity picker = openPicker(host, write);
        // Holding the server's monitor keeps its answer back (as the comment says) while the
        // groups tab is opened and the picker is left; the answer can only arrive afterwards.
        synchronized (AppHost.server()) { // the server answers nothing until the picker is gone
            ((TabLayout) picker.findViewById(R.id.new_announce_tabLayout)).getTabAt(3).select();
            host.click(picker.findViewById(R.id.public_head_back));
            host.runUntilTop(NewAnnounceActivity.class, 5000);
        }
        // Lets the late answer to the group request arrive; the writing screen must still be on
        // top.
        host.run(2000);
        assertEquals(write, host.top());
    }

    @Test
    public void pickerWithoutNoticeKindsIgnoresConfirm() throws Exception {
        AppHost host = new AppHost();
        // Empties the children of every tAnnounce module under any top-level module before login,
        // so the picker has no notice kinds to offer.
        JSONArray modules = AppHost.server().table("modules");
        for (int i = 0; i < modules.length(); i++) {
            JSONArray children = modules.getJSONObject(i).optJSONArray("children");
            for (int k = 0; children != null && k < children.length(); k++) {
                if ("tAnnounce".equals(children.getJSONObject(k).optString("identify"))) {
                    children.getJSONObject(k).put("children", new JSONArray());
                }
            }
        }
        host.login("13800000002", "Teach@2024");
        NewAnnounceSelectActivity picker = openPicker(host, openNew(host));
        host.click(picker.findViewById(R.id.public_head_in));
        // Confirming with no kinds does nothing; the picker stays on top.
        host.run(300);
        assertEquals(picker, host.top());
    }


    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T open(AppHost host, View view, Class<T> cls) {
        // Taps the view and waits up to ten seconds for an activity of the given class to come to
        // the top.
        host.click(view);
        return host.runUntilTop(cls, 10000);
    }

    /** Opens the notice list as the personal tab's 通知 button does. */
    private ListAnnounceActivity openList(AppHost host) {
        Intent intent = new Intent(app, ListAnnounceActivity.class);
        // Uses the same flag and pageTitle extra as the personal tab's button.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("pageTitle", "通知");
        ListAnnounceActivity list = (ListAnnounceActivity) host.start(intent, -1);
        // Waits up to ten seconds for either of two known notice titles, so the list has loaded
        // before tests look for rows.
        assertTrue(host.runUntil(() -> row(list, "合唱队加练") != null || row(list, "大一班春游") != null, 10000));
        return list;
    }

    private NewAnnounceActivity openNew(AppHost host) {
        return open(host, openList(host).findViewById(R.id.public_head_in), NewAnnounceActivity.class);
    }

    private NewAnnounceSelectActivity openPicker(AppHost host, NewAnnounceActivity write) {
        NewAnnounceSelectActivity picker = open(host, write.findViewById(R.id.pubinfo_name_value),
                NewAnnounceSelectActivity.class);
        // Gives the picker's tabs time to load their data.
        host.run(1500);
        return picker;
    }

    /** Opens a new notice and picks one class in the class tree (全部班级 > grade > class). */
    private NewAnnounceActivity newNoticeToClass(AppHost host, String className) {
        NewAnnounceActivity write = openNew(host);
        NewAnnounceSelectActivity picker = openPicker(host, write);
        View page = page(picker, "班级").getView();
        // Opens 全部班级 and the 大班 grade before ticking the class, so className must be a class under
        // 大班.
        host.click((View) find(page, "全部班级").getParent());
        host.click((View) find(page, "大班").getParent());
        host.run(300);
        host.click(((View) find(page, className).getParent()).findViewById(R.id.item_announce_checkBox));
        host.click(picker.findViewById(R.id.public_head_in));
        host.runUntilTop(NewAnnounceActivity.class, 5000);
        // The picked class name shows in the recipient field.
        assertEquals(className, text(write.findViewById(R.id.pubinfo_name_value)));
        return write;
    }

    /** Adds one picture: the add cell, the sheet's 图片, then the system picker's answer. */
    private void addPhoto(AppHost host, NewAnnounceActivity write) throws Exception {
        Publishing.addPhotos(host, write, Publishing.photo("notice-photo.jpg"));
        // mPathShow holding one path confirms the picture was added.
        assertEquals(1, write.mPathShow.size());
    }

    private static void type(NewAnnounceActivity write, String title, String content) {
        ((EditText) write.findViewById(R.id.pubinfo_title_value)).setText(title);
        ((EditText) write.findViewById(R.id.pubinfo_content_value)).setText(content);
    }

    /**
     * Searches the picker's fragments for the AnnounceBaseFragment whose title matches, and fails
     * the test if none does.
     */
    private static Fragment page(NewAnnounceSelectActivity picker, String title) {
        for (Fragment f : ((FragmentActivity) picker).getSupportFragmentManager().getFragments()) {
            if (f instanceof AnnounceBaseFragment && title.equals(((AnnounceBaseFragment) f).title)) return f;
        }
        throw new AssertionError("no page " + title);
    }

    private static void longPress(ListView list, View row) {
        // Calls the list's long-click listener directly, with the row's position and the adapter's
        // id for it.
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Counts only the rows laid out as child views, not every row of the adapter.
     */
    private static int visibleHeaders(ListView rows) {
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.title_text).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /**
     * Collects the names of the laid-out rows whose person checkbox is ticked, in list order.
     */
    private static List<String> ticked(ListView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.item_announce_person_checkBox)).isChecked()) {
                names.add(text(row.findViewById(R.id.item_tv_name)));
            }
        }
        return names;
    }

    /** The text view of the screen that shows the text (in a list: a view of its row), or null. */
    private static View row(Activity activity, String text) {
        // Searches the whole window, from the decor view down.
        return find(activity.getWindow().getDecorView(), text);
    }
}
