/*
 * Signs a user in, then runs a chain of asynchronous requests that fill UserDataManager before
 * opening MainActivity. The login post comes first. On success the IM SDK is signed in, unless the
 * intent's username matches the account, and requestBasicInfo then splits by app type. Type 3
 * loads the chosen student, its school, class and student privileges. Other types load the school,
 * the teacher's classes, the class students and the school privileges. Both branches end in
 * getModler and intentPage, which may stop at a weak-password dialog or a verification page
 * instead. Most callbacks first call isCancel(), so a back press while loading drops the chain at
 * its next checkpoint.
 */
package com.belviro.main.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.huawei.android.pushagent.PushManager;
import com.loopj.android.http.RequestParams;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMUser;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.belviro.main.BbcApplication;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.bindService.TecentBindService;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.offline_push.MessageEvent;
import com.belviro.main.common.offline_push.PushUtil;
import com.belviro.main.common.util.ImeiUtil;
import com.belviro.main.common.util.L;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.ShareUtil;
import com.belviro.main.common.util.Util;
import com.belviro.main.component.ComponentManager;
import com.belviro.main.component.ComponentParent;
import com.belviro.main.config.AppRightUtil;
import com.belviro.main.event.RefreshEvent;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.ClassItem;
import com.belviro.main.model.School;
import com.belviro.main.model.StudentItem;
import com.belviro.main.model.User;
import com.belviro.main.notice.PushNoticeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends BasicAppCompatActivity {
    // 腾讯IM应用ID
    private static final int IM_APP_ID = 0;

    private EditText editUser, editPass;// 编辑姓名 和密码
    /**
     * username is the account being signed in, filled by autoLogin or the login button, and
     * userpwd is the typed or stored password. username_switch is the "username" intent extra read
     * in initData; when it equals username, appType comes from the intent and the IM login is
     * skipped.
     */
    private String username, username_switch, userpwd;
    private String TAG = "Login";
    /**
     * Application context from BbcApplication, used by getVersion for the package lookup.
     */
    private Context mApplication;
    private String imei;// 手机序列号
    private CircularProgressButton btnLogin = null;
    private TextView btnForget = null;
    private Button btnRegister = null;
    private CheckBox checkBox;// 显示密码 开关
    /**
     * Account type sent as account_type in the login post. -1 means none was chosen, and 0 is sent
     * in that case. initData sets it before each post.
     */
    private int appType = -1;
    /**
     * Cleared when the login post fails with code 22, which makes intentPage open
     * GetVerificationCodeActivity instead of the main screen. onResume sets it back to true
     * whenever the screen returns to the foreground.
     */
    private boolean isBinding = true;// 是否绑定信息
    // 添加 还是开始通知进入的页面
    private PushNoticeInfo pushNoticeInfo;
    private ProgressBar mProgress;
    /**
     * Both fades run from alpha 0 to 1 over 200 ms. mShowAction plays when the logo reappears, and
     * mHiddenAction plays when the logo is set to GONE.
     */
    private AlphaAnimation mShowAction, mHiddenAction;
    private RelativeLayout login_top;
    private LinearLayout ll_edit;
    private RelativeLayout rl_bottom;
    private ImageView login_login_rl;

    /**
     * Set by onBackPressed while a login is loading. isCancel() reads it once and resets it, so
     * only the first checkpoint reached after a back press stops the chain.
     */
    private boolean isCancel = false;
    /**
     * The "studentId" intent extra, -1 when absent. Any other value makes login skip the account
     * post and load that student directly.
     */
    long studentid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // The notice is kept so intentPage can pass it on to MainActivity and
        // getClassInfoByTeacherId can switch to its class.
        pushNoticeInfo = getIntent().getParcelableExtra("notice");
        mApplication = BbcApplication.context;
        // isNotice stays false while this screen exists; onDestroy sets it back to true.
        BbcApplication.isNotice = false;
        initIM();
        findView();
        setListener();
        // autoLogin runs 100 ms later through a Handler on the main thread, after findView and
        // setListener have wired the fields it fills and the views it animates.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                autoLogin();
            }
        }, 100);
    }

    /**
     * Chooses appType for the next login post. Example: intent "username" "t01" with typed account
     * "t01" takes the intent's "appType" extra (default -1). Typed "t02" with stored account_no
     * "t02" and stored appType 2 gives 2. A stored type outside 1..3 leaves appType as it was. A
     * different stored account resets it to -1.
     */
    private void initData(){
        username_switch = getIntent().getStringExtra("username");
        if (!TextUtils.isEmpty(username_switch) && username_switch.equals(username)) {
            if (username_switch.equals(username)) {
                appType = getIntent().getIntExtra("appType", -1);
            }
        } else {
            String username_local = ShareUtil.getInstance().getString("account_no");
            if (!TextUtils.isEmpty(username_local) && username_local.equals(username)) {
                int typeTemp = ShareUtil.getInstance().getInt("appType");
                if (1 <= typeTemp && typeTemp <= 3) {
                    appType = typeTemp;
                }
            } else {
                appType = -1;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 防止没绑定了
        isBinding = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 自动登陆
     */
    private void autoLogin() {
        // 直接密码登陆
        String autoLoginAccountNo = ShareUtil.getInstance().getString("account_no");
        String autoPassword = ShareUtil.getInstance().getString("password");
        // Each stored value overwrites username or userpwd only when it is non-empty. The login
        // therefore starts only when both an account and a password are known; otherwise the form
        // is just prefilled and waits for the button.
        if (autoLoginAccountNo != null && autoLoginAccountNo.length() > 0) {
            username = autoLoginAccountNo;
            editUser.setText(autoLoginAccountNo);
        }
        if (autoPassword != null && autoPassword.length() > 0) {
            userpwd = autoPassword;
            editPass.setText(autoPassword);
        }
        if (username != null && username.length() > 0 && userpwd != null && userpwd.length() > 0) {
            startHideAnimotion();
            login();
        }
    }

    private void initIM() {
        // Must run before any TIMManager login. It turns off local friendship and group-info
        // storage and enables offline push with a null C2C reminder sound.
        TIMManager.getInstance().init(BbcApplication.context);
        RefreshEvent.getInstance();
        TIMManager.getInstance().enableFriendshipStorage(false);
        TIMManager.getInstance().enableGroupInfoStorage(false);
        final TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        settings.setC2cMsgRemindSound(null);
        TIMManager.getInstance().configOfflinePushSettings(settings);
    }

    private void findView() {
        checkBox = (CheckBox) findViewById(R.id.login_pwd_bt);
        mProgress = (ProgressBar) findViewById(R.id.login_progress);
        editUser = (EditText) findViewById(R.id.login_user_edit);
        editPass = (EditText) findViewById(R.id.login_passwd_edit);
        btnLogin = (CircularProgressButton) findViewById(R.id.login_login_btn);
        // With indeterminate mode on, showLoading's setProgress(50) serves as the loading state
        // and 0 as the idle state. onBackPressed uses that 0 to tell whether a login is in flight.
        btnLogin.setIndeterminateProgressMode(true);
        btnForget = (TextView) findViewById(R.id.forget_passwd);
        login_login_rl = (ImageView) findViewById(R.id.login_login_rl);
        login_top = (RelativeLayout) findViewById(R.id.login_top);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        // initWH and initAnimotion use the views found above, so they must stay after the
        // findViewById calls.
        initWH();
        initAnimotion();
    }

    private void initWH() {
        // Each section takes a fixed share of element 1 of Util.getScreenHW, truncated to int.
        // Example: for 1920, the top is 704 (704.64), the edit block 345 (345.6) and the bottom
        // 691 (691.2).
        login_top.getLayoutParams().height = (int) (Util.getScreenHW(this)[1] * 0.367);
        ll_edit.getLayoutParams().height = (int) (Util.getScreenHW(this)[1] * 0.18);
        rl_bottom.getLayoutParams().height = (int) (Util.getScreenHW(this)[1] * 0.36);
    }

    private void initAnimotion() {
        mShowAction = new AlphaAnimation(0f, 1f);
        mShowAction.setDuration(200);
        mHiddenAction = new AlphaAnimation(0f, 1f);
        mHiddenAction.setDuration(200);
    }

    /**
     * Shows the logo again. dissLoading and the cancel paths call it after startHideAnimotion hid
     * the logo for a login.
     */
    private void startShowAnimotion() {
        login_login_rl.setVisibility(View.VISIBLE);
        login_login_rl.startAnimation(mShowAction);
    }

    private void startHideAnimotion() {
        login_login_rl.setVisibility(View.GONE);
        login_login_rl.startAnimation(mHiddenAction);
    }

    private void setListener() {
        // 是否显示密码
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否选中
                if (checkBox.isChecked()) {
                    editPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // 忘记密码
        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Login.this, ActivityForgetPwdActivity.class);
                startActivity(intent);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Input is trimmed, so an account or password of only spaces counts as empty and
                // shows the matching toast without posting anything.
                username = editUser.getText().toString().trim();
                userpwd = editPass.getText().toString().trim();
                if (username.equals("")) {
                    Toast.makeText(Login.this, R.string.user_null, Toast.LENGTH_SHORT).show();
                } else {
                    // 判断 密码
                    if (userpwd.equals("")) {
                        Toast.makeText(Login.this, R.string.pwd_null, Toast.LENGTH_SHORT).show();
                    } else {
                        startHideAnimotion();
                        login();
                    }

                }
            }
        });
    }

    /**
     * Finishes the screen; the public signature taking a View lets it serve as a click handler.
     */
    public void login_back(View v) {
        finish();
    }

    /**
     * Disables the inputs and the forget link while requests run. The login button is not
     * disabled, only moved to progress 50. dissLoading undoes each change and also shows the logo.
     */
    private void showLoading() {
        btnLogin.setProgress(50);
        editUser.setEnabled(false);
        editPass.setEnabled(false);
        btnForget.setEnabled(false);
    }

    private void dissLoading() {
        btnLogin.setProgress(0);
        startShowAnimotion();
        editUser.setEnabled(true);
        editPass.setEnabled(true);
        btnForget.setEnabled(true);
    }

    /**
     * 登录腾讯IM
     */
    private void LoginTencentIm() {
        // Needs UserDataManager to hold the parsed login user, because the identifier im_id and
        // the signature im_user_sign come from it. On success it registers push, starts the data
        // chain in requestBasicInfo and updates the nickname and avatar, whose results are only
        // logged.
        User user = UserDataManager.getInstance().getUser();
        TIMUser imuser = new TIMUser();
        imuser.setAccountType("YOUR_IM_ACCOUNT_TYPE");
        imuser.setAppIdAt3rd(String.valueOf(IM_APP_ID));
        imuser.setIdentifier(user.im_id);
        String sign = user.im_user_sign;
        TIMManager.getInstance().login(IM_APP_ID, imuser, sign, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // 错误码code和错误描述desc
                L.e(TAG, "登陆腾讯IM失败原因-login failed. code: " + code + " errmsg: " + desc);
                // Code 6208 gets the message that another device has signed into the account, and
                // any other code gets the generic retry message. Both paths restore the form.
                if (code == 6208) {
                    Toast.makeText(Login.this, "其他设备登录过帐号，请重新登录", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Login.this, "登录失败，请重新登陆", Toast.LENGTH_LONG).show();
                }
                dissLoading();
            }

            @Override
            public void onSuccess() {
                setXiaomiAndHuawei();
                L.d(TAG, "登陆成功");
                requestBasicInfo();
                // 设置头像
                setImName();
                setImAvatar();
            }
        });

    }

    /**
     * 初始化华为 小米账户
     */
    private void setXiaomiAndHuawei() {
        // The PushUtil and MessageEvent singletons are obtained before any registration. Only a
        // manufacturer string equal to "Xiaomi" or "HUAWEI" registers, and Xiaomi also needs
        // shouldMiInit to confirm the main process; other devices register nothing.
        PushUtil.getInstance();
        // 监听此函数前 就需要声明
        MessageEvent.getInstance();
        String deviceMan = Build.MANUFACTURER;
        if (deviceMan.equals("Xiaomi") && shouldMiInit()) {
            MiPushClient.registerPush(BbcApplication.context,
                    "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        } else if (deviceMan.equals("HUAWEI")) {
            PushManager.requestToken(BbcApplication.context);
        }
    }

    private boolean shouldMiInit() {
        // Returns true only when a running process has this process's pid and a name equal to the
        // package name, that is, when the code runs in the app's main process. Otherwise it
        // returns false.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置腾讯IM用户名
     */
    private void setImName() {
        // Pushes the user's name as the IM nickname. A failure is only logged and does not affect
        // the login chain.
        User user = UserDataManager.getInstance().getUser();
        TIMFriendshipManager.getInstance().setNickName(user.name, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code列表请参见错误码表
                L.e(TAG, "setNickName failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "setNickName succ");
            }
        });
    }

    /**
     * 设置腾讯IM用户头像
     */
    private void setImAvatar() {
        // Same pattern as setImName, for the picture URL. A failure is only logged.
        User user = UserDataManager.getInstance().getUser();
        TIMFriendshipManager.getInstance().setFaceUrl(user.getPicture_url(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code列表请参见错误码表
                L.e(TAG, "setFaceUrl failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "setFaceUrl succ");
            }
        });
    }

    /**
     * Returns this app's versionName, or null when getPackageInfo throws NameNotFoundException;
     * login swaps null for an empty string before posting.
     */
    private String getVersion() {
        String version = null;
        try {
            PackageInfo packageInfo = mApplication.getPackageManager().getPackageInfo(
                    mApplication.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private void login() {
        // A pending cancel consumed here shows the logo again and posts nothing.
        if(isCancel()){
            startShowAnimotion();
            return;
        }
        studentid = getIntent().getLongExtra("studentId",-1);
        // A studentId extra takes the student-switch path. That path skips initData and the
        // account post and calls changeDifferentSchoolStudent, which works from the user
        // UserDataManager already holds.
        if(studentid!=-1){
            changeDifferentSchoolStudent(studentid);
            return;
        }else{
            // 不具备选择身份的情况
            initData();
            showLoading();// 显示动画
            String version = getVersion();// 获取版本号
            if (version == null) {
                version = new String();
            }

            RequestParams params;
            String[] key;
            Object[] value;
            // The two key lists are identical, and only account_type differs: 0 when appType is
            // -1, otherwise appType. device_type is always 2, the password goes through
            // Util.getMD5Str, and description joins IMEI, phone and OS version.
            if (appType == -1) {
                key = new String[]{"account_no", "password",
                        "version", "device_type",
                        "device_code", "description", "account_type"};
                value = new Object[]{username, Util.getMD5Str(userpwd), version, 2,
                        ImeiUtil.getSerial(), "IMEI:" + ImeiUtil.getIMEI()
                        + ",phone:" + ImeiUtil.getPhone() + ",OSVersion:"
                        + ImeiUtil.getOSVersion(), 0};
            } else {
                key = new String[]{"account_no", "password",
                        "version", "device_type",
                        "device_code", "description", "account_type"};
                value = new Object[]{username, Util.getMD5Str(userpwd), version, 2,
                        ImeiUtil.getSerial(), "IMEI:" + ImeiUtil.getIMEI()
                        + ",phone:" + ImeiUtil.getPhone() + ",OSVersion:"
                        + ImeiUtil.getOSVersion(), appType};
            }
            params = Util.buildPostParams(key, value);
            MyAsyncHttpClient.post(Login.this, Macro.loginUrl, params, new MyJsonResponse() {
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    if(isCancel()){
                        startShowAnimotion();
                        return;
                    }
                    // parseLoginJsonObject receives userpwd together with the response. A null
                    // target_id afterwards stops the chain with a toast and restores the form.
                    UserDataManager.getInstance().parseLoginJsonObject(response, userpwd);

                    User user = UserDataManager.getInstance().getUser();
                    if (user.target_id == null) {
                        Toast.makeText(Login.this, "你的账号还没有配置正确，请联系学校", Toast.LENGTH_SHORT).show();
                        dissLoading();
                        return;
                    } else {
                        // Unless username_switch equals the account, the IM login runs first and
                        // its success starts requestBasicInfo; otherwise requestBasicInfo starts
                        // at once. The bind service gets the account and the application context
                        // in both cases, and isCancel unbinds it.
                        if (TextUtils.isEmpty(username_switch) || !username_switch.equals(username)) {
                            LoginTencentIm();
                        } else {
                            requestBasicInfo();
                        }
                        TecentBindService.bindService(username, getApplicationContext());
                    }
                }

                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                    if(isCancel()){
                        startShowAnimotion();
                        return;
                    }
                    // Codes 1 to 4 map to fixed string resources. Code 22 is handled like a
                    // success that still needs verification: it parses the user and continues with
                    // isBinding false. Any other code shows the server's "text", or the generic
                    // error when "text" is empty.
                    int code = response.optInt("code");
                    if (code == 1) {
                        Toast.makeText(Login.this, R.string.pwd_error, Toast.LENGTH_SHORT)
                                .show();
                        dissLoading();
                    } else if (code == 2) {
                        Toast.makeText(Login.this, R.string.class_info_null, Toast.LENGTH_SHORT)
                                .show();
                        dissLoading();
                    } else if (code == 3) {
                        Toast.makeText(Login.this, R.string.baby_info_null, Toast.LENGTH_SHORT)
                                .show();
                        dissLoading();
                    } else if (code == 4) {
                        Toast.makeText(Login.this, R.string.account_info_null, Toast.LENGTH_SHORT)
                                .show();
                        dissLoading();
                    } else if (code == 22) {
                        UserDataManager.getInstance().parseLoginJsonObject(response, userpwd);
                        User user = UserDataManager.getInstance().getUser();
                        isBinding = false;

                        if (user.target_id == null) {
                            Toast.makeText(Login.this, "您的账号缺少班级，请联系学校", Toast.LENGTH_SHORT).show();
                            dissLoading();
                            return;
                        } else {
                            LoginTencentIm();
                            TecentBindService.bindService(username, getApplicationContext());
                        }
                    } else {
                        String text = response.optString("text");
                        if (text == null || "".equals(text)) {
                            Toast.makeText(Login.this, R.string.login_error, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(Login.this, text, Toast.LENGTH_SHORT).show();
                        }
                        dissLoading();
                    }
                    // Runs after every uncancelled failure branch, including code 22 when it
                    // continues. The logo is therefore visible again even while the IM login
                    // proceeds.
                    startShowAnimotion();
                }
            });
        }

    }

    /**
     * Kept in a field so the positive button can dismiss it. A new dialog is built on each
     * checkDefaultPsw call.
     */
    AlertDialog alertDialog;

    /**
     * 初始密码：家长为账号后6位，其他身份为后8位
     */
    static String defaultPsw(String username, int type) {
        // Type 3 uses the last 6 characters of the account and every other type the last 8; for
        // "abcd123456" that is "123456" or "cd123456". The account must be at least that long, or
        // substring throws StringIndexOutOfBoundsException.
        String temp = "";
        switch (type) {
            case 3:
                temp = username.substring(username.length() - 6);
                break;
            default:
                temp = username.substring(username.length() - 8);
                break;
        }
        return temp;
    }

    /**
     * 密码长度 6-20 位
     */
    static boolean pswLengthOk(String userpwd) {
        // Both bounds are inclusive: 6 and 20 characters pass, 5 and 21 fail.
        return userpwd.length() >= 6  && userpwd.length() <= 20;
    }

    /**
     * Returns true when the warning dialog is shown and the login must stop. That happens when
     * userpwd equals the initial password for the type, or when its length is outside 6..20, which
     * swaps in the too-simple message. Example: type 2, account "abcd123456", password "cd123456"
     * shows the dialog; password "secret99" returns false.
     */
    private boolean checkDefaultPsw(int type, final long id) {
        boolean result = true;
        String temp = defaultPsw(username, type);
        alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("请不要使用初始密码登录，这样可能会导致密码泄露，为了您的账号安全请及时修改密码，谢谢！")
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button opens FirstEditPswActivity with request code 502,
                        // and a RESULT_OK from that page finishes this screen in onActivityResult.
                        // The negative button finishes this screen at once.
                        Intent intent = new Intent(Login.this, FirstEditPswActivity.class);
                        intent.putExtra("account", username);
                        intent.putExtra("id", id);
                        intent.putExtra("type", type);
                        startActivityForResult(intent, 502);
                        alertDialog.dismiss();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The listener returns true for every key, so keys never dismiss the
                        // dialog. Back finishes the screen only on its first press, not on key
                        // repeats.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            finish();
                        }
                        return true;
                    }
                }).create();
        // Together with the key listener, this keeps the user from leaving the dialog except
        // through its two buttons or back.
        alertDialog.setCanceledOnTouchOutside(false);
        if (temp.equals(userpwd)) {
            alertDialog.show();
        } else {
            if (pswLengthOk(userpwd)) {
                result = false;
            } else {
                alertDialog.setMessage("您的密码过于简单,容易造成信息泄露,请及时修改密码，谢谢！");
                alertDialog.show();
            }
        }
        return result;
    }

    private void requestBasicInfo() {
        User latestUser = UserDataManager.getInstance().getUser();
        // 家长登陆时多子女处理
        if (3 == UserDataManager.getInstance().getAppType()) {
            getSingleStudentInfo();// 获取 学生详细信息
            requestMulityStudent();

        } else {
            getSchoolInfo(latestUser.school_id);
        }
    }

    private void intentPage() {
        // The order of checks matters. The weak-password check comes first, then the unverified
        // device. Only a login that passes both saves the account for auto login and opens
        // MainActivity. The first two branches restore the form and leave this screen open under
        // the dialog or page.
        if (checkDefaultPsw(UserDataManager.getInstance().getAppType(), UserDataManager.getInstance().getUser().account_id)) {
            dissLoading();
        } else if (!isBinding) {
            startActivityForResult(new Intent(this, GetVerificationCodeActivity.class), 502);
            dissLoading();
        } else {
            saveAccountPassword();
            Intent intent = new Intent();
            // 进行页面跳转的唯一判断方式
            if (pushNoticeInfo != null) {
                intent.putExtra("notice", pushNoticeInfo);
            } else {
                Log.v(TAG, "get notice info is null");
            }
            startShowAnimotion();
            intent.setClass(Login.this, MainActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP lets a MainActivity already at the top receive the intent
            // instead of starting a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

            dissLoading();
            Login.this.finish();
        }
    }

    // 刷新模块内容
    public void getModler() {
        // Last step shared by both role branches. Modules come from the response's "target" array
        // as JSON text and go through sycToServer. Only a non-empty result is stored and passed to
        // intentPage. A missing array, an empty parsed list or a failed request all show the same
        // template error and restore the form.
        ComponentManager componentManager = new ComponentManager(BbcApplication.context);
        componentManager.getAppModulesByNet(new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                String modules = response.optJSONArray("target") == null ? null : response.optJSONArray("target").toString();
                if (modules == null || modules.length() == 0) {
                    Toast.makeText(BbcApplication.context, "模板信息获取失败", Toast.LENGTH_SHORT).show();
                    dissLoading();
                } else {
                    ArrayList<ComponentParent> componentParents = componentManager.sycToServer(modules);
                    if (componentParents == null || componentParents.size() == 0) {
                        Toast.makeText(BbcApplication.context, "模板信息获取失败", Toast.LENGTH_SHORT).show();
                        dissLoading();
                    } else {
                        UserDataManager.getInstance().setComponentParents(componentParents);
                        intentPage();
                    }
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                dissLoading();
                Toast.makeText(BbcApplication.context, "模板信息获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 验证码页面或修改密码页面完成登录：像已绑定设备的登录一样保存账号、进入主页面，
     * 并以 RESULT_OK 结束该页面（登录页随之结束）
     */
    static void enterMain(Activity screen) {
        // Both helper pages are started with request code 502, so the RESULT_OK set here reaches
        // this activity's onActivityResult, which finishes the login screen too.
        saveAccountPassword();
        Intent intent = new Intent(screen, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        screen.startActivity(intent);
        screen.setResult(RESULT_OK);
        screen.finish();
    }

    static void saveAccountPassword() {
        // Writes the keys that autoLogin and initData read back: account_no, password and appType.
        // classId is stored only for non-parent types, taken from the class chosen in
        // getClassInfoByTeacherId.
        ShareUtil.getInstance().saveInt("appType", UserDataManager.getInstance().getAppType());

        ShareUtil.getInstance().saveString("account_no", UserDataManager.getInstance().getUser().account_no);
        ShareUtil.getInstance().saveString("password", UserDataManager.getInstance().getUser().password);
        if (UserDataManager.getInstance().getAppType() != 3) {
            ShareUtil.getInstance().saveLong("classId", UserDataManager.getInstance().getCurrentClassid());
        }
    }

    @Override
    public void onBackPressed() {
        // At progress 0 no login is running and back behaves normally. During a login, back
        // restores the form and raises isCancel, so the next checkpoint drops the pending chain
        // and signs out of the IM SDK.
        if(btnLogin.getProgress()==0) {
            super.onBackPressed();
        }else{
            dissLoading();
            isCancel = true;
        }
    }

    @Override
    protected void onStop() {
        // Whenever the screen stops, for example when MainActivity or a helper page covers it, the
        // button and inputs are reset.
        super.onStop();
        dissLoading();
    }

    public void getSingleStudentInfo() {
        if(isCancel()){
            return;
        }
        User defaultUser = UserDataManager.getInstance().getUser();
        long defaultID = defaultUser.getDefault_target_id();
        // A default_target_id of 0 ends the parent branch here, without a request and without
        // restoring the form.
        if (defaultID == 0) {
            return;
        }
        final long[] target_id = UserDataManager.getInstance().getUser().target_id;
        final Long studentId = ShareUtil.getInstance().getLong("studentId");
        /**
         * 保存上次登陆的宝宝Id
         * 如果不在宝宝Id列表内则使用默认宝宝Id
         */
        boolean contains = false;
        for (int i = 0; i < target_id.length; i++) {
            if (target_id[i] == studentId) {
                contains = true;
                break;
            }
        }
        // Example: target_id {11, 12} with default 11. A stored studentId of 12 is in the list and
        // differs from the default, so changeDifferentSchoolStudent(12) loads it. A stored 11, 0
        // or 99 instead loads student 11 below.
        if (studentId != defaultID && studentId != 0 && contains) {
            changeDifferentSchoolStudent(studentId);
        } else {
            String[] key = {"student_id"};
            Object[] value = {defaultID};
            String params = Util.buildGetParams(1, key, value);
            MyAsyncHttpClient.get(Login.this, Macro.singleStudentsUrl + params,
                    new MyJsonResponse() {
                        @Override
                        public void onMySuccess(JSONObject response) {
                            super.onMySuccess(response);
                            // The default id is saved before the cancel check, so it is remembered
                            // even when a cancel stops the chain at this point.
                            ShareUtil.getInstance().saveLong("studentId", defaultID);
                            if(isCancel()){
                                return;
                            }
                            UserDataManager.getInstance().parseSingleStudentJsonObject(response);
                            StudentItem student = UserDataManager.getInstance().getStudentiterm();
                            // 防止没有宝宝的情况
                            if (student != null) {
                                isFirst(student);
                                getSchoolInfo(student.school_id);
                            }
                        }

                        @Override
                        public void onMyFailure(JSONObject response) {
                            super.onMyFailure(response);
                            if(isCancel()){
                                return;
                            }
                            Toast.makeText(Login.this, "获取学生信息失败！", Toast.LENGTH_SHORT)
                                    .show();
                            dissLoading();
                        }
                    });
        }
    }

    /**
     * 是否是第一次登陆
     *
     * @param student
     */
    private void isFirst(StudentItem student) {
        // Sets isfirst when the account number equals the student's first_account_no and clears it
        // otherwise, so the flag always matches the student just loaded.
        if (UserDataManager.getInstance().getUser().account_no.equals(student.first_account_no)) {
            UserDataManager.getInstance().getUser().isfirst = true;
        } else {
            UserDataManager.getInstance().getUser().isfirst = false;
        }
    }

    public void getSchoolInfo(Long id) {
        if(isCancel()){
            return;
        }
        String[] key = {"school_id"};
        Object[] value = {id};
        String params = Util.buildGetParams(1, key, value);
        MyAsyncHttpClient.get(Login.this, Macro.schoolInfoUrl + params,
                new MyJsonResponse() {

                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        if(isCancel()){
                            return;
                        }
                        // Non-parent types then load their own classes by account id. Parents load
                        // the class of the student held in UserDataManager, which the
                        // single-student request set just before this call.
                        UserDataManager.getInstance().parseSchoolJsonObject(response);
                        StudentItem student = UserDataManager.getInstance().getStudentiterm();
                        if (UserDataManager.getInstance().getAppType() != 3) {
                            getClassInfoByTeacherId();
                        } else {
                            getClassInfoByid(student.class_id);
                        }
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        if(isCancel()){
                            return;
                        }
                        dissLoading();
                        Toast.makeText(getApplicationContext(), "获取学校信息失败！", Toast.LENGTH_SHORT)
                                .show();
                    }
                });

    }

    // 获取老师班级信息
    private void getClassInfoByTeacherId() {
        if(isCancel()){
            return;
        }
        User user = UserDataManager.getInstance().getUser();
        String url = Macro.multyClassInfoUrl + "?account_id=" + user.getAccount_id();
        MyAsyncHttpClient.get(Login.this, url,
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        if(isCancel()){
                            return;
                        }

                        // Array entries that are not objects are skipped. The resulting list
                        // replaces the user's classList even when it is empty, and an empty list
                        // stops the chain with the missing-class message.
                        List<ClassItem> classes = new ArrayList<ClassItem>();
                        JSONArray array = response.optJSONArray("target");
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject temp = array.optJSONObject(i);
                            if (temp != null) {
                                ClassItem singleclass = new ClassItem(temp);
                                classes.add(singleclass);
                            }
                        }
                        UserDataManager.getInstance().getUser().classList = (ArrayList<ClassItem>) classes;
                        if (classes.isEmpty()) {
                            Toast.makeText(Login.this, "您的账号缺少班级，请联系学校", Toast.LENGTH_SHORT).show();
                            dissLoading();
                            return;
                        }

                        // 获取默认班级信息
                        boolean flag = false;
                        // Example: classes 5 and 7 with default_target_id 7 select class 7. With a
                        // default of 9, class 5 becomes both the default and the current class.
                        for (ClassItem item : classes) {
                            if (item.class_id == UserDataManager.getInstance().getUser().default_target_id) {
                                flag = true;
                                UserDataManager.getInstance().setClassiterm(item);
                                break;
                            }
                        }
                        if (!flag) {
                            UserDataManager.getInstance().getUser().default_target_id = classes.get(0).class_id;
                            UserDataManager.getInstance().setClassiterm(classes.get(0));
                        }

                        // 如果存在推送  则获取推送的班级
                        if (pushNoticeInfo != null) {
                            if (pushNoticeInfo.getClassId() != 0) {
                                UserDataManager.getInstance().getUser().default_target_id = pushNoticeInfo.getClassId();
                                for (ClassItem classItem : classes) {
                                    if (classItem.class_id == pushNoticeInfo.getClassId()) {
                                        UserDataManager.getInstance().setClassiterm(classItem);
                                    }
                                }
                            }
                        }
                        // getCurrentClassid is read after these updates, so it reflects the push
                        // override whenever a class matched.
                        getClassStudentInfo(UserDataManager.getInstance().getCurrentClassid());// 获取班级学生信息
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        if(isCancel()){
                            return;
                        }
                        dissLoading();
                        Toast.makeText(Login.this, "获取班级信息失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    // 家长获取班级信息
    public void getClassInfoByid(final Long id) {
        if(isCancel()){
            return;
        }
        MyAsyncHttpClient.get(Login.this,
                Macro.classInfoUrl + "?class_id=" + id,
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        if(isCancel()){
                            return;
                        }
                        UserDataManager.getInstance().parseClassInfosJsonObject(response);
                        // After the class info is parsed, type 3 requests student privileges. Any
                        // other type continues with the class's student list for that same id.
                        if (UserDataManager.getInstance().getAppType() == 3) {// 家长获取班级权限
                            getStudentPrivileges();
                        } else {
                            getClassStudentInfo(id);// 获取班级孩子个数

                        }
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        if(isCancel()){
                            return;
                        }
                        dissLoading();
                        Toast.makeText(getApplicationContext(), "获取班级信息失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 获取家长多孩用户信息 不分是否老师多孩
    private void requestMulityStudent() {
        // Unlike the other steps, this request has no cancel checkpoint and uses the activity's
        // client field, created on first use. Success only parses and saves the student list, and
        // failure shows a toast without restoring the form.
        User user = UserDataManager.getInstance().getUser();
        if (client == null) {
            client = MyAsyncHttpClient.createClient(this);
        }
        client.get(Login.this, Macro.focusStudentsUrl + "?account_id=" + user.getAccount_id(),
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        parseMultiStudentJsonObject(response);
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        Toast.makeText(Login.this, "获取学生信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 家长获取班级权限
    private void getStudentPrivileges() {
        if(isCancel()){
            return;
        }
        String[] key = {"student_id", "account_id"};
        // Needs the current student from UserDataManager, set by the single-student request, plus
        // the account id. The saved student rights then lead to getModler.
        Object[] val = {UserDataManager.getInstance().getStudentiterm().student_id, UserDataManager.getInstance().getUser().getAccount_id()};
        String params = Util.buildGetParams(2, key, val);
        MyAsyncHttpClient.get(Login.this, Macro.getStudentPrivileges + params,
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        if(isCancel()){
                            return;
                        }
                        AppRightUtil.saveStudentRight(response);
                        // 获取 模块
                        getModler();
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        if(isCancel()){
                            return;
                        }
                        dissLoading();
                        Toast.makeText(getApplicationContext(), "家长权限获取失败！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BbcApplication.isNotice = true;
    }

    // 获取班级学生信息
    public void getClassStudentInfo(long classId) {
        if(isCancel()){
            return;
        }
        MyAsyncHttpClient.get(getApplicationContext(), Macro.classStudentsUrl
                        + "?class_id=" + classId,
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        if(isCancel()){
                            return;
                        }
                        // Parsed students go into UserDataManager's student list before the school
                        // privileges request, which is the next step for non-parent types.
                        UserDataManager.getInstance().getStudentListData().parseStudentListData(response);
                        // 不是家长即可获取这个权限
                        getPrivilegesInfo();
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        if(isCancel()){
                            return;
                        }
                        dissLoading();
                        Toast.makeText(getApplicationContext(), "获取班级学生信息失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. A RESULT_OK, such as the one enterMain sets, finishes this
        // screen; any other result leaves it open for another attempt.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    // 获取老师权限信息
    public void getPrivilegesInfo() {
        if(isCancel()){
            return;
        }
        User curUser = UserDataManager.getInstance().getUser();
        School school = UserDataManager.getInstance().getSchool();
        String[] paramkey = {"account_id", "school_id"};
        // school_id comes from UserDataManager.getSchool(), so getSchoolInfo must already have
        // parsed the school. The saved school rights come before the module request.
        Object[] paramvalue = {curUser.account_id, school.school_id};
        String params = Util.buildGetParams(
                2,
                paramkey, paramvalue);
        MyAsyncHttpClient.get(this, Macro.getPrivileges + params,
                new MyJsonResponse() {

                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        if(isCancel()){
                            return;
                        }
                        AppRightUtil.saveSchoolRight(response);
                        getModler();
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        if(isCancel()){
                            return;
                        }
                        dissLoading();
                        Toast.makeText(getApplicationContext(), "获取权限失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private boolean isCancel(){
        // Consumes the flag. The first call after a back press resets it, signs out of the IM SDK,
        // unbinds the service, restores the form and returns true. Later calls return false until
        // back is pressed again during a login, so callbacks that check it drop a cancelled
        // response before touching data.
        if(isCancel){
            isCancel = false;
            //退出登录腾讯IM
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    //错误码code列表请参见错误码表
                    L.d(TAG, "logout failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess() {
                    L.i(TAG, "登出成功");
                }
            });
            TecentBindService.unbindService(this);
            dissLoading();
            return true;
        }
        return false;
    }

    public void changeDifferentSchoolStudent(final long studentId) {
        if(isCancel()){
            return;
        }
        // Shows loading itself, because this path starts from login's studentId branch or from
        // getSingleStudentInfo, and the studentId branch skips the showLoading of the normal
        // login.
        showLoading();// 切换跨学校孩子时添加
        String[] key = {"student_id"};
        Object[] value = {studentId};
        String params = Util.buildGetParams(1, key, value);
        MyAsyncHttpClient.get(Login.this, Macro.singleStudentsUrl + params,
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        if(isCancel()){
                            return;
                        }
                        // The student id is stored only after a successful, uncancelled response,
                        // so getSingleStudentInfo can pick it again at the next login.
                        ShareUtil.getInstance().saveLong("studentId", studentId);
                        UserDataManager.getInstance().parseSingleStudentJsonObject(response);
                        StudentItem student = UserDataManager.getInstance().getStudentiterm();
                        // 防止没有宝宝的情况
                        if (student != null) {
                            isFirst(student);
                            getSchoolInfo(student.school_id);
                        }
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        if(isCancel()){
                            return;
                        }
                        Toast.makeText(Login.this, "获取学生信息失败！", Toast.LENGTH_SHORT)
                                .show();
                        dissLoading();
                    }
                });
    }

    /**
     * 解析家长的多孩列表
     * 返回学生单元 item
     */

    public List<StudentItem> parseMultiStudentJsonObject(JSONObject json) {
        // Only a response with code 0 and a "target" array yields students; anything else returns
        // an empty list. Non-object entries are skipped, and missing fields take 0 from optLong
        // and optInt or an empty string from optString.
        List<StudentItem> students = new ArrayList<StudentItem>();
        if (json != null) {
            int code = json.optInt("code");
            if (code == 0) {
                JSONArray array = json.optJSONArray("target");
                if (array != null) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject data = array.optJSONObject(i);
                        if (data != null) {
                            StudentItem student = new StudentItem();
                            student.student_id = data
                                    .optLong("student_id");
                            student.student_name = data
                                    .optString("student_name");
                            student.sex = data.optInt("sex");
                            student.birthday = data
                                    .optString("birthday");
                            student.picture_id = data
                                    .optLong("picture_id");
                            student.picture_url = data
                                    .optString("picture_url");
                            student.class_id = data
                                    .optLong("class_id");
                            student.class_name = data
                                    .optString("class_name");
                            student.school_id = data
                                    .optLong("school_id");
                            student.school_name = data
                                    .optString("school_name");
                            student.first_parent_id = data
                                    .optLong("first_account_id");
                            student.first_parent_name = data
                                    .optString("first_account_name");
                            student.first_account_no = data
                                    .optString("first_account_no");
                            student.state = data
                                    .optInt("state");
                            student.point_number = data.optInt("point_number");
                            student.albumn_number = data.optInt("albumn_number");
                            student.absence_number = data.optInt("absence_number");
                            student.relation_name = data.optString("relation_name");
                            student.student_no = data.optString("student_no");
                            students.add(student);
                            // Saves the list built so far after each added student, so the stored
                            // "parent_student_list" ends up holding every parsed student. Nothing
                            // is saved when no student parses.
                            if (students != null && !students.isEmpty()) {
                                ShareUtil.getInstance().saveDataList("parent_student_list", students);
                            }
                        }
                    }
                }
            }
        }
        return students;
    }
}
