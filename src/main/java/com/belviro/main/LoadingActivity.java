/*
 * Splash screen that checks five runtime permissions and asks for any missing ones, but only on
 * Android 6.0 or later with no stored user_imei. After a one-second delay it initializes device
 * info and the EZOpenSDK library, opens Login and closes itself. A denied permission shows a
 * reusable dialog that either opens the app's system settings, resuming the flow on return, or
 * finishes the activity. Each resume also reads the WebView default user agent into
 * Macro.userAgent.
 */
package com.belviro.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.videogo.constant.Config;
import com.videogo.openapi.EZOpenSDK;
import com.belviro.main.activity.Login;
import com.belviro.main.common.util.DeviceInfoUtil;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.ShareUtil;
import com.belviro.main.common.util.Util;
import com.belviro.main.perssion.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LoadingActivity extends PermissionActivity {
    /**
     * Delay in milliseconds before the runnable posted by turn runs.
     */
    private int loadTime = 1000;

    AlertDialog mPermissionDialog;
    private String mPackName;
    /**
     * Request code for the settings screen; onActivityResult resumes the flow on it, whatever the
     * user changed there.
     */
    public int REQUEST_SETTING = 1;//权限设置

    private String[] permissionArray = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * Distinct from Constants.REQUEST_PERMISSION (101); onRequestPermissionsResult acts only on
     * results carrying this code.
     */
    private final int mRequestCode = 100;//权限请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_loading);
        mPackName = Util.getPackageName(this);

        // Both conditions must hold to ask: below API 23, or with an IMEI already stored, the
        // permission step is skipped and turn runs at once.
        if (StringUtils.isEmpty(ShareUtil.getInstance().getString("user_imei")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission();
        } else {
            turn();
        }
    }

    public void initPermission() {
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断是否还有未通过的权限
        for (int i = 0; i < permissionArray.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissionArray[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissionArray[i]);
            }
        }
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // Requests the whole array, not just the entries collected in mPermissionList.
            ActivityCompat.requestPermissions(this, permissionArray, mRequestCode);
        } else {//说明权限都已经通过，可以做你想做的事情去
            turn();
        }
    }

    private void turn() {

        // Created on the main thread in every path that reaches here, so the runnable runs on the
        // UI thread after loadTime.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left (Back) during the delay: then nothing goes on.
                if (isFinishing()) return;
                DeviceInfoUtil.initDeviceInfo(getApplication());
                Config.LOGGING = true;
                EZOpenSDK.initLib(getApplication(), BbcApplication.APP_KEY, "");
                EZOpenSDK.showSDKLog(true);
                EZOpenSDK.enableP2P(true);
                // turnPageToMenu repeats the same five init calls, so each runs twice before Login
                // opens. If turn was scheduled twice, the second runnable sees isFinishing and
                // returns.
                turnPageToMenu();
            }
        }, loadTime); // Millisecond 1000 = 1 sec

    }

    private void turnPageToMenu() {
        DeviceInfoUtil.initDeviceInfo(getApplication());
        Config.LOGGING = true;
        EZOpenSDK.initLib(getApplication(), BbcApplication.APP_KEY, "");
        EZOpenSDK.showSDKLog(true);
        EZOpenSDK.enableP2P(true);
        Intent intent = new Intent();
        intent.setClass(this, Login.class);
        // SINGLE_TOP reuses a Login already at the top of the task instead of stacking a second
        // one; finish then drops this screen from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from settings, so a new WebView is created
        // each time.
        initUA();
    }

    private void initUA() {
        WebView view = new WebView(this);
        // Zero-size layout; the view is never attached, and only its settings are read.
        view.layout(0, 0, 0, 0);
        WebSettings webSettings = view.getSettings();
        Macro.userAgent = webSettings.getUserAgentString();
    }

    /**
     * 请求权限结果回调到Activity，
     * 这里需要再次判断权限是否通过，如果没有通过，需要做提示处理。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;//有权限没有通过
        // Results for other request codes reach only the superclass.
        if (mRequestCode == requestCode) {
            for (int i = 0; i < grantResults.length; ++i) {
                // An empty result, as when the request is interrupted, counts as all granted and
                // goes on.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                showPermissionDialog();
            } else {
                //全部权限通过，可以进行下一步操作。。。
                turn();
            }
        }
    }

    /**
     * 不再提示权限时的展示对话框。
     */
    private void showPermissionDialog() {
        // Built once and reused, so repeated denials show the same dialog.
        if (null == mPermissionDialog) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("禁用已被权限，可能影响app使用,请手动授予!")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            // Opens this app's details page in system settings, using the package
                            // name read in onCreate.
                            Uri packageURI = Uri.parse("package:" + mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivityForResult(intent, REQUEST_SETTING);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            // Cancel ends the splash without reaching Login.
                            finish();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTING) {
            // Goes straight to the delayed navigation without rechecking permissions.
            turn();
        }
    }

    //关闭对话框
    private void cancelPermissionDialog() {
        // Reached only from the dialog's buttons, after mPermissionDialog has been created.
        mPermissionDialog.cancel();
    }

}
