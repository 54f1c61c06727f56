package com.belviro.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.ActivitySettingLastExitActivity;
import com.belviro.main.activity.Login;
import com.belviro.main.activity.MainActivity;
import com.belviro.main.common.util.ShareUtil;
import com.belviro.main.setting_activity.MainSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainSettingFragmentTest {

    private final Steps steps = new Steps();
    private final AppHost host = steps.host;
    private final Application app = RuntimeEnvironment.getApplication();

    private static ListView rows(MainActivity main) {
        return (ListView) main.getSupportFragmentManager().findFragmentByTag("sNavSetting").getView()
                .findViewById(R.id.listview);
    }

    private static int index(MainActivity main, String start) {
        ListView list = rows(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(main, i).startsWith(start)) return i;
        }
        throw new AssertionError("no row " + start);
    }

    private static String text(MainActivity main, int i) {
        return AppHost.text(rows(main).getChildAt(i).findViewById(R.id.text_card));
    }

    private static void tap(MainActivity main, String start) {
        int i = index(main, start);
        rows(main).performItemClick(rows(main).getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutReturnsToLoginWithNothingStored() {
        MainActivity main = steps.login("13900000002", "Dad#2024go", "sNavSetting");
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("刘强", "爸爸")));
        assertEquals("13900000002", ShareUtil.getInstance().getString("account_no"));

        host.click(main.findViewById(R.id.setting_exit));
        host.runUntilTop(ActivitySettingLastExitActivity.class, 5000);
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        host.runUntilTop(MainActivity.class, 5000);
        assertEquals("13900000002", ShareUtil.getInstance().getString("account_no"));

        host.click(main.findViewById(R.id.setting_exit));
        host.runUntilTop(ActivitySettingLastExitActivity.class, 5000);
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        host.runUntilTop(Login.class, 5000);
        assertEquals("", ShareUtil.getInstance().getString("account_no"));
        assertEquals("", ShareUtil.getInstance().getString("password"));
        assertEquals(0, ShareUtil.getInstance().getInt("appType"));
    }

    @Test
    public void clearCacheEmptiesIt() throws Exception {
        File cached = new File(app.getCacheDir(), "old/picture.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        MainActivity main = steps.login("13900000002", "Dad#2024go", "sNavSetting");
        host.run(2000); // lets the pictures of the screen load (their disk cache is in the cache too)
        assertFalse(text(main, index(main, "清理缓存")).equals("清理缓存(0B)"));

        tap(main, "清理缓存");
        host.run(300);
        assertFalse(cached.exists());
        assertEquals("清理缓存(0B)", text(main, index(main, "清理缓存")));
        assertTrue(host.visibleTexts().contains("toast: 缓存清理成功"));
    }

    @Test
    public void hotlineDialsOnceTheCallIsAllowed() {
        MainActivity main = steps.login("13900000002", "Dad#2024go", "sNavSetting");
        tap(main, "客服热线");
        // Answered here, not by the host, so that the dial can be read before the host drops it.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals("android.permission.CALL_PHONE", ask.requestedPermissions[0]);
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0000-0000000"), call.getData());
        assertEquals("客服热线   0000-0000000", text(main, index(main, "客服热线"))); // the number the row shows
    }

    @Test
    public void everyUpdateDownloadEndsAndTheUnsignedPackageIsRefused() {
        MainActivity main = steps.login("13900000002", "Dad#2024go", "sNavSetting");
        for (int round = 0; round < 2; round++) {
            Dialog before = ShadowDialog.getLatestDialog();
            tap(main, "检查更新");
            host.runUntil(() -> ShadowDialog.getLatestDialog() != before, 5000);
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            host.click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog);
            assertTrue(host.runUntil(() -> !progress.isShowing(), 10000));
        }
        // The stand-in's package is not signed as this app: it is deleted, no installer opens.
        assertFalse(new File(((MainSettingFragment) main.getSupportFragmentManager()
                .findFragmentByTag("sNavSetting")).getSDPath(main), main.getString(R.string.app_name) + ".apk").exists());
        assertTrue(host.top() == main && !main.isFinishing());
    }
}
