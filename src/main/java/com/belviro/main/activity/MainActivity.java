/*
 * MainActivity is the home screen that hosts a bottom tab bar built from the visible components
 * held by UserDataManager, with each tab tagged by its component identify string. Push-notice
 * intents carrying a "notice" extra are routed either back through Login, when the app type or
 * selected student must change, or straight to a feature activity chosen by the notice's identify,
 * with server module flags deciding VIP gating and H5 pages. onCreate also installs an IM
 * forced-offline handler, registers a screen on/off receiver, fetches the openId and starts a
 * version check. The version check chains checkUpdate, parseVersionJson, an update dialog,
 * downloadApk, getFileFromServer, hasMatchingSignature and installApk, sharing mUpdateInfo and the
 * cancel flag. onResume and onPause pair accelerometer registration for video auto-fullscreen, and
 * onDestroy releases both broadcast receivers.
 */
package com.belviro.main.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.FileDownloader;
import com.loopj.android.http.RequestParams;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.umeng.analytics.MobclickAgent;
import com.belviro.main.BbcApplication;
import com.belviro.main.R;
import com.belviro.main.absence.LeaveActivity;
import com.belviro.main.achievement.ListTestActivity;
import com.belviro.main.activity.imactivity.ImConversationActivity;
import com.belviro.main.albumn.ClassSpaceActivity;
import com.belviro.main.attendance.AttendanceWebViewActivity;
import com.belviro.main.babyworks.ListBabyWorksActivity;
import com.belviro.main.comment_student.ListSingleStudentCommentsActivity;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.bindService.TecentBindService;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.AndroidBug5497Workaround;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.ShareUtil;
import com.belviro.main.common.util.SpUtils;
import com.belviro.main.common.util.Util;
import com.belviro.main.communtiy.BackPressedListener;
import com.belviro.main.component.AppJsonFileReader;
import com.belviro.main.component.ComponentManager;
import com.belviro.main.component.ComponentParent;
import com.belviro.main.config.AppRightUtil;
import com.belviro.main.download.TasksManager;
import com.belviro.main.homework.ListHomeWorkActivity;
import com.belviro.main.manager.AppManager;
import com.belviro.main.manager.InitManager;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.StudentItem;
import com.belviro.main.model.UpdateInfo;
import com.belviro.main.model.User;
import com.belviro.main.new_web_modular.NewWebModularActivity;
import com.belviro.main.notice.BootCompleteReceiver;
import com.belviro.main.notice.CommonDialog;
import com.belviro.main.notice.ListAnnounceActivity;
import com.belviro.main.notice.PushNoticeInfo;
import com.belviro.main.repair_manage.RepairListActivity;
import com.belviro.main.report.managermailreport.ListManagerMailActivity;
import com.belviro.main.school.MainPubSchoolFragment;
import com.belviro.main.view.DialogIosAlert;
import com.belviro.main.view.ShowHideFragmentTabHost;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity works from the shared UserDataManager singleton (app type, user, student, component
 * list) and writes results back into it and into ShareUtil and Macro, so other screens see what
 * this activity stores.
 */
public class MainActivity extends BasicAppCompatActivity {


    private final String TAG = "MainActivity";

    /** 当前Activity状态 */
    protected int status = 1;

    /**
     * Created in initView and used only by getTabItemView, so initView must run before any tab
     * indicator is inflated.
     */
    private LayoutInflater layoutInflater;

    /**
     * Each tab's tag is the component identify, and onBackPressed and onActivityResult look
     * fragments up by that same tag.
     */
    public ShowHideFragmentTabHost mTabHost;

    /**
     * Together with mTextviewArray, mTagArray and the local icon list in initView, this is one of
     * several parallel lists where index i describes the same tab in each list.
     */
    private ArrayList<Class<?>> fragmentArray;

    private ArrayList<String> mTextviewArray;

    private ArrayList<String> mTagArray;

    /**
     * Tab index selected after every rebuild in initView; it is 2 (the third tab) and nothing in
     * this class changes it.
     */
    private int curIndex = 2;
    /**
     * Application context taken from BbcApplication in onCreate; clearData uses it to unbind
     * TecentBindService after the activity may already be leaving.
     */
    private Context mApplication;

    /**
     * Written by isStartIntegral: true only when some component's nested module list holds a
     * visible "sVipDetail" entry.
     */
    private boolean isSchoolOpenVip = false;
    private boolean startIntegral;

