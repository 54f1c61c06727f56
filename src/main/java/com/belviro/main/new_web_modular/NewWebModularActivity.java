/*
 * Hosts a web page in an X5 WebView inside a native screen with a back arrow, a title, a share
 * action and an optional record button. onCreate builds the start URL from the intent by filling
 * in user placeholders, and picks the window style from its hideBar parameter. It then binds the
 * views, asks the server whether to show the record button, and loads the page once the X5 core is
 * ready. Page callbacks keep updateurl and title in step with the page on screen, and the back,
 * share and result handlers read them. A pay broadcast is relayed to the page through the
 * JavaScript bridge while the activity lives.
 */
package com.belviro.main.new_web_modular;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melnykov.fab.FloatingActionButton;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belviro.main.BbcApplication;
import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.common_interface.JavaScriptInterface;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.AndroidBug5497Workaround;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.homework_evaluation.HomeworkCategoryData;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.service.share.SocialShareService;
import com.belviro.main.xrichtext.EditPage;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用Web容器
 */

public class NewWebModularActivity extends BasicAppCompatActivity implements View.OnClickListener {
    /**
     * Start URL built by initData, with placeholders filled and addpx appended; the retry button
     * reloads this URL, not the last page visited.
     */
    private String url;
    @BindView(R.id.public_head_back)
    ImageView publicHeadBack;
    @BindView(R.id.rl_webview)
    RelativeLayout rl_webview;
    @BindView(R.id.rl_webview_error)
    RelativeLayout rl_webview_error;
    @BindView(R.id.public_head_title)
    TextView publicHeadTitle;
    @BindView(R.id.public_head_in)
    TextView publicHeadIn;
    @BindView(R.id.WebView)
    WebView webView;
    @BindView(R.id.record_choose_fab)
    FloatingActionButton recordChooseFab;
    @BindView(R.id.public_head)
    RelativeLayout publicHead;
    @BindView(R.id.progress_school_fragment)
    View progress_school_fragment;
    //页面载入错误时调用的两按钮
    @BindView(R.id.webview_error_reback)
    Button webview_error_reback;
    @BindView(R.id.webview_error_reload)
    Button webview_error_reload;
    /**
     * Title of the page on screen, taken from the WebView and used as the share caption.
     */
    private String title;
    private SocialShareService shareService;
    private String hideBar; // 是否隐藏原生UI
    /**
     * URL of the page on screen, updated on every page start and every followed link; back, share
     * and the reload after a result all read it, and it stays null until the first page starts.
     */
    private String updateurl;
    private String catId;

