/*
 * Tests MainActivity after a real login through AppHost: its tabs against the server's modules
 * table, push notices handed to it as new intents, and the update dialog's download path. Each
 * test builds its own AppHost. The helpers build expected tabs and web URLs from the server's
 * modules table, so the expectations follow the test data and not fixed lists. Notices are made by
 * writing a Parcel in the field order that PushNoticeInfo.CREATOR reads.
 */
package com.belviro.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Parcel;
import android.widget.TabWidget;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.common.util.ShareUtil;
import com.belviro.main.new_web_modular.NewWebModularActivity;
import com.belviro.main.notice.ListAnnounceActivity;
import com.belviro.main.notice.PushNoticeInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * shadowOf(app) on this object records the activities the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void teacherTabsFollowTheModuleListAndBackOnSchoolGoesHome() {
        AppHost host = new AppHost();
        MainActivity main = (MainActivity) host.login("13800000002", "Teach@2024");
        // Role 2 is the teacher's appType, as asserted in LoginTest.
        assertTabs(host, main, 2);

        // Tab 0 must be tNavSchool. Back pressed there starts the home screen instead of finishing
        // MainActivity.
        host.click(main.mTabHost.getTabWidget().getChildTabViewAt(0));
        assertEquals("tNavSchool", main.mTabHost.getCurrentTabTag());
        main.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void noticeOpensItsScreenAndOneWithoutAScreenStartsNothing() {
        AppHost host = new AppHost();
        MainActivity main = (MainActivity) host.login("13800000002", "Teach@2024");

        // tCourse is a module of the teacher that no notice case names: nothing may be started
        shadowOf(app).checkActivities(true);
        deliver(host, notice(2, 0, "tCourse"));
        host.run(500);
        assertSame(main, host.top());
        shadowOf(app).checkActivities(false);

        deliver(host, notice(2, 0, "tAnnounce"));
        host.runUntilTop(ListAnnounceActivity.class, 5000);
    }

    @Test
    public void parentNoticeOpensTheWebModuleButNotAVipOnlyOne() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = (MainActivity) host.login("13900000001", "Parent@88");

        // This notice must leave MainActivity on top after 500 ms, so it opens no screen.
        deliver(host, notice(3, 5001, "sYuanGaoFen"));
        host.run(500);
        assertSame(main, host.top());

        deliver(host, notice(3, 5001, "sConsumptionManager"));
        NewWebModularActivity web = host.runUntilTop(NewWebModularActivity.class, 5000);
        // The expected URL is the server's base URL plus the web_url of the module, found anywhere
        // in the module tree by module().
        assertEquals(AppHost.server().getBaseUrl() + module(AppHost.server().table("modules"), "sConsumptionManager")
                .optString("web_url"), web.getIntent().getStringExtra("url"));
    }

    @Test
    public void noticeForAnotherRoleLogsInAgain() {
        AppHost host = new AppHost();
        host.login("13800000002", "Teach@2024");

        // Opened from the notice, MainActivity finishes in onCreate; the system then destroys it
        // without starting it.
        Intent intent = new Intent(app, MainActivity.class).putExtra("notice", notice(3, 5001, "sAnnounce"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
        // Destroying the activity after create matches what the system does to an activity that
        // finished in onCreate.
        controller.destroy();

        // peek leaves the intent in the queue, so the Login it describes can still be started by
        // host.runUntilTop.
        Intent login = shadowOf(app).peekNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("sAnnounce", ((PushNoticeInfo) login.getParcelableExtra("notice")).getIdentify());
        // The notice's role and student are stored, so the second login uses them.
        assertEquals(3, ShareUtil.getInstance().getInt("appType"));
        assertEquals(Long.valueOf(5001), ShareUtil.getInstance().getLong("studentId"));
        // Login signs the stored account in again, as a parent: the teacher's account has no such role
        host.runUntilTop(Login.class, 5000);
        assertTrue(host.runUntil(() -> app.getString(R.string.account_info_null)
                .equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndItsApkReachesTheInstaller() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = (MainActivity) host.login("13800000002", "Teach@2024");
        JSONObject version = AppHost.server().table("versions").getJSONObject(0);
        // The update dialog depends on the server's version_num being above the installed
        // versionCode.
        assertTrue(version.getInt("version_num")
                > app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        // the update and the installed app are signed with the same release key
        File apk = new File(main.getSDPath(main), main.getString(R.string.app_name) + ".apk");
        Signature release = host.parseArchive(AppHost.server().getBaseUrl() + "/download/" + version.getString("file"),
                apk.getAbsolutePath());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{release};

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您有新版本需要更新", AppHost.text(dialog.findViewById(R.id.dialog_title)));
        assertEquals(version.getString("release_note"), AppHost.text(dialog.findViewById(R.id.dialog_msg)));

        host.click(dialog.findViewById(R.id.btn_sure));
        // Waits until host.elsewhere records an intent; the first one must be the installer's.
        assertTrue(host.runUntil(() -> !host.elsewhere.isEmpty(), 10000));
        Intent installer = host.elsewhere.get(0);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // MainActivity finishes once it hands the archive to the installer.
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateThatCannotBeDownloadedEndsItsProgressAndSaysSo() {
        AppHost host = new AppHost();
        host.login("13800000002", "Teach@2024");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The server stops before the button is pressed, so the download must fail.
        AppHost.server().stop();
        host.click(dialog.findViewById(R.id.btn_sure));
        // After the click, the latest dialog is the progress dialog, not the update dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(host.runUntil(() -> !progress.isShowing(), 10000));
        // showedToast checks every toast shown in the test, not only the latest one.
        assertTrue(ShadowToast.showedToast("安装包下载失败"));
    }

    /** The tabs are the visible modules of the role, in the server's order, the third one shown. */
    private void assertTabs(AppHost host, MainActivity main, int role) {
        List<String> expected = new ArrayList<>();
        JSONArray modules = AppHost.server().table("modules");
        for (int i = 0; i < modules.length(); i++) {
            JSONObject m = modules.optJSONObject(i);
            JSONArray roles = m.optJSONArray("roles");
            for (int r = 0; r < roles.length(); r++) {
                // A module without a visible flag counts as visible. Each matching roles entry
                // adds the module once more.
                if (roles.optInt(r) == role && m.optBoolean("visible", true)) {
                    expected.add(m.optString("identify") + " " + m.optString("name"));
                }
            }
        }
        // The third expected entry is the tab shown first. For example, with modules A, B, C and D
        // for the role, C must be current.
        assertEquals(expected.get(2).split(" ")[0], main.mTabHost.getCurrentTabTag());
        List<String> tabs = new ArrayList<>();
        TabWidget widget = main.mTabHost.getTabWidget();
        for (int i = 0; i < widget.getTabCount(); i++) {
            // Each tab is clicked so that getCurrentTabTag gives that tab's tag for the list.
            host.click(widget.getChildTabViewAt(i));
            tabs.add(main.mTabHost.getCurrentTabTag() + " "
                    + AppHost.text(widget.getChildTabViewAt(i).findViewById(R.id.textbtm)));
        }
        assertEquals(expected, tabs);
    }

    private static JSONObject module(JSONArray list, String identify) {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject m = list.optJSONObject(i);
            // Searches depth first: a module that matches is returned before its children are
            // searched, and a null children list ends that branch with null.
            JSONObject found = identify.equals(m.optString("identify")) ? m : module(m.optJSONArray("children"), identify);
            if (found != null) return found;
        }
        return null;
    }

    /** Hands a push notice to the running MainActivity, as tapping the notification does. */
    private void deliver(AppHost host, PushNoticeInfo notice) {
        // FLAG_ACTIVITY_SINGLE_TOP makes Android deliver the intent to the MainActivity already on
        // top instead of creating a new one.
        host.start(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("notice", notice), -1);
    }

    /** A notice as the push service delivers it: parcelled. */
    private static PushNoticeInfo notice(int appType, long studentId, String identify) {
        Parcel parcel = Parcel.obtain();
        // The write order must match the order CREATOR reads: appType, studentId, a long written
        // as 0, then identify.
        parcel.writeInt(appType);
        parcel.writeLong(studentId);
        parcel.writeLong(0);
        parcel.writeString(identify);
        // Rewinds the parcel so createFromParcel reads from the first value written.
        parcel.setDataPosition(0);
        PushNoticeInfo notice = PushNoticeInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return notice;
    }

}
