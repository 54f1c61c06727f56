/*
 * Base activity that, in onCreate, adjusts the status bar, hides the soft keyboard, registers with
 * AppManager and creates the HTTP client. On KitKat and later it makes the status bar translucent
 * and tinted; on API 14 to 20 it also forces the overflow menu. Each lifecycle callback records a
 * number in status, from 1 at creation to 7 at destruction. onResume stores the activity in
 * Macro.topAct. Saving state always plants a flag that a later restore answers by calling
 * AppManager. onDestroy cancels the client's requests and unregisters, so subclasses must let
 * onCreate run first.
 */
package com.belviro.main.common.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.belviro.main.R;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.util.LogTrace;
import com.belviro.main.common.util.Macro;
import com.belviro.main.manager.AppManager;
import com.belviro.main.manager.InitManager;

import java.lang.reflect.Field;

/**
 * @ClassName: BasicActivity
 * @Description: 基础Activity类
 */
public class BasicActivity extends Activity {
    /** 页面生命周期 */
    protected int status = 1;
    /** 系统status状态栏提供类 */
    SystemBarTintManager tintManager;
    /**
     * Keeps the bundle given to onCreate, which is null on a fresh start, for subclasses to read
     * later.
     */
    protected Bundle mSavedInstanceState;
    /** 客户端 */
    protected AsyncHttpClient client;

    /**
     * Sets or clears only the translucent-status bit. Clearing ANDs with a mask of every other
     * bit, so all other window flags keep their values.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 设置系统默认状态栏颜色
     *
     * @param resId
     */
    protected void setSystemBarColor(int resId) {
        // tintManager is only created on KitKat and later, so on older systems this call does
        // nothing.
        if (tintManager != null) {
            tintManager.setStatusBarTintResource(resId);
        }
    }

    public int getStatus() {
        return status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        // The overflow menu tweak runs only from API 14 up to API 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getOverflowMenu();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);
        }
        // 状态栏颜色
        setSystemBarColor(R.color.transparent);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Status codes used by this class are 1 created, 2 started, 3 restarted, 4 resumed, 5
        // paused, 6 stopped and 7 destroyed.
        status = 1;
        AppManager.getInstance().addActivity(this);
        // 1、创建httpclient对象
        client = MyAsyncHttpClient.createClient(this);
    }

    private void getOverflowMenu() {

        ViewConfiguration viewConfig = ViewConfiguration.get(this);
        try {

            // Reflection sets the hidden field sHasPermanentMenuKey to false on this
            // ViewConfiguration, so the system treats the device as having no hardware menu key.
            // Any failure is only printed and then ignored.
            Field overFlowMenuField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (overFlowMenuField != null) {
                overFlowMenuField.setAccessible(true);
                overFlowMenuField.setBoolean(viewConfig, false);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // onSaveInstanceState always stores killtag as true. So any restore that carries
            // killBundle reaches killAppStoreProcess before the framework's own restore runs.
            LogTrace.trace("onRestoreInstanceState is not null", 1);
            Bundle bundle = savedInstanceState.getBundle("killBundle");
            if (bundle != null) {
                boolean killtag = bundle.getBoolean("killtag", false);
                if (killtag) {
                    LogTrace.trace("hubaobei exception. kill itself.");
                    AppManager.getInstance().killAppStoreProcess();
                }
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Every save writes the flag. The restore path therefore reacts to the mere presence of
        // saved state, not to any particular condition.
        if (bundle != null) {
            Bundle killBundle = new Bundle();
            killBundle.putBoolean("killtag", true);
            bundle.putBundle("killBundle", killBundle);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onPause() {
        status = 5;
        super.onPause();
    }

    @Override
    protected void onRestart() {
        status = 3;
        super.onRestart();
    }

    @Override
    protected void onStart() {
        status = 2;
        super.onStart();
    }

    @Override
    protected void onStop() {
        status = 6;
        super.onStop();
    }

    @Override
    protected void onResume() {
        status = 4;
        // Marks this activity as the current top activity each time it comes to the front.
        Macro.topAct = this;
        // System parameters are set up lazily. If either stored dimension is still 0, for example
        // when InitManager has never run, they are computed now.
        if (Macro.width == 0 || Macro.height == 0) {
            InitManager.getInstance().initSysParams(this);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        status = 7;
        // 销毁客户端
        client.cancelAllRequests(true);
        AppManager.getInstance().delActivity(this);
        super.onDestroy();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppManager.getInstance().onLowMemory();
    }

    /**
     * system phone change
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the system parameters after every configuration change that reaches this
        // activity.
        InitManager.getInstance().initSysParams(this);
    }

    /**
     * 初始化头部
     *
     * @param title      标题
     * @param leftshow   是否显示左边
     * @param rightshow  是否显示右边
     * @param rightName  右边显示值
     */
    public void initLayout(String title, boolean leftshow, boolean rightshow, String rightName) {
        // The content view must contain public_head_title, public_head_back and public_head_in, or
        // a NullPointerException follows. Views are only ever hidden here, so calling again with
        // true does not show them again.
        TextView head_title = (TextView) findViewById(R.id.public_head_title);
        head_title.setText(title);
        ImageView head_back = (ImageView) findViewById(R.id.public_head_back);
        if (!leftshow) {
            head_back.setVisibility(View.GONE);
        }
        TextView head_in = (TextView) findViewById(R.id.public_head_in);
        if (rightshow) {
            head_in.setText(rightName);
        } else {
            head_in.setVisibility(View.GONE);
        }
    }

    @Override
    public Resources getResources() {
        // On every call a default Configuration is applied over the current one. Because
        // setToDefaults sets fontScale to 1, text ignores the system font-size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
