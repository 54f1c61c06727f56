package com.belviro.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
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



@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    private final Steps steps = new Steps();
    private final AppHost host = steps.host;
    private final Application app = RuntimeEnvironment.getApplication();

    private static View personal(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("sNavPersonal").getView();
    }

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
        assertTrue(host.visibleTexts().contains("toast: 请到学校开通会员"));
        assertTrue(host.top() == vip);
    }

    @Test
    public void vipButtonOfASchoolThatTakesPaymentOnlineOpensThePayPage() throws Exception {
        AppHost.row("schools", "school_id", 1).put("pay_mode", 2);
        host.login("13900000002", "Dad#2024go");
        MainActivity main = steps.arrive("sNavPersonal");
        host.click(personal(main).findViewById(R.id.public_head_in));
        ListSettingVipActivity vip = host.runUntilTop(ListSettingVipActivity.class, 5000);
        host.run(1000);
        host.click(vip.findViewById(R.id.btn_pay_vip));
        host.runUntilTop(NewPayWebActivity.class, 5000);
        assertFalse(UserDataManager.getInstance().getAppRight().is_vip);
    }

    /** Picks a picture as the system picker would return it, and confirms its square cut. */
    private void pickHeadPicture(NewAccountActivity account) throws Exception {
        host.click(account.findViewById(R.id.add_image_head));
        Publishing.pick(host, Publishing.photo("head.jpg"));
        ClipImageActivity clip = host.runUntilTop(ClipImageActivity.class, 5000);
        host.click(clip.findViewById(R.id.public_head_in));
        host.runUntilTop(NewAccountActivity.class, 5000);
    }

    @Test
    public void addingAGuardianStoresItAndATenDigitPhoneIsRefused() throws Exception {
        host.login("13900000001", "Parent@88");
        steps.arrive("sNavPersonal");
        long student = UserDataManager.getInstance().getStudentiterm().student_id;
        NewAccountActivity account = (NewAccountActivity) host.start(new Intent(app, NewAccountActivity.class), -1);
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
        host.runUntilTop(MainActivity.class, 10000);
        assertTrue(host.visibleTexts().contains("toast: 保存成功"));
        JSONObject guardian = AppHost.server().table("guardians").getJSONObject(guardians);
        assertEquals(student, guardian.getLong("student_id"));
        assertEquals("爷爷", guardian.getString("relation"));
        JSONObject added = AppHost.row("accounts", "account_id", guardian.getLong("account_id"));
        assertEquals("13700000009", added.getString("account_no"));
        assertEquals("陈爷爷", added.getString("name"));
        assertEquals(picture, added.getLong("picture_id"));
    }

    @Test
    public void aFailedHeadUploadIsToldToTheUser() throws Exception {
        host.login("13900000001", "Parent@88");
        steps.arrive("sNavPersonal");
        NewAccountActivity account = (NewAccountActivity) host.start(new Intent(app, NewAccountActivity.class), -1);
        AppHost.server().stop();
        pickHeadPicture(account);
        assertTrue(host.runUntil(() -> host.visibleTexts().contains("toast: 上传头像失败"), 10000));
    }
}