    /**
     * Order matters here: the layout and tabs are built before turnPageByNotice runs, because a
     * notice may start another activity or finish this one, and the sensor objects must exist
     * before onResume registers the listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the download task service; the matching release is
        // TasksManager.getImpl().onDestroy() in onDestroy.
        TasksManager.getImpl().bindService();

        // Translucent status is only requested from API 19 (KITKAT), where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Applied only after setContentView and on the same API levels as the translucent
            // status flag.
            AndroidBug5497Workaround.assistActivity(this);
        }

        mApplication=BbcApplication.context;
        initView();

        //处理被踢下线等业务
        setUserStatusListener();

        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        // Screen on/off broadcasts can only be received by a receiver registered at runtime, which
        // is why this is done in code; it is unregistered in onDestroy.
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        //实例化broadcast
        receiver = new BootCompleteReceiver();
        registerReceiver(receiver,filter);

        // Asynchronous; any update dialog appears later from the response callback.
        checkUpdate();

        //是否开通赠送积分，进行弹框恭喜
        if (3 == UserDataManager.getInstance().getAppType()) {
            // Only app type 3, the type that uses "s"-prefixed identifiers and a selected student,
            // checks for the points/VIP popup.
            isStartIntegral();
        }

        getStuOpenId();
        // sensorManager and sensorEventListener must be set here, because onResume and onPause use
        // them without a null check.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorEventListener = new JCVideoPlayer.JCAutoFullscreenListener();
        // Runs last because it may start Login and finish this activity.
        turnPageByNotice();
    }

    /**
     * Screen on/off receiver created and registered in onCreate and unregistered in onDestroy.
     */
    private BootCompleteReceiver receiver; // 广播接受者

    /**
     * Reads the current intent's extras, so it works both for the first launch and, through
     * onNewIntent, for later intents. A notice with app type 3 goes through the parent path and
     * any other type through the teacher path.
     */
    private void turnPageByNotice(){
        PushNoticeInfo noticeInfo = getIntent().getParcelableExtra("notice");
        // A messageType of 0, which is also the default when the extra is absent, means no IM
        // message.
        int messageType = getIntent().getIntExtra("messageType", 0);
        if(noticeInfo != null){
            Log.v(TAG, "get notice info from push is:"+noticeInfo.toString());
            if(noticeInfo.getAppType() == 3){
                reLoginParent(noticeInfo);
            }else{

                reLoginTeacher(noticeInfo);
            }
        }else{
            Log.v(TAG, "get notice info from push is null");
        }
        // Checked independently of the notice, so an intent with both extras triggers the notice
        // routing and also opens the conversation list.
        if(messageType != 0){
            startActivity(new Intent(this, ImConversationActivity.class));
        }
    }

    /**
     * Three outcomes, traced: if the notice's app type differs from the current one, the new type
     * and student are saved and Login restarts with the notice. If the type matches and the
     * current student is 0 or equals the notice's student, the page opens directly. Otherwise, for
     * example current student 7 and notice student 9, student 9 is saved and Login restarts with
     * studentId and notice.
     */
    private void reLoginParent(PushNoticeInfo noticeInfo){
        int appType = noticeInfo.getAppType();
        long studentId = noticeInfo.getStudentId();
        getStudentItem(studentId);
        Intent intent = new Intent();
        intent.setClass(BbcApplication.context, Login.class);
        if(appType != UserDataManager.getInstance().getAppType()){
            ShareUtil.getInstance().saveInt("appType", noticeInfo.getAppType());
            ShareUtil.getInstance().saveLong("studentId", studentId);
            // The user's default target is switched in memory as well as in ShareUtil, so the
            // relogin starts on the notice's student.
            UserDataManager.getInstance().getUser().setDefault_target_id(studentId);
            intent.putExtra("notice", noticeInfo);
        }else{

            long curr_studentId = UserDataManager.getInstance().getStudentiterm().student_id;
            // A current student id of 0 is treated like a match, so no student switch is forced.
            if(curr_studentId == 0 || studentId == curr_studentId){
                identifyNoticeTurnPage(noticeInfo);
                return ;
            }
            ShareUtil.getInstance().saveLong("studentId", studentId);
            intent.putExtra("studentId", studentId);
            intent.putExtra("notice", noticeInfo);
        }

        // finish() after starting Login so this screen does not stay underneath the relogin flow.
        startActivity(intent);
        finish();
    }

    /**
     * Teachers and other non-parent types have no student to switch, so only the app type is
     * compared before restarting Login or routing directly.
     */
    private void reLoginTeacher(PushNoticeInfo noticeInfo){
        if(noticeInfo.getAppType() != UserDataManager.getInstance().getAppType()){
            Intent intent = new Intent(this, Login.class);
            ShareUtil.getInstance().saveInt("appType", noticeInfo.getAppType());
            intent.putExtra("notice", noticeInfo);
            startActivity(intent);
            finish();
        }else{

            identifyNoticeTurnPage(noticeInfo);
        }
    }

