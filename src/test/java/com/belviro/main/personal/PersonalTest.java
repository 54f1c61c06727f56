/*
 * Robolectric tests that drive the personal and settings screens of a logged-in parent or teacher
 * through one AppHost, taken from a Steps instance. Each test logs in, arrives at a tab and taps
 * through to the membership list, the payment page or the guardian editor. It then checks what is
 * shown, the toasts and the rows the test server's tables hold afterwards. JUnit builds a new
 * instance for each test method, so the fields below are fresh every time. Helpers pick a head
 * picture through the clip screen and find or tap a guardian row by the name it shows.
 */
package com.belviro.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.DetailTeacherActivity;
import com.belviro.main.activity.ListSettingVipActivity;
import com.belviro.main.activity.MainActivity;
import com.belviro.main.activity.NewAccountActivity;
import com.belviro.main.activity.NewPayWebActivity;
import com.belviro.main.activity.image.ClipImageActivity;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.publish.Publishing;
import com.belviro.main.setting.Steps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;



@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    private final Steps steps = new Steps();
    /**
     * Taken from steps rather than built apart, so steps.arrive and the host calls act on the same
     * running app.
     */
    private final AppHost host = steps.host;
    /**
     * Used only as the Context for the Intent that opens the account screen directly in the
     * failed-upload test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks the fragment up by its tag on every call, so callers get the view it has now.
     * findFragmentByTag returns null when no fragment has that tag, and the chained getView would
     * then throw.
     */
    private static View personal(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("sNavPersonal").getView();
    }

    /**
     * A parent whose account has no membership: the head shows no membership icon, and the first
     * cell of the grid opens the membership list. There, the pay button only tells the parent to
     * go to the school and opens no other screen.
     */
    @Test
    public void vipPageOfAParentWithoutVipOffersToOpenIt() {
        host.login("13900000002", "Dad#2024go");
        MainActivity main = steps.arrive("sNavPersonal");
        assertTrue(host.visibleTexts().containsAll(java.util.Arrays.asList("刘小红", "我的会员")));
        assertEquals(View.GONE, personal(main).findViewById(R.id.imageView_icon_vip).getVisibility());
        GridView grid = (GridView) personal(main).findViewById(R.id.mana_gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ListSettingVipActivity vip = host.runUntilTop(ListSettingVipActivity.class, 5000);
        ListView modules = (ListView) vip.findViewById(R.id.list_right_view);
        // Waits until the module list has an adapter, then runs 300 ms more so its rows are laid
        // out before visibleTexts reads them.
        host.runUntil(() -> modules.getAdapter() != null, 5000);
        host.run(300);

        assertEquals(vip.getString(R.string.school_pay_notice),
                ((TextView) vip.findViewById(R.id.txt_vip_expire)).getText().toString());
        assertEquals(View.GONE, vip.findViewById(R.id.icon_vip).getVisibility());
        Button pay = (Button) vip.findViewById(R.id.btn_pay_vip);
        assertEquals("立即开通", pay.getText().toString());
        assertTrue(host.visibleTexts().contains("随时查看孩子在园的视频。"));

        host.click(pay);
        host.run(300);
        // visibleTexts reports toasts with a "toast: " prefix, as the expected string shows.
        assertTrue(host.visibleTexts().contains("toast: 请到学校开通会员"));
        // An identity check, not equals: the tap must leave this very membership screen on top,
        // with no new one started.
        assertTrue(host.top() == vip);
    }

    @Test
    public void vipPayPageOfASchoolThatTakesPaymentOnlineEndsUnpaid() throws Exception {
        // The seed row is changed before login, so everything the app reads about the school
        // afterwards sees online payment.
        AppHost.row("schools", "school_id", 1).put("pay_mode", 2); // the school takes payment online
        host.login("13900000001", "Parent@88");
        MainActivity main = steps.arrive("sNavPersonal");

        host.click(personal(main).findViewById(R.id.public_head_in));
        ListSettingVipActivity vip = host.runUntilTop(ListSettingVipActivity.class, 5000);
        host.run(1000);
        host.click(vip.findViewById(R.id.btn_pay_vip));
        NewPayWebActivity pay = host.runUntilTop(NewPayWebActivity.class, 5000);
        assertEquals("开通会员", AppHost.text(pay.findViewById(R.id.public_head_title)));
        // The payment page holds the tencent WebView wrapper. Its getView is cast to the platform
        // WebView so that Robolectric's ShadowWebView can report the last URL loaded.
        ShadowWebView page = shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) pay.findViewById(R.id.fun_home_webview)).getView());
        // The URL is the test server's base joined with the student id 5001, the same student the
        // parent's new guardian is tied to in the guardian test.
        assertEquals(AppHost.server().getBaseUrl() + "/web/vippay?studentId=5001", page.getLastLoadedUrl());

        host.click(pay.findViewById(R.id.public_head_back));
        host.runUntilTop(ListSettingVipActivity.class, 5000);
        // Leaving the payment page without paying must leave the notice in place and is_vip false
        // in the user data the app keeps.
        host.run(1000); // the rights are asked again
        assertEquals(vip.getString(R.string.school_pay_notice), AppHost.text(vip.findViewById(R.id.txt_vip_expire)));
        assertFalse(UserDataManager.getInstance().getAppRight().is_vip);
    }

    /** Picks a picture as the system picker would return it, and confirms its square cut. */
    private void pickHeadPicture(NewAccountActivity account) throws Exception {
        // The head tap must come first so a picker request exists for Publishing.pick to answer.
        // This returns as soon as the account screen is back on top, possibly before the upload
        // ends, so callers wait on the files table or a toast themselves.
        host.click(account.findViewById(R.id.add_image_head));
        Publishing.pick(host, Publishing.photo("head.jpg"));
        ClipImageActivity clip = host.runUntilTop(ClipImageActivity.class, 5000);
        host.click(clip.findViewById(R.id.public_head_in));
        host.runUntilTop(NewAccountActivity.class, 5000);
    }

    /** The row of the personal page's guardian list that shows the name. */
    private View guardian(DetailTeacherActivity detail, String name) {
        ListView list = (ListView) detail.findViewById(R.id.detail_teacher_list);
        // Waits up to 5 s until some view under the list shows the name, then scans only the
        // attached children. A row outside the shown part of the list is not among them and ends
        // in the AssertionError.
        assertTrue(host.runUntil(() -> AppHost.find(list, name) != null, 5000));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.find(list.getChildAt(i), name) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** The guardian the row of the personal page's list shows (its name), tapped. */
    private void tapGuardian(DetailTeacherActivity detail, String name) {
        View row = guardian(detail, name);
        // The row's parent is the list itself. The child index is passed as both position and id,
        // which matches the adapter position only while the list is scrolled to its top.
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.indexOfChild(row), list.indexOfChild(row));
    }

    @Test
    public void aParentAddsAndEditsAGuardianFromTheSettingsCard() throws Exception {
        // Gives one guardian's account a short number, so only that guardian's row should show the
        // 短号 button.
        AppHost.row("accounts", "account_id", 3004).put("cornet", "6604"); // 陈刚 has a short number
        host.login("13900000001", "Parent@88");
        MainActivity main = steps.arrive("sNavSetting");
        host.click(main.getSupportFragmentManager().findFragmentByTag("sNavSetting").getView()
                .findViewById(R.id.layout_person));
        DetailTeacherActivity detail = host.runUntilTop(DetailTeacherActivity.class, 5000);
        assertTrue(host.visibleTexts().containsAll(java.util.Arrays.asList("陈静", "妈妈", "13900000001")));
        // the words on the row's buttons; one without a short number has no 短号 button, nor its word
        View dad = guardian(detail, "陈刚");
        // A width above zero is the test of being shown. The row without a short number still
        // holds the 短号 word, but laid out at width 0.
        for (String word : new String[]{"留言", "电话", "短号"}) assertTrue(word, AppHost.find(dad, word).getWidth() > 0);
        assertEquals(0, AppHost.find(guardian(detail, "陈静"), "短号").getWidth());
        host.screenshot(new File("target/screenshots/guardians.png"));
        tapGuardian(detail, "陈刚"); // the child's other guardian (爸爸)
        NewAccountActivity account = host.runUntilTop(NewAccountActivity.class, 5000);
        assertEquals("爸爸", AppHost.text(account.findViewById(R.id.text_edit_relation)));
        // A touch on the 返回 word rather than a click on a view id; the edit screen must start
        // finishing without saving.
        host.touch(AppHost.find(account.getWindow().getDecorView(), "返回"));
        assertTrue(account.isFinishing());

        host.click(host.runUntilTop(DetailTeacherActivity.class, 5000).findViewById(R.id.detail_teacher_add));
        account = host.runUntilTop(NewAccountActivity.class, 5000);
        // The count of files taken before the pick is the index at which the uploaded head's row
        // appears, used to read its file_id.
        int files = AppHost.server().table("files").length();
        pickHeadPicture(account);
        assertTrue(host.runUntil(() -> AppHost.server().table("files").length() > files, 10000));
        long picture = AppHost.server().table("files").getJSONObject(files).getLong("file_id");
        int guardians = AppHost.server().table("guardians").length();
        ((EditText) account.findViewById(R.id.text_edit_name)).setText("陈爷爷");
        ((EditText) account.findViewById(R.id.text_edit_relation)).setText("爷爷");
        ((EditText) account.findViewById(R.id.text_edit_phone)).setText("1370000000");
        host.click(account.findViewById(R.id.add_account_btn));
        host.run(1000);
        assertTrue(host.visibleTexts().contains("toast: 电话号码错误"));
        assertEquals(guardians, AppHost.server().table("guardians").length());
        ((EditText) account.findViewById(R.id.text_edit_phone)).setText("13700000009");
        host.click(account.findViewById(R.id.add_account_btn));
        host.runUntilTop(DetailTeacherActivity.class, 10000);
        assertTrue(host.visibleTexts().contains("toast: 保存成功"));
        JSONObject guardian = AppHost.server().table("guardians").getJSONObject(guardians);
        assertEquals(5001, guardian.getLong("student_id"));
        assertEquals("爷爷", guardian.getString("relation"));
        JSONObject added = AppHost.row("accounts", "account_id", guardian.getLong("account_id"));
        assertEquals("13700000009", added.getString("account_no"));
        assertEquals(picture, added.getLong("picture_id"));

        // Tapping the new row opens the same editor, this time for an existing guardian, so saving
        // updates rather than adds.
        tapGuardian(detail, "陈爷爷"); // listed once the page reloads
        account = host.runUntilTop(NewAccountActivity.class, 5000);
        ((EditText) account.findViewById(R.id.text_edit_name)).setText("陈外公");
        ((EditText) account.findViewById(R.id.text_edit_relation)).setText("外公");
        host.click(account.findViewById(R.id.add_account_btn));
        host.runUntilTop(DetailTeacherActivity.class, 10000);
        assertTrue(host.runUntil(() -> host.visibleTexts().containsAll(java.util.Arrays.asList("陈外公", "外公")), 5000));
        // added and guardian were fetched before the edit and are read again here, so the test
        // relies on them reflecting the tables as they are now. The unchanged row count shows the
        // edit added no guardian.
        assertEquals("陈外公", added.getString("name"));
        assertEquals("外公", guardian.getString("relation"));
        assertEquals(guardians + 1, AppHost.server().table("guardians").length());
    }

    /**
     * A teacher's detail page hides the guardian section. Her editor keeps the phone field
     * disabled, and a new name reaches the accounts row and the settings card.
     */
    @Test
    public void aTeacherRenamesHerselfAndTheSettingsCardShowsIt() {
        host.login("13800000002", "Teach@2024");
        MainActivity main = steps.arrive("tNavSetting");
        // The card view is captured before leaving; the final check proves this same view was
        // refreshed on return, not a new one.
        View card = main.getSupportFragmentManager().findFragmentByTag("tNavSetting").getView();
        host.click(card.findViewById(R.id.layout_person));
        DetailTeacherActivity detail = host.runUntilTop(DetailTeacherActivity.class, 5000);
        assertEquals(View.GONE, detail.findViewById(R.id.detail_teacher_guardians).getVisibility());
        host.click(detail.findViewById(R.id.public_head_in)); // 编辑
        NewAccountActivity account = host.runUntilTop(NewAccountActivity.class, 5000);
        assertFalse(account.findViewById(R.id.text_edit_phone).isEnabled());
        ((EditText) account.findViewById(R.id.text_edit_name)).setText("李晓老师");
        host.click(account.findViewById(R.id.add_account_btn));
        host.runUntilTop(DetailTeacherActivity.class, 10000);
        assertTrue(host.runUntil(() -> host.visibleTexts().contains("李晓老师"), 5000));
        assertEquals("李晓老师", AppHost.row("accounts", "account_id", 2001).optString("name"));
        host.click(detail.findViewById(R.id.public_head_back));
        host.runUntilTop(MainActivity.class, 5000);
        assertEquals("李晓老师", AppHost.text(card.findViewById(R.id.tv_person_name)));
    }

    @Test
    public void aFailedHeadUploadIsToldToTheUser() throws Exception {
        host.login("13900000001", "Parent@88");
        steps.arrive("sNavPersonal");
        // Opened directly with an Intent instead of through the settings card.
        NewAccountActivity account = (NewAccountActivity) host.start(new Intent(app, NewAccountActivity.class), -1);
        AppHost.server().stop();
        pickHeadPicture(account);
        assertTrue(host.runUntil(() -> host.visibleTexts().contains("toast: 上传头像失败"), 10000));
        // saving fails too: the overlay goes and the network error shows
        ((EditText) account.findViewById(R.id.text_edit_name)).setText("陈爷爷");
        ((EditText) account.findViewById(R.id.text_edit_relation)).setText("爷爷");
        ((EditText) account.findViewById(R.id.text_edit_phone)).setText("13700000009");
        host.click(account.findViewById(R.id.add_account_btn));
        View overlay = account.findViewById(R.id.layout_progress);
        // Waits for the progress overlay to go, then checks the network-error toast taken from the
        // app's own string resource.
        assertTrue(host.runUntil(() -> overlay.getVisibility() == View.GONE, 10000));
        assertTrue(host.visibleTexts().contains("toast: " + account.getString(R.string.net_error)));
    }
}
