/*
 * Drives the Login screen through AppHost under Robolectric and checks where each attempt ends:
 * MainActivity with the role's tabs, the device verification screen, the initial-password dialog,
 * or a toast on Login itself. Each test presses login and then runs the looper until something can
 * be seen, such as a screen on top, a toast or a dialog, or until a timeout. Results are read back
 * from three places: the visible texts, UserDataManager's session, and ShareUtil's stored keys.
 * The tests expect account_no and password to stay empty until a login reaches MainActivity. Some
 * tests edit server rows through AppHost.server() and AppHost.row before logging in.
 */
package com.belviro.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.common.util.ShareUtil;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.StudentItem;
import com.dd.CircularProgressButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Login as each role, the automatic login, and Login's own error paths, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    /** Logs in on the Login screen and checks that MainActivity shows with the role's tabs. */
    private void loginToMain(String account, String password, String... tabs) {
        host.login(account, password);
        // Blocks until MainActivity is on top or 20000 ms pass, so the checks below read
        // MainActivity's views and not Login's.
        host.runUntilTop(MainActivity.class, 20000);
        // containsAll only checks that each tab title is on screen somewhere; it does not check
        // their order.
        assertTrue(host.visibleTexts().containsAll(Arrays.asList(tabs)));
        // The failure tests expect account_no to be "", so a matching value here shows this login
        // was stored.
        assertEquals(account, ShareUtil.getInstance().getString("account_no"));
    }

    /** Types on a fresh Login screen and presses login; runs until a toast shows or another screen opens. */
    private Login type(String account, String password) {
        Login login = host.enterLogin(account, password);
        // Stops at the first of three outcomes: a toast (a local check or a server error), a new
        // top screen (verification or MainActivity), or a dialog (the initial-password warning).
        // The boolean from runUntil is ignored, so a timeout only shows as a failed assertion in
        // the caller.
        host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null || host.top() != login
                || ShadowDialog.getLatestDialog() != null, 20000);
        return login;
    }

    @Test
    public void teacherReachesMainWithHerMainClass() {
        loginToMain("13800000002", "Teach@2024", "班级", "校园", "我的", "设置");
        // appType 2 is the same role value that MainActivityTest passes to assertTabs for this
        // teacher account.
        assertEquals(2, UserDataManager.getInstance().getAppType());
        // Of the teacher's two classes, class 101 is the current one, and its name must be among
        // the visible texts.
        assertEquals(101, UserDataManager.getInstance().getCurrentClassid());
        assertEquals(2, UserDataManager.getInstance().getUser().classList.size());
        assertTrue(host.visibleTexts().contains("大一班"));
    }

    @Test
    public void parentOfTwoReachesMainWithBothChildrenListed() {
        // Same flow as the teacher, but the third tab title differs between the two roles.
        loginToMain("13900000001", "Parent@88", "班级", "校园", "宝宝", "设置");
        assertEquals(3, UserDataManager.getInstance().getAppType());
        // With two children listed, a manual login selects student 5001, and the current class
        // follows that child.
        assertEquals(5001, UserDataManager.getInstance().getStudentiterm().student_id);
        assertEquals(101, UserDataManager.getInstance().getCurrentClassid());
        assertEquals(2, ShareUtil.getInstance().getDataList("parent_student_list", StudentItem.class).size());
    }

    @Test
    public void storedLoginStartsByItselfWithTheChildLastChosen() {
        // These four keys are what the launcher reads to sign in on its own. studentId 5101 picks
        // a child other than the 5001 that a manual login selects.
        ShareUtil.getInstance().saveString("account_no", "13900000001");
        ShareUtil.getInstance().saveString("password", "Parent@88");
        ShareUtil.getInstance().saveInt("appType", 3);
        ShareUtil.getInstance().saveLong("studentId", 5101);
        // No typing happens here; the launcher alone must reach MainActivity, so the timeout is
        // longer than in the other tests.
        host.launchLauncher();
        host.runUntilTop(MainActivity.class, 30000);
        assertEquals(5101, UserDataManager.getInstance().getStudentiterm().student_id);
        // School 2 and class 201 follow the stored child 5101, not the class 101 seen for 5001.
        assertEquals(2, UserDataManager.getInstance().getSchool().school_id);
        assertEquals(201, UserDataManager.getInstance().getCurrentClassid());
    }

    @Test
    public void wrongPasswordShowsPwdErrorAndFreesTheForm() {
        // The password differs from the teacher's real one only in its last digit.
        Login login = type("13800000002", "Teach@2025");
        assertEquals(login, host.top());
        assertEquals(login.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        // Progress 0 is the button's idle state, so the button can be pressed again.
        assertEquals(0, ((CircularProgressButton) login.findViewById(R.id.login_login_btn)).getProgress());
        assertTrue(login.findViewById(R.id.login_user_edit).isEnabled());
        // A failed login writes nothing to the stored account.
        assertEquals("", ShareUtil.getInstance().getString("account_no"));
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedOnTheSpot() {
        // The toast appears with no server answer involved, so an empty field is refused before
        // any request.
        Login login = type("", "Teach@2024");
        assertEquals(login.getString(R.string.user_null), ShadowToast.getTextOfLatestToast());
        // Without this reset, the second type call would stop at once on the old toast still being
        // the latest one.
        ShadowToast.reset();
        // type opens a fresh Login, so the check on the next line compares against the new screen.
        login = type("13800000002", "");
        assertEquals(login.getString(R.string.pwd_null), ShadowToast.getTextOfLatestToast());
        assertEquals(login, host.top());
    }

    @Test
    public void managerOfASchoolWithoutClassesIsToldSo() throws Exception {
        // Adds a school row with id 3 to the server's schools table.
        AppHost.server().table("schools").put(new org.json.JSONObject().put("school_id", 3).put("school_name", "新苗幼儿园"));
        // Moves account row 1001 to the new school before logging in with the manager's number.
        AppHost.row("accounts", "account_id", 1001).put("school_id", 3);
        Login login = type("13800000001", "Sun#Park2024");
        assertEquals(login, host.top());
        // The screen stays on Login with the button idle, and this toast explains why.
        assertEquals("您的账号缺少班级，请联系学校", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((CircularProgressButton) login.findViewById(R.id.login_login_btn)).getProgress());
    }

    /** Taps 获取验证码 and returns the code the server's SMS stand-in sent to the account. */
    private String sendCode(GetVerificationCodeActivity screen, String account) {
        // The click starts the request. The server records the code for the account once it sends
        // it.
        host.click(screen.findViewById(R.id.btn_send_code));
        // Polls the server's record of sent codes, because the code arrives asynchronously.
        assertTrue(host.runUntil(() -> AppHost.server().smsCode(account) != null, 10000));
        return AppHost.server().smsCode(account);
    }

    private void typeIn(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The device codes the server has bound to Lily's account (13800000003). */
    private static String lilysDevices() {
        // toString gives the array as JSON text, so the tests compare it with literals such as
        // "[]".
        return AppHost.row("accounts", "account_id", 2002).optJSONArray("devices").toString();
    }

    @Test
    public void unboundDeviceGoesToVerificationWithoutStoringTheLoginThenTheCodeBindsIt() {
        // This account's device is not bound, so login goes to GetVerificationCodeActivity and not
        // to MainActivity.
        Login login = type("13800000003", "Lily#1234x");
        GetVerificationCodeActivity verify = host.runUntilTop(GetVerificationCodeActivity.class, 20000);
        // The verification detour must not store the login before the code is confirmed.
        assertEquals("", ShareUtil.getInstance().getString("account_no"));
        // The verification screen arrives with the account already filled in.
        assertEquals("13800000003", AppHost.text(verify.findViewById(R.id.edit_account)));
        typeIn(verify, R.id.edit_code, sendCode(verify, "13800000003"));
        host.click(verify.findViewById(R.id.btn_confirm));
        host.runUntilTop(MainActivity.class, 20000);
        assertEquals("13800000003", ShareUtil.getInstance().getString("account_no"));
        assertEquals("Lily#1234x", ShareUtil.getInstance().getString("password"));
        assertTrue(verify.isFinishing());
        assertTrue("Login ends on the screen's RESULT_OK", login.isFinishing());
        // After binding, the account's devices array holds exactly the one entry the app sent.
        assertEquals("[\"unknown\"]", lilysDevices());
    }

    @Test
    public void emptyOrWrongCodeIsRefusedAndBindsNothing() {
        type("13800000003", "Lily#1234x");
        GetVerificationCodeActivity verify = host.runUntilTop(GetVerificationCodeActivity.class, 20000);
        // The confirm button is pressed before any code is sent, and the refusal is checked at
        // once, with no wait.
        host.click(verify.findViewById(R.id.btn_confirm));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String code = sendCode(verify, "13800000003");
        // Chooses a code that surely differs from the sent one. If the sent code is 123456 the
        // test types 654321; otherwise it types 123456.
        typeIn(verify, R.id.edit_code, code.equals("123456") ? "654321" : "123456");
        host.click(verify.findViewById(R.id.btn_confirm));
        // This rejection comes back from the server, so the test polls for it instead of reading
        // it at once.
        assertTrue(host.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(verify, host.top());
        assertEquals("", ShareUtil.getInstance().getString("account_no"));
        // The wrong code leaves the devices array as empty as it was before.
        assertEquals("[]", lilysDevices());
    }

    @Test
    public void defaultPasswordAsksToChangeItFirst() {
        // This parent account still has its initial password, so type returns when the warning
        // dialog appears.
        type("13900000005", "000005");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(host.visibleTexts().contains("请不要使用初始密码登录，这样可能会导致密码泄露，为了您的账号安全请及时修改密码，谢谢！"));
        assertFalse(host.top() instanceof MainActivity);
        // The positive button leads to FirstEditPswActivity, not to MainActivity.
        host.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        FirstEditPswActivity edit = host.runUntilTop(FirstEditPswActivity.class, 5000);
        assertEquals("13900000005", edit.getIntent().getStringExtra("account"));
        assertEquals(3005, edit.getIntent().getLongExtra("id", 0));
        assertEquals(3, edit.getIntent().getIntExtra("type", 0));
        typeIn(edit, R.id.edit_psw, "Fang#2024");
        typeIn(edit, R.id.edit_psw_again, "Fang#2025");
        host.click(edit.findViewById(R.id.btn_confirm));
        // Two passwords that don't match are refused on the screen itself.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        typeIn(edit, R.id.edit_psw, "000005");
        typeIn(edit, R.id.edit_psw_again, "000005");
        host.click(edit.findViewById(R.id.btn_confirm));
        // A new password equal to the initial one is also refused.
        assertEquals("新密码不能是初始密码", ShadowToast.getTextOfLatestToast());
        typeIn(edit, R.id.edit_psw, "Fang#2024");
        typeIn(edit, R.id.edit_psw_again, "Fang#2024");
        host.click(edit.findViewById(R.id.btn_confirm));
        host.runUntilTop(MainActivity.class, 20000);
        assertEquals("Fang#2024", ShareUtil.getInstance().getString("password"));
        // The server keeps the MD5 of the new password, computed the same way Util.getMD5Str does.
        assertEquals(Util.getMD5Str("Fang#2024"), AppHost.row("accounts", "account_id", 3005).optString("md5"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeAndThenLogsIn() {
        Login login = (Login) host.start(new Intent(RuntimeEnvironment.getApplication(), Login.class), -1);
        host.click(login.findViewById(R.id.forget_passwd));
        ActivityForgetPwdActivity forget = host.runUntilTop(ActivityForgetPwdActivity.class, 5000);
        typeIn(forget, R.id.edit_account, "13900000002");
        typeIn(forget, R.id.edit_code, sendCode(forget, "13900000002"));
        typeIn(forget, R.id.edit_psw, "Dad#2025go");
        typeIn(forget, R.id.edit_psw_again, "Dad#2025go");
        host.click(forget.findViewById(R.id.btn_confirm));
        // After the reset, the forget screen closes and the original Login is on top again.
        host.runUntilTop(Login.class, 10000);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
        // The test types into the original Login object, which is valid only because it is the
        // screen now on top.
        typeIn(login, R.id.login_user_edit, "13900000002");
        typeIn(login, R.id.login_passwd_edit, "Dad#2025go");
        host.click(login.findViewById(R.id.login_login_btn));
        host.runUntilTop(MainActivity.class, 20000);
    }
}