    /**
     * Parameters Util.getKY reads from the URL before addpx is appended, so addpx is never among
     * them; hideBar and catId are looked up here.
     */
    private HashMap<String, String> urlParams;
    /**
     * Record categories filled from the Macro.quanxian response and handed to EditPage as the
     * category extra.
     */
    private HomeworkCategoryData mData = new HomeworkCategoryData();
    /**
     * Set when the page title contains error or a load error is reported, and cleared when a page
     * starts; onPageFinished reads it to choose between the page and the error panel.
     */
    private boolean isLoadError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because setBar reads hideBar and setHeadAndRecordFab reads
        // urlParams, and both are set there.
        initData();
        setBar();
        // Binding looks up views in the layout that setBar installs, so it cannot move above
        // setBar.
        ButterKnife.bind(this);
        // The spinner stays up until the first page finishes loading.
        progress_school_fragment.setVisibility(View.VISIBLE);
        setHeadAndRecordFab();
        setX5();
        setView();
        // Paired with unregisterReceiver in onDestroy.
        registerPayReceiver();
    }

    /**
     * 初始化X5内核后加载url
     */
    private void setX5() {
        // Both branches below end in onX5CoreLoaded, so the page is loaded only once the core is
        // ready.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                //x5内核初始化完成回调接口
                Log.e("app", " onViewInitFinished is " + isX5Core);
                // Runs whether isX5Core is true or false, so the page still loads when the X5 core
                // is not in use.
                onX5CoreLoaded();
            }

            @Override
            public void onCoreInitFinished() {
                Log.e("app", " onCoreInitFinished");
            }
        };
        //x5内核初始化接口
        if (!QbSdk.isTbsCoreInited()) {
            // The core is not ready yet, so init is started with the application context and the
            // callback above loads the page later.
            QbSdk.preInit(BbcApplication.context, cb);
        } else {
            onX5CoreLoaded();
        }
    }

    /**
     * 设置顶栏显示及记录按钮权限
     */
    private void setHeadAndRecordFab() {
        // Hidden by default; only a non-empty permission result shows it.
        recordChooseFab.setVisibility(View.GONE);
        if ("true".equals(hideBar)) {
            publicHead.setVisibility(View.GONE);
        }
        int type = UserDataManager.getInstance().getAppType();
        catId = urlParams.get("catId");
        if (catId == null || catId.length() == 0) {
            recordChooseFab.setVisibility(View.GONE);
        } else {
            // Sends catId and the app type as query parameters to Macro.quanxian; the record
            // button appears only if the target array parses into a non-empty list.
            MyAsyncHttpClient.get(this, Macro.quanxian + "?catId=" + catId + "&type=" + type, new MyJsonResponse() {
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    JSONArray array = response.optJSONArray("target");
                    mData.parse(array);
                    if (!mData.getAllList().isEmpty()) {
                        recordChooseFab.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                    // On failure the button stays hidden.
                    recordChooseFab.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * 初始化
     */

    private void initData() {
        url = getIntent().getStringExtra("url");
        // Placeholders are filled from the current user data before parsing; for example,
        // /hw?cls={classId} with class 7 becomes /hw?cls=7.
        url = url.replace("{classId}", String.valueOf(UserDataManager.getInstance().getCurrentClassid()));
        if (UserDataManager.getInstance().getAppType() == Constants.APP_PARENTS) {
            // Only the parents app type fills in the student's id; every other type gets 0.
            url = url.replace("{studentId}", "" + UserDataManager.getInstance().getStudentiterm().student_id);
        } else {
            url = url.replace("{studentId}", "0");
        }
        url = url.replace("{accountId}", "" + UserDataManager.getInstance().getUser().account_id);
        url = url.replace("{schoolId}", "" + UserDataManager.getInstance().getCurrentSchoolId());
        urlParams = Util.getKY(url);
        hideBar = urlParams.get("hideBar");
        // addpx is joined with & when the URL already has a query and with ? otherwise: /hw?cls=7
        // becomes /hw?cls=7&addpx=true, and /hw becomes /hw?addpx=true.
        if (url.contains("?")) {
            url += "&addpx=true";
        } else {
            url += "?addpx=true";
        }
    }

    /**
     * 设置顶栏
     */
    private void setBar() {
        // Every branch installs the same layout and only the window flags differ; the flags and
        // requestWindowFeature come before setContentView, as Android requires for window
        // features.
        if (!TextUtils.isEmpty(hideBar)) {
            if (hideBar.equals("true")) {
                //适配状态栏
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat on, the page draws under a translucent status bar, and
                    // AndroidBug5497Workaround.assistActivity is attached after the layout is set.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    setContentView(R.layout.activity_new_web_modular);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        AndroidBug5497Workaround.assistActivity(this);
                    }
                } else {
                    //隐藏状态栏
                    requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Below KitKat the title bar is removed and the window goes fullscreen.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setContentView(R.layout.activity_new_web_modular);
                }
            } else {
                setContentView(R.layout.activity_new_web_modular);
            }

        } else {
            setContentView(R.layout.activity_new_web_modular);
        }

    }

    /**
     * 设置view
     */
    private void setView() {
        publicHeadTitle.setText(pageTitle);
        publicHeadIn.setText("分享");
        // A page whose URL holds catId= closes the screen at once; any other page steps back
        // through the web history first and closes only when there is none.
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                if (updateurl != null && updateurl.contains("catId=")) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();   //返回webView的上一页面
                    } else {
                        finish();
                    }
                }
            }
        });
        // Share sheet used by the share action below.
        shareService = new SocialShareService(this).configDefaultPlatform();
        publicHeadIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享
                if (updateurl == null || updateurl.length() == 0) {
                    Toast.makeText(NewWebModularActivity.this, "分享链接为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Links that contain the API base get share=true appended with & or ?, so
                    // base/x?id=1 becomes base/x?id=1&share=true; other links are shared
                    // unchanged, with the page title as caption.
                    if (updateurl != null && updateurl.contains(Macro.getApiUrl())) {
                        shareService.shareImgAndLink(R.drawable.icon, updateurl + (updateurl.contains("?") ? "&" : "?") + "share=true", "", title);
                    } else {
                        shareService.shareImgAndLink(R.drawable.icon, updateurl, "", title);
                    }
                    shareService.openShare(NewWebModularActivity.this, false);
                }
            }
        });
        recordChooseFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录
                Intent intent = new Intent(NewWebModularActivity.this, EditPage.class);
                intent.putExtra("category", mData);
                // Request code 12 comes back through onActivityResult, which reloads the current
                // page on success.
                startActivityForResult(intent, 12);
            }
        });
        // Both error buttons forward to the activity's onClick, which acts on the view id.
        webview_error_reback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewWebModularActivity.this.onClick(v);
            }
        });
        webview_error_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewWebModularActivity.this.onClick(v);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from EditPage or from the absence request reloads updateurl, the
        // page last shown.
        switch (requestCode) {
            case 12:
                if (resultCode == RESULT_OK) {
                    webView.loadUrl(updateurl);
                }
                break;
            case JavaScriptInterface.RequestCode.CODE_NEW_ABSENCE:
                if (resultCode == RESULT_OK) {
                    webView.loadUrl(updateurl);
                }
                break;
        }
    }

    /**
     * X5初始加载
     */
    private void onX5CoreLoaded() {
        // Title updates drive both the header and the error check: a title containing error in any
        // case, such as 404 Error, marks the load as failed.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String receivedTitle) {
                super.onReceivedTitle(webView, receivedTitle);
                publicHeadTitle.setText(webView.getTitle());
                title = webView.getTitle();
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    isLoadError = true;
                }
            }
        });
        // isLoadError is cleared at each page start and read at finish, so a flag set in between
        // by onReceivedError or by the title check shows the error panel instead of the page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress_school_fragment.setVisibility(View.VISIBLE);
                updateurl = url;
                isLoadError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isLoadError) {
                    progress_school_fragment.setVisibility(View.GONE);
                    rl_webview.setVisibility(View.VISIBLE);
                    rl_webview_error.setVisibility(View.GONE);
                } else {
                    progress_school_fragment.setVisibility(View.GONE);
                    rl_webview.setVisibility(View.GONE);
                    rl_webview_error.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean ret = true;
                if (!"".equals(url)) {
                    if ("hub://goback".equals(url)) {
                        if (webView.canGoBack()) {
                            webView.goBack();   //返回webView的上一页面
                        } else {
                            finish();
                        }
                    } else {
                        // The title read here still belongs to the page on screen, since the new
                        // URL has not loaded yet.
                        publicHeadTitle.setText(webView.getTitle());
                        title = webView.getTitle();
                        updateurl = url;
                        ret = super.shouldOverrideUrlLoading(webView, url);
                    }
                }
                return ret;

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadError = true;


            }
        });

        WebSettings webSetting = webView.getSettings();
        // Page scripts reach the bridge under the name adwebkit, and the pay receiver calls back
        // through the same object.
        payInterface = new JSInteractive(this, webView);
        webView.addJavascriptInterface(payInterface, "adwebkit");
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportMultipleWindows(false);
        // With no cache, every load, including the reloads after results, goes to the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAppCacheEnabled(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Loads the start URL built in initData.
        webView.loadUrl(url);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Relays a pay result to the page: code falls back to 9999 when the extra is absent, and the
     * JSON built under type pay is passed to the bridge callback as a string.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                int code = intent.getIntExtra("code", 9999);
                String text = intent.getStringExtra("text");
                JSONObject extra = payInterface.buildPayResult("pay", String.valueOf(code), text, null);
                payInterface.callback(extra.toString());
            }
        }
    };

    JSInteractive payInterface;

    private void registerPayReceiver() {
        registerReceiver(this.receiver, new IntentFilter("ShunShiWei_Pay"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed first, and the WebView is destroyed
        // before the base class tears down.
        unregisterReceiver(this.receiver);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webview_error_reload:
                // Retry resets the flag and the panels, then loads the start URL rather than
                // updateurl.
                isLoadError = false;
                progress_school_fragment.setVisibility(View.VISIBLE);
                rl_webview_error.setVisibility(View.GONE);
                rl_webview.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
                break;
            case R.id.webview_error_reback:
                finish();
                break;
        }

    }
}
