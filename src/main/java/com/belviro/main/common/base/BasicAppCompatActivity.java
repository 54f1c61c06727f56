/*
 * AppCompat base activity whose onCreate reads the page title from the launching intent and sets
 * up a translucent, tinted status bar on KitKat and later. It also registers with AppManager and
 * creates the HTTP client that onDestroy later cancels. Lifecycle callbacks record a number in
 * status, and onResume stores the activity in Macro.topAct. Saving state always plants a flag that
 * a restore answers by calling AppManager. Subclasses get an empty success callback, helpers that
 * show and hide an error layout, a client getter and a toast helper.
 */
package com.belviro.main.common.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.belviro.main.R;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.util.LogTrace;
import com.belviro.main.common.util.Macro;
import com.belviro.main.manager.AppManager;
import com.belviro.main.manager.InitManager;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * @ClassName: BasicAppCompatActivity
 * @Description: 基础AppCompatActivity类
 */
public class BasicAppCompatActivity extends AppCompatActivity {
    /**
     * Intent extra key that getPageTitle reads; whoever starts the activity puts the title string
     * under it.
     */
    public static final String INTENT_KEY_TITLE = "pageTitle";

    /**
     * Stays null below KitKat, which makes setSystemBarColor a no-op there.
     */
    SystemBarTintManager tintManager;
    /**
     * 页面生命周期
     */
    protected int status = 1;
    /**
     * 页面标题
     */
    protected String pageTitle = "";
    /**
     * Holds the bundle from onCreate, which is null when the activity starts fresh.
     */
    protected Bundle mSavedInstanceState;
    /**
     * 客户端
     */
    protected AsyncHttpClient client;

    public int getStatus() {
        return status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;

        // Runs the overflow menu tweak only from API 14 up to API 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getOverflowMenu();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }

        // 状态栏颜色
        setSystemBarColor(R.color.green_blue);
        // Runs inside onCreate, so a subclass that calls super.onCreate first can use pageTitle
        // straight away.
        getPageTitle();
        // Status 1 means created; the callbacks below set 2 start, 3 restart, 4 resume, 5 pause, 6
        // stop and 7 destroy.
        status = 1;
        // The activity is added through addAppCompatActivity here, while onDestroy removes it
        // through delActivity.
        AppManager.getInstance().addAppCompatActivity(this);
        // 1、创建httpclient对象
        client = MyAsyncHttpClient.createClient(this);
    }

    private void getOverflowMenu() {

        ViewConfiguration viewConfig = ViewConfiguration.get(this);
        try {

            // Reflection sets sHasPermanentMenuKey to false on this ViewConfiguration, so the
            // device is treated as having no hardware menu key. Every exception is printed and
            // then ignored.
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

    /**
     * pageTitle stays the empty string when there is no intent or no extra. For example, an intent
     * carrying pageTitle set to "Orders" makes pageTitle "Orders".
     */
    protected void getPageTitle() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(INTENT_KEY_TITLE);
            if (title != null) {
                pageTitle = title;
            }
        }
    }

    /**
     * Sets or clears just the translucent-status bit and writes the attributes back; all other
     * flag bits keep their values.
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
     * @param colorId
     */
    protected void setSystemBarColor(int colorId) {
        // Works only when tintManager exists, that is on KitKat and later; onCreate uses it to
        // replace the transparent tint with green_blue.
        if (tintManager != null) {
            tintManager.setStatusBarTintResource(colorId);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Because every save stores killtag as true, any restore carrying killBundle calls
            // killAppStoreProcess before the framework restore runs.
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
        // The flag is written on every save, so the restore path reacts only to whether saved
        // state exists.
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
        // Records this as the current top activity each time it returns to the front.
        Macro.topAct = this;
        // Computes the system parameters only if a stored width or height is still 0.
        if (Macro.width == 0 || Macro.height == 0) {
            InitManager.getInstance().initSysParams(this);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        status = 7;
        // Passing true also interrupts running requests. This needs onCreate to have set client,
        // or it throws.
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
        // Refreshes the system parameters after every configuration change delivered to this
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
        // The content view must hold public_head_title, public_head_back and public_head_in, or a
        // NullPointerException follows. Hidden views are never shown again by a later call.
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
        // A default Configuration is reapplied on every call. Since setToDefaults sets fontScale
        // to 1, text sizes ignore the system font-size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 请求成功后的回调方法。
     *
     * @param json      json
     * @param requestId 请求id
     */
    public void onResultOk(JSONObject json, int requestId) {
    }

    /**
     * 显示错误布局。
     *
     * @param msg 提示语
     */
    public void showErrorLayout(String msg) {
        // Does nothing when the current layout has no layout_nothing view. A null msg keeps
        // whatever text the message view already shows.
        View errLayout = findViewById(R.id.layout_nothing);
        if (errLayout != null) {
            errLayout.setVisibility(View.VISIBLE);
            TextView textMsg = (TextView) findViewById(R.id.text_msg_error);
            if (msg != null) {
                textMsg.setText(msg);
            }
        }
    }

    /**
     * 隐藏错误布局。
     */
    public void hideErrorLayout() {
        // Hides the error layout again and is safe to call when the layout lacks that view.
        View errLayout = findViewById(R.id.layout_nothing);
        if (errLayout != null) {
            errLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null if called before onCreate has created the client.
     */
    public AsyncHttpClient getClient() {
        return client;
    }

    /**
     * 最常的用法就是使用一个提示信息对话框。Toast 是一种快捷方便的方式来显示一个短暂的提示信息。当取得了该Toast 的一些信息时，会显示。
     * 其占有的屏幕空间很小，且不会影响用户操作。
     *
     * @param msg 要显示的内容
     */
    @NonNull
    public void showToast(String msg) {
        // Uses the activity itself as the context and always shows the short duration.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