    /**
     * Linear search of the cached "parent_student_list" by student id; returns null for an empty
     * or missing list or when no entry matches.
     */
    private StudentItem getStudentItem(long studentId){
        List<StudentItem> studentItems = ShareUtil.getInstance().getDataList("parent_student_list", StudentItem.class);
        if(studentItems != null && !studentItems.isEmpty()){
            for(StudentItem item : studentItems){
                if(item.getStudent_id()==studentId){
                    return item;
                }
            }
        }
        return null;
    }

    private void reLogin(){
    }


    /**
     * 基于通知的识别码来判断相应操作
     * @param noticeInfo
     */
    private void identifyNoticeTurnPage(PushNoticeInfo noticeInfo){
        String identify = noticeInfo.getIdentify();
        int appType = noticeInfo.getAppType();
        // A null or empty identify ends here with no navigation.
        if(identify == null || identify.length() == 0)return ;
        Intent intent = new Intent();
        // An identify not listed here leaves the intent without a component, so only the H5 lookup
        // below can still give it a target.
        switch (identify){
            case "tAbsenceManage":  // 园长端考勤管理
            case "sAbsenceManage":  // 家长端考勤记录
                intent.setClass(this, LeaveActivity.class);
                intent.putExtra("itemtype", 3);
                break;
            case "sClassScore":  // 家长端查看成绩
                intent.setClass(this, ListTestActivity.class);
                intent.putExtra("business_id", noticeInfo.getStudentId());
                break;
            case "sConsumptionManager":
                intent.setClass(this, NewWebModularActivity.class);
                intent.putExtra("itemtype", appType);
                break;
            case "sHomework":
                intent.setClass(this, ListHomeWorkActivity.class);
                break;
            case "sStudentWork":
                intent.setClass(this, ListBabyWorksActivity.class);
                break;
            case "sClassSpace":  // 家长端班级相册
                intent.setClass(this, ClassSpaceActivity.class);
                break;
            // App type 3 opens attendance in parent mode and type 2 in teacher mode; any other
            // type gets teacher mode plus showType 8, as the existing comment says.
            case "tMyAttendance":
            case "sMyAttendance":
                if(appType==3){
                    intent.putExtra("isteacher", false);
                }else if(appType == 2){
                    intent.putExtra("isteacher", true);
                }else{  // 园长或管理员默认由老师考勤跳转
                    intent.putExtra("isteacher", true);
                    intent.putExtra("showType", 8);

                }
                intent.putExtra("showhistroy", true);
                intent.setClass(this, AttendanceWebViewActivity.class);
                break;
            case "sAnnounce":  // 家长端园所通知
            case "tAnnounce":  // 教职工端园所通知
                intent.setClass(this, ListAnnounceActivity.class);
                break;
            // 老师给家长反馈宝宝表现消息通知
            case "sStudentComment":
                // Uses the currently selected student from UserDataManager, not the student id
                // carried in the notice.
                StudentItem item = UserDataManager.getInstance().getStudentiterm();
                intent.putExtra("item", item);
                intent.setClass(MainActivity.this, ListSingleStudentCommentsActivity.class);
                break;
            case "tMasterNote": // 园长邮箱通知
            case "sMasterNote":
                intent.setClass(this, ListManagerMailActivity.class);
                break;
            case "tRepairManager":
                intent.setClass(this, RepairListActivity.class);
                break;
        }

        // 判断通知是否需要vip权限或属于h5模块
        Map<String,Object> isVipOrH5Map = isVipOrH5ModelNotice(identify);
        if (isVipOrH5Map.containsKey("isH5")){
            intent.setClass(this, NewWebModularActivity.class);
            intent.putExtra("url", isVipOrH5Map.get("url").toString());
        }
        // No component means neither the switch nor the H5 lookup matched, so nothing opens.
        if (intent.getComponent() == null) return;
        boolean isVip = isVipOrH5Map.containsKey("isVip");
        // A VIP-only module opens only when the app right has is_vip or the user's account_type is
        // 1 or 2; otherwise the notice is dropped with no message.
        if (!isVip || UserDataManager.getInstance().getAppRight().is_vip ||
                UserDataManager.getInstance().getUser().account_type == 2 ||
                UserDataManager.getInstance().getUser().account_type == 1){
            startActivity(intent);
        }
    }

    /**
     * 判断 模块通知 是否是 需要vip权限 以及 h5模块
     * @param identify
     */
    private Map<String,Object> isVipOrH5ModelNotice(String identify) {
        // Scans every server module with both checks on each entry, so keys are only ever added,
        // never removed; if several modules share the identify, the last "web" one supplies the
        // URL. With no modules the map stays empty and the caller treats the notice as neither VIP
        // nor H5.
        ComponentManager componentManager = new ComponentManager(this);
        Map<String,Object> map = new HashMap<>();
        ArrayList<ComponentParent> componentParents = componentManager.getAllServerModules();
        if (componentParents == null || componentParents.isEmpty()){
            return map;
        }
        for (ComponentParent componentParent : componentParents) {
            if (componentParent.getIdentify().equals(identify) && componentParent.isVip()){
                map.put("isVip",true);
            }

            if (componentParent.getIdentify().equals(identify) && componentParent.getType().equals("web")){
                map.put("isH5",true);
                map.put("url",componentParent.getWebUrl());
            }
        }
        return map;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * setIntent is required because turnPageByNotice reads getIntent(); without it the extras of
     * the intent that first created the activity would be routed again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        turnPageByNotice();
    }

    /**
     * For app type 3 the request sends the selected student (relationType 1), for example
     * relationId=42, relationType=1; for other types it sends the account id with relationType 2.
     * On success target.openId is parsed and stored in UserDataManager.openId; a failure leaves
     * the earlier value untouched.
     */
    private void getStuOpenId(){
        long relation_id;
        int relation_type;
        if(UserDataManager.getInstance().getAppType() == 3){
            relation_id = UserDataManager.getInstance().getStudentiterm().student_id;
            relation_type = 1;
        }else{
            relation_id = UserDataManager.getInstance().getUser().getAccount_id();
            relation_type = 2;
        }

        String []keys = new String[]{
                "relationId",
                "relationType",
        };
        Object[] values = new Object[]{
                relation_id,
                relation_type,
        };
        RequestParams params = Util.buildPostParams(keys, values);
        MyAsyncHttpClient.post(this, Macro.getStuOpenId, params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                long openId = Long.parseLong(response.optJSONObject("target").optString("openId"));
                UserDataManager.getInstance().openId = openId;
            }
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }
        });
    }

    /**
     * Both IM callbacks do the same cleanup (clearData plus removing the stored password so no
     * automatic login can reuse it) and differ only in the dialog text shown.
     */
    private void setUserStatusListener() {
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                User user = UserDataManager.getInstance().getUser();
                clearData(user);
                ShareUtil.getInstance().deleteConfig("password");
                alertReLoginDlg();
            }

            @Override
            public void onUserSigExpired() {
                User user = UserDataManager.getInstance().getUser();
                clearData(user);
                ShareUtil.getInstance().deleteConfig("password");
                alertSigExpiredDlg();
            }
        });
    }

    /**
     * Zeroes the account and default target, blanks the password and persists the user under
     * "userinfo" before deleting the "class" and "student" configs; an IOException from saveObject
     * skips both deletes, since they share the try block.
     */
    private void clearData(User user){
        TecentBindService.unbindService(mApplication);
        user.account_id = 0;
        user.default_target_id = 0;
        user.password = "";
        try {
            ShareUtil.getInstance().saveObject("userinfo", user);
            ShareUtil.getInstance().deleteConfig("class");
            ShareUtil.getInstance().deleteConfig("student");
        }catch (IOException e){

        }
    }

    private void alertReLoginDlg(){
        SystemDialogActivity.start(this,
                "下线通知", "您的账号在另外一台设备登录，您被迫下线。\n如果这不是您本人的操作，您的密码可能已经泄露，建议您及时修改密码！",
                false);
    }

    private void alertSigExpiredDlg(){
        SystemDialogActivity.start(this,
                "下线通知", "用户票据标识过期，需要重新登录!",
                false);
    }

    /**
     * Can run more than once because RefreshModuleReceiver calls it again. That is why tabs are
     * cleared before being re-added. The lists are filled together from visible components
     * only, so each index refers to the same tab in all of them.
     */
    private void initView() {
        layoutInflater = LayoutInflater.from(this);

        mTabHost = (ShowHideFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.container);

        fragmentArray = new ArrayList<Class<?>>();

        mTextviewArray = new ArrayList<>();
        mTagArray = new ArrayList<>();

        ArrayList<Integer> mImageViewArray = new ArrayList<Integer>();
        // Tab order follows the order of UserDataManager's component list, and components that are
        // not visible get no tab and no entry in any list.
        for (ComponentParent component : UserDataManager.getInstance().getComponentParents()) {
            if (component.isVisiable()) {
                fragmentArray.add(component.getModuleClass());
                mTextviewArray.add(component.getName());
                mImageViewArray.add(component.geticonID());
                mTagArray.add(component.getIdentify());
            }
        }
        // Tabs are cleared only after the new lists are complete, just before they are re-added.
        mTabHost.clearAllTabs();
        initMenu(fragmentArray, mImageViewArray, mTextviewArray);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
            }
        });
        // Selects index curIndex (2) after each rebuild, so a refresh returns to that tab rather
        // than the one last shown.
        mTabHost.setCurrentTab(curIndex);
    }

    /**
     * 初始化tab菜单
     * @param fragmentClasses
     * @param imageIds
     * @param texts
     */
    private void initMenu(ArrayList<Class<?>> fragmentClasses, ArrayList<Integer> imageIds,
                          ArrayList<String> texts) {
        // The loop is bounded by fragmentClasses but also reads mTagArray at the same index, which
        // holds because initView fills both lists together.
        for (int i = 0; i < fragmentClasses.size(); i++) {
            String identify = mTagArray.get(i);
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(identify).setIndicator(getTabItemView(i, imageIds, texts));
            mTabHost.addTab(tabSpec, fragmentClasses.get(i), null);
        }
    }

    /**
     * Inflated without a parent view; the icon and label come from the same index in the parallel
     * lists.
     */
    private View getTabItemView(int index, ArrayList<Integer> imageIds, ArrayList<String> texts) {
        View view = layoutInflater.inflate(R.layout.menu_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(imageIds.get(index));
        TextView textView = (TextView) view.findViewById(R.id.textbtm);
        textView.setText(texts.get(index));
        return view;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    // 手机加速感应器
    SensorManager sensorManager;

    /**
     * Accelerometer listener from the video player library; registered in onResume and
     * unregistered in onPause so rotation-driven fullscreen only acts while this screen is in
     * front.
     */
    JCVideoPlayer.JCAutoFullscreenListener sensorEventListener;

    /**
     * Status 5 marks paused; the sensor listener is removed and all videos are released before
     * super.onPause().
     */
    @Override
    protected void onPause() {
        status = 5;
        MobclickAgent.onPause(this);
        sensorManager.unregisterListener(sensorEventListener);
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    /**
     * Status 4 marks resumed, and this activity becomes Macro.topAct. The sensor listener is
     * registered again here each time, matching its removal in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener,
                accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        MobclickAgent.onResume(this);
        status = 4;
        Macro.topAct = this;
        // System parameters are filled lazily: when Macro.width or Macro.height is still 0, for
        // example after the process was recreated, InitManager measures them again.
        if(Macro.width == 0 || Macro.height == 0){

            InitManager.getInstance().initSysParams(this);
        }
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Runs on every resume, so Macro.userAgent is refreshed each time the screen comes back.
        initUA();
    }

    private RefreshModuleReceiver refreshModuleReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        // 只注册一次，在onDestroy中注销
        if (refreshModuleReceiver == null) {
            refreshModuleReceiver = new RefreshModuleReceiver();
            IntentFilter intentFilter = new IntentFilter(RefreshModuleReceiver.ACTION_REFRESH);
            registerReceiver(refreshModuleReceiver, intentFilter);
        }
    }

    /**
     * Any broadcast with the action "refreshModule" rebuilds the tab bar from the current
     * component list through initView.
     */
    public class RefreshModuleReceiver extends BroadcastReceiver {
        public static final String ACTION_REFRESH = "refreshModule";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the rebuild when the activity is finishing or already destroyed, because
            // initView touches its views and fragment manager.
            if(!MainActivity.this.isFinishing() && !MainActivity.this.isDestroyed()) {
                initView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers are released here, matching their single registrations in onStart and
        // onCreate; onStart has not run when turnPageByNotice finished this activity in onCreate.
        if (refreshModuleReceiver != null) unregisterReceiver(refreshModuleReceiver);
        // Pairs with bindService in onCreate; pending FileDownloader tasks are then paused.
        TasksManager.getImpl().onDestroy();
        FileDownloader.getImpl().pauseAll();
        // Status 7 marks destroyed before the activity is removed from AppManager's list.
        status = 7;
        AppManager.getInstance().delActivity(this);
        unregisterReceiver(receiver); // 取消广播接收者
        super.onDestroy();
    }

    /**
     * A throwaway WebView is created only to read the platform's default user agent string into
     * Macro.userAgent; it is never attached to the layout.
     */
    private void initUA() {
        WebView webview = new WebView(this);
        webview.layout(0, 0, 0, 0);
        WebSettings webSettings = webview.getSettings();
        Macro.userAgent = webSettings.getUserAgentString();
    }


    /**
     * 检查更新版本
     */
    private void checkUpdate() {
        // The query carries the current app role and device_type=2.
        String requestUrl = Macro.versionUrl+"?app_type="+Macro.getCurrentAppRole()+"&device_type=2";
        client.get(this, requestUrl, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                parseVersionJson(response);
                // mUpdateInfo stays null unless a response with code 0 has been parsed, so no
                // dialog is shown for other responses.
                if (null != mUpdateInfo) {
                    try {
                        //取得当前版本
                        PackageManager manager = MainActivity.this.getPackageManager();
                        PackageInfo info = manager.getPackageInfo(
                                getPackageName(), 0);
                        final int version = info.versionCode; //取得当前安装包的版本号码
                        // Compares integer version codes, for example installed 120 against server
                        // 121 shows the dialog, while 121 against 121 does not.
                        if (version < mUpdateInfo.getVersionCode()) {
                            showVersionUpdateDialog2();
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
            }
        });
    }

    /**
     * Written by parseVersionJson and read by the update dialogs and downloadApk, which reads it
     * on its background thread.
     */
    UpdateInfo mUpdateInfo;

    /**
     * Only a response whose "code" is 0 creates a new UpdateInfo; other codes leave the previous
     * value in place.
     */
    private void parseVersionJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                int code =jsonObject.getInt("code");
                if(code == 0) {
                    JSONObject target = jsonObject.getJSONObject("target");
                    String packageName = target.optString("package_name");
                    mUpdateInfo = new UpdateInfo();
                    mUpdateInfo.setPackageName(packageName);
                    mUpdateInfo.setUpdateTime(
                            target.optString("publish_time"));
                    mUpdateInfo.setMust_update(target.optBoolean("must_update"));
                    mUpdateInfo.setChangeLogs(target.optString("release_note"));
                    JSONArray downloadarray = target.getJSONArray("download_list");
                    for (int i = 0; i < downloadarray.length(); i++) {
                        JSONObject download = downloadarray.getJSONObject(i);
                        // Each entry overwrites the URL, so with several entries in download_list
                        // the last one is the URL that is downloaded.
                        mUpdateInfo.setUrl(download.optString("downloadurl"));
                    }
                    // The server sends version_num as a string, which is converted to an int for
                    // the comparison in checkUpdate.
                    mUpdateInfo.setVersionCode(Integer.valueOf(target.optString("version_num")));
                    mUpdateInfo.setVersionName(target.optString("version_name"));
                }

            } catch (JSONException e) {
            }
        }

    }
    /**
     * 显示版本更新对话框
     *
     */
        public void showVersionUpdateDialog2 () {
            final CommonDialog commonDialog = new com.belviro.main.notice.CommonDialog(this);
            commonDialog.setTitle("您有新版本需要更新");
            commonDialog.setMessage(mUpdateInfo.getChangeLogs());
            commonDialog.setPositive("确认");
            commonDialog.setNegtive("取消");
            commonDialog.setSingle(false);
            // Both branches start the download on confirm; they differ only on cancel, where a
            // mandatory update also finishes this activity.
            if(!mUpdateInfo.isMust_update()) {
                commonDialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        downloadApk();
                        commonDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        commonDialog.dismiss();
                    }
                });
            }else{
                commonDialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        downloadApk();
                        commonDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        commonDialog.dismiss();
                        finish();
                    }
                });
            }
            commonDialog.show();
    }
    /**
     * Optional updates use a plain AlertDialog; mandatory ones use DialogIosAlert, which can't be
     * cancelled by back or outside touch, and its cancel button finishes the activity.
     */
    public void showVersionUpdateDialog() {

        if(!mUpdateInfo.isMust_update()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("你有新版本需要更新");
            builder.setMessage(mUpdateInfo.getChangeLogs());
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            downloadApk();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }else{
            new DialogIosAlert(this).builder().setTitle("你有新版本需要更新").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadApk();
                }
            }).show();
        }
    }

    /**
     * Set to true by the progress dialog's dismiss listener in downloadApk; getFileFromServer
     * checks it between chunks and, when set, stops and returns null.
     */
    private boolean cancel = false;

    /**
     * The progress dialog can't be cancelled by the user, so it closes only through the dismiss
     * calls below. Network and file work run on a new thread because the main thread may not do
     * network I/O, and toasts are posted back with runOnUiThread.
     */
    private void downloadApk() {
        final ProgressDialog pd; //进度条对话框
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MainActivity.this.cancel = true;
            }
        });
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String dir = getSDPath(MainActivity.this);
                    // The APK is saved as the app name plus ".apk" in the directory chosen by
                    // getSDPath.
                    File file = getFileFromServer(MainActivity.this,
                            mUpdateInfo.getUrl(), dir,
                            getResources().getString(R.string.app_name) + ".apk", pd);
                    // A null file means the download was cancelled; a file whose package name or
                    // signing certificates differ from the installed app is deleted and reported
                    // as a failed download.
                    if (file != null && hasMatchingSignature(file)) {
                        installApk(file);
                        pd.dismiss(); //结束掉进度条对话框
                    } else {
                        if (file != null) {
                            file.delete();
                        }
                        pd.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "安装包下载失败", Toast.LENGTH_SHORT).show();
                            }

                        });
                    }
                } catch (Exception e) {
                    // a failed download (network error, timeout) ends as a wrong package does
                    pd.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "安装包下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Reads the downloaded archive's package info with signatures. It returns true only when the
     * package name equals this app's, the archive has at least one signature, and the archive and
     * installed signature arrays are equal element by element in the same order. For example, an
     * APK for another package returns false before any signature is compared.
     */
    private boolean hasMatchingSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * This activity is finished first, then an ACTION_VIEW intent with the APK MIME type hands the
     * file to the system installer; FLAG_ACTIVITY_NEW_TASK lets the installer run in its own task.
     */
    protected void installApk(File file) {
        this.finish();
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens an HttpURLConnection with a 500 ms connect timeout and sets the progress maximum to
     * the reported content length. Any existing file with the same name is deleted first, then the
     * body is copied in 1024-byte chunks while progress tracks the running total. For example, a
     * 3000-byte body reads 1024, 1024 and 952 bytes, giving progress 1024, 2048, 3000. Exceptions
     * propagate to downloadApk's catch.
     */
    public File getFileFromServer(Context context, String httpUrl, String dir, String name, ProgressDialog pd) throws Exception{
        URL url = new URL(httpUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(500);
        pd.setMax(conn.getContentLength());
        //获取网络输入流
        InputStream is = conn.getInputStream();
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dir, name);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = new FileOutputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        while ((len = bis.read(buffer)) != -1) {
            // Cancel is checked after a chunk is read but before it is written, so the chunk that
            // was just read is discarded.
            if (cancel) {
                break;
            }
            fos.write(buffer, 0, len);
            total += len;
            pd.setProgress(total);
        }
        fos.close();
        bis.close();
        is.close();

        // A cancelled download returns null so the caller neither installs nor signature-checks
        // it.
        if (cancel) {
            file = null;
        }
        return file;
    }


    /**
     * Back is handled per tab. On the community tab for the current app type (1 gNavCommunity, 2
     * tNavCommunity, 3 sNavCommunity) the fragment receives onBack(0). On a school tab the video
     * player may consume it. Everywhere else the launcher is brought forward, so this activity is
     * not finished by back.
     */
    @Override
    public void onBackPressed() {
        String tag = mTabHost.getCurrentTabTag();
        String temp = "";
        switch (UserDataManager.getInstance().getAppType()){
            case 1:
                temp = "gNavCommunity";
                break;
            case 2:
                temp = "tNavCommunity";
                break;
            case 3:
                temp = "sNavCommunity";
                break;
            // For other app types temp stays empty, so the community branch is not taken.
            default:
                break;
        }
        if (temp.equals(tag)) {
            ((BackPressedListener) getSupportFragmentManager().findFragmentByTag(tag)).onBack(0);
        }else if ((tag.equals("tNavSchool") || tag.equals("sNavSchool")) && JCVideoPlayer.backPress()) {
            return;
        }else {
            // 直接回主页
            toHome();
        }
    }

    // 点击返回直接回主页
    public void toHome(){
        // Starts the launcher's home screen, leaving this task alive in the background.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * 手机上sd的路径
     *
     * @return
     */
    public String getSDPath(Context context) {
        File sdDir = null;
        // When external storage is not mounted, the app's internal files directory is used instead
        // and created if absent.
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        // 判断sd卡是否存在
        if (!sdCardExist) {
            File path = new File(context.getFilesDir().getAbsolutePath());
            if (!path.exists()) {
                path.mkdirs();
            }
            sdDir = path;
        } else {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }

        return sdDir != null ? sdDir.toString() : "";
    }


    /**
     * 请求码和结果码均为11时，停止校园页的刷新
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair requestCode 11 and resultCode 11 stops the school tab's refresh; any other
        // result is ignored here.
        if (requestCode == 11 && resultCode == 11) {
            int appType = UserDataManager.getInstance().getAppType();
            String xiaoyuan = "";
            // App types 1 and 2 share the "tNavSchool" tab and type 3 uses "sNavSchool"; other
            // types leave an empty tag, so no fragment is found.
            switch (appType){
                case 1:
                    xiaoyuan = "tNavSchool";
                    break;
                case 2:
                    xiaoyuan = "tNavSchool";
                    break;
                case 3:
                    xiaoyuan = "sNavSchool";
                    break;
                default:
                    break;
            }
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(xiaoyuan);
            // The fragment under the school tag is cast to MainPubSchoolFragment, so that tag must
            // host that fragment class.
            if (fragment != null)
                ((MainPubSchoolFragment) fragment).setStopRefresh(true);
        }
    }

    /**
     * 判断是否开通赠送积分
     * 判断是否是赠送积分用户，需要1、应用权限中权限一致并且2、用户开通VIP的根据开通时间来判断弹框提示
     */
    private void isStartIntegral() {
        //判断是否开通赠送积分
        ArrayList<ComponentParent> componentParent = UserDataManager.getInstance().getComponentParents();
        // Each top-level component's nested modules are parsed and searched for "sVipDetail". A
        // visible one sets the flag and breaks both loops; every other entry resets it to false,
        // so the result is true only if the search stopped on a visible match.
        for (int i = 0; i < componentParent.size(); i++) {
            ArrayList<ComponentParent> componentParents = AppJsonFileReader.analysisNetworkData(componentParent.get(i).getModules());
            for (int i1 = 0; i1 < componentParents.size(); i1++) {
                if (componentParents.get(i1).getIdentify().equals("sVipDetail")) {
                    if (componentParents.get(i1).isVisiable()) {
                        isSchoolOpenVip = true;
                        break;
                    } else {
                        isSchoolOpenVip = false;
                    }
                } else {
                    isSchoolOpenVip = false;
                }
            }
            if (isSchoolOpenVip) {
                break;
            }
        }

        // The stored studentId only counts if it appears in the user's target_id array; otherwise
        // the default target is used.
        Long studentId = ShareUtil.getInstance().getLong("studentId");
        long[] target_id = UserDataManager.getInstance().getUser().target_id;
        boolean contains = false;
        for (int i = 0; i < target_id.length; i++) {
            if (target_id[i] == studentId) {
                contains = true;
            }
        }
        //判断用户是否开通VIP，开通时间提示弹框
        String KEY = "new_time" + (studentId == 0 || !contains ? UserDataManager.getInstance().getUser().default_target_id : studentId);
        // The popup is shown at most once per distinct value of Util.getTime(), compared against
        // the value saved under KEY.
        String new_time = Util.getTime();
        boolean vip = AppRightUtil.isVip();
        boolean showVipPaymentProjectileFrame = AppRightUtil.showVipPaymentProjectileFrame();
        boolean showViPprojectileFrame = AppRightUtil.showViPprojectileFrame();
        // Two cases: a VIP user with the payment popup enabled sees it only close to expiry, and a
        // non-payment case sees it once per time value when showViPprojectileFrame is true.
        if (isSchoolOpenVip) {
            if (vip && showVipPaymentProjectileFrame) {
                String old_time = SpUtils.getString(MainActivity.this, KEY);
                try {
                    Calendar cale = Calendar.getInstance();
                    Date newtime = cale.getTime();
                    long new_time_long = newtime.getTime();
                    String vip_time = AppRightUtil.getStudentRight().vip_expire_date;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    long between = sdf.parse(vip_time).getTime() - new_time_long;
                    // The window is five days, 432,000,000 ms, which fits in an int. An expiry
                    // date two days ahead (parsed as that day's midnight) gives about 172,800,000
                    // and shows the popup; an expiry already past gives a negative value and does
                    // not.
                    if (between < 1000 * 60 * 60 * 24 * 5 && between > 0) {
                        if (!new_time.equals(old_time)) {
                            SpUtils.putString(MainActivity.this, KEY, new_time);
                            startActivity(new Intent(MainActivity.this, IntergralPopupa.class));
                        }
                    }
                } catch (ParseException e) {
                    // An unparseable expiry date is only logged, and no popup is shown.
                    e.printStackTrace();
                }
            } else if (showViPprojectileFrame) {
                String old_time = SpUtils.getString(MainActivity.this, KEY);
                if (!new_time.equals(old_time)) {
                    SpUtils.putString(MainActivity.this, KEY, new_time);
                    startActivity(new Intent(MainActivity.this, IntergralPopupa.class));
                }
            }
        }
    }
}
