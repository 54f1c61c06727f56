package com.belviro.main.new_web_modular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.belviro.main.AppHost;
import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.setting.Steps;
import com.belviro.main.activity.ActivitySwitchCategory;
import com.belviro.main.activity.MainActivity;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.common.common_interface.JavaScriptInterface;
import com.belviro.main.homework_evaluation.HomeworkCategoryData;
import com.belviro.main.xrichtext.EditPage;
import com.symetor.ccbnetpay.activity.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The web modules as a user opens them from the class tab, against the server stand-in's pages.
 * The X5 view runs on the system WebView here, which loads no page and runs no script, so a test
 * plays the page's part: it calls the bridge (adwebkit.call) with a call the stand-in's page script
 * gets signed from /api/js/sign, and reads what the app hands back to the page's callback().
 */
@RunWith(RobolectricTestRunner.class)
public class NewWebModularActivityTest {

    /** The page script's parameters (SchoolServer.BRIDGE_JS) on student 5001's page. */
    private static final String PAY = "{productId:2,productNum:100,channel:'wx',serviceId:1}";
    private static final String CCBPAY = "{bankName:'CCB',openid:'900001',amount:'1.00'}";

    private AppHost host;

    @Test
    public void moduleOpensItsPageSharesItAndSignedCloseClosesIt() throws Exception {
        NewWebModularActivity screen = open("13900000001", "Parent@88", "一卡通");
        ShadowWebView page = page(screen);
        String url = AppHost.server().getBaseUrl() + "/web/onecard?studentId=5001&schoolId=1&addpx=true";
        assertEquals(url, page.getLastLoadedUrl());
        assertEquals("一卡通", AppHost.text(screen.findViewById(R.id.public_head_title)));

        engineLoads(screen, url, false);
        host.click(screen.findViewById(R.id.public_head_in));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(url + "&share=true"));
        host.run(100);
        // a page whose address has no query gets one for the mark
        String plain = AppHost.server().getBaseUrl() + "/web/onecard";
        engineLoads(screen, plain, false);
        host.click(screen.findViewById(R.id.public_head_in));
        chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(plain + "?share=true"));

        bridge(screen).call(pageCall("close", "{}"));
        assertTrue(host.runUntil(screen::isFinishing, 3000));
    }

    @Test
    public void unsignedOrStaleCallDoesNothing() throws Exception {
        NewWebModularActivity screen = open("13900000001", "Parent@88", "一卡通");
        JavaScriptInterface bridge = bridge(screen);
        // a signed CCB pay first: the server keeps an unpaid order, the CCB stand-in refuses it
        bridge.call(pageCall("ccbpay", CCBPAY));
        JSONArray orders = AppHost.server().table("orders");
        assertTrue(host.runUntil(() -> orders.length() == 1, 10000));
        assertFalse(orders.getJSONObject(0).getBoolean("paid"));
        assertEquals("900001", orders.getJSONObject(0).getString("openid"));

        bridge.call("{\"method\":\"close\",\"param\":{}}");
        long stale = System.currentTimeMillis() - 61000;
        bridge.call(new JSONObject().put("method", "close").put("nonce", "n1").put("timestamp", "" + stale)
                .put("sign", md5("close" + "n1" + stale)).put("param", new JSONObject()).toString());
        host.run(2000);
        assertEquals("操作超时", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(1, orders.length()); // nor did the earlier call run again
        assertNull(heard(page(screen)));
    }

    @Test
    public void payEndsUnpaidAndThePageHearsIt() throws Exception {
        NewWebModularActivity screen = open("13900000001", "Parent@88", "一卡通");
        ShadowWebView page = page(screen);
        bridge(screen).call(pageCall("pay", PAY));
        assertTrue(host.runUntil(() -> heard(page) != null, 10000));

        JSONObject order = AppHost.server().table("orders").getJSONObject(0);
        assertEquals("wx", order.getString("channel"));
        assertEquals(5001, order.getLong("student_id"));
        assertEquals(100, order.getLong("amount"));
        assertFalse(order.getBoolean("paid"));
        JSONObject result = heard(page);
        assertEquals("pay", result.getString("method"));
        assertEquals("9999", result.getString("code"));
        assertEquals("未安装微信", result.getString("text"));
        assertEquals(order.getString("order_no"), result.getJSONObject("target").getString("order_no"));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryPageOffersTheEditorWhichStoresARecordOfThePickedCategory() throws Exception {
        NewWebModularActivity screen = open("13800000002", "Teach@2024", "成长评价");
        String records = page(screen).getLastLoadedUrl() + "#records"; // where the user has gone in the page
        engineLoads(screen, records, false);
        View fab = screen.findViewById(R.id.record_choose_fab);
        assertTrue(host.runUntil(() -> fab.getVisibility() == View.VISIBLE, 5000));
        host.click(fab);
        EditPage editor = host.runUntilTop(EditPage.class, 3000);
        HomeworkCategoryData category = (HomeworkCategoryData) editor.getIntent().getSerializableExtra("category");
        assertEquals(5, category.getAllList().size()); // the items of catId 1 on the server

        host.click(editor.findViewById(R.id.edit_page_category));
        ActivitySwitchCategory picker = host.runUntilTop(ActivitySwitchCategory.class, 15000);
        host.click(picker.findViewById(R.id.btn_confirm));
        assertEquals("请选择一个分类", ShadowToast.getTextOfLatestToast());
        assertSame(picker, host.top());

        host.click(row(picker, "生活习惯")); // a branch opens
        host.run(500);
        host.click(row(picker, "自己吃饭"));
        host.click(row(picker, "自己穿衣")); // one pick only
        host.click(picker.findViewById(R.id.btn_confirm));
        assertTrue(host.runUntil(() -> host.top() == editor, 3000));
        assertEquals("自己穿衣", AppHost.text(editor.findViewById(R.id.edit_page_category)));

        host.click(editor.findViewById(R.id.public_head_in)); // no text yet
        host.run(500);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppHost.server().table("records").length());
        ((EditText) editor.findViewById(R.id.edit_page_content)).setText("会自己扣扣子了");
        host.click(editor.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(() -> host.top() == screen, 10000));
        JSONObject record = AppHost.server().table("records").getJSONObject(0);
        assertEquals(112, record.getLong("cat_id"));
        assertEquals("会自己扣扣子了", record.getString("content"));
        assertEquals(101, record.getLong("class_id"));
        assertEquals(2001, record.getLong("account_id"));
        assertEquals(records, page(screen).getLastLoadedUrl()); // the page shows it again
        // started again on the way back, the screen still hears each pay result once
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Constants.ACTION_PAY)).size());
    }

    /** The tree row (its clickable parent) that shows the text. */
    private static View row(ActivitySwitchCategory picker, String label) {
        View v = AppHost.find(picker.getWindow().getDecorView(), label);
        assertNotNull(label, v);
        return (View) v.getParent();
    }

    @Test
    public void pageWithoutBarShowsTheErrorLayoutWhenItFailsAndReloads() throws Exception {
        NewWebModularActivity screen = open("13900000001", "Parent@88", "消费记录");
        assertEquals(View.GONE, screen.findViewById(R.id.public_head).getVisibility());
        ShadowWebView page = page(screen);
        String url = page.getLastLoadedUrl();
        engineLoads(screen, url, true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_webview_error).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_webview).getVisibility());

        host.click(screen.findViewById(R.id.webview_error_reload));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_webview).getVisibility());
        assertEquals(url, page.getLastLoadedUrl());
    }

    @Test
    public void thePageTheUserGoesBackToAfterAFailedLinkShows() throws Exception {
        NewWebModularActivity screen = open("13900000001", "Parent@88", "一卡通");
        ShadowWebView page = page(screen);
        String url = page.getLastLoadedUrl();
        page.pushEntryToHistory(url);
        engineLoads(screen, url, false);
        String link = AppHost.server().getBaseUrl() + "/web/gone";
        page.pushEntryToHistory(link);
        engineLoads(screen, link, true); // a link of the page fails
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_webview_error).getVisibility());

        host.click(screen.findViewById(R.id.public_head_back));
        assertEquals(1, page.getGoBackInvocations());
        engineLoads(screen, url, false);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_webview).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_webview_error).getVisibility());
    }

    @Test
    public void weChatPayResultIsReportedUnpaidAndTheScreenCloses() {
        host = new AppHost();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        WXPayEntryActivity entry = (WXPayEntryActivity) host.start(intent, -1);
        PayResp resp = new PayResp(); // what the WeChat SDK hands on for a payment that failed
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());

        // one WeChat calls paid is queried at the bank first, behind a dialog: the bank has no payment
        entry = (WXPayEntryActivity) host.start(intent, -1);
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        Dialog query = ShadowDialog.getLatestDialog();
        assertTrue(query instanceof ProgressDialog && query.isShowing());
        assertTrue(host.runUntil(entry::isFinishing, 3000));
        assertFalse(query.isShowing());
    }

    /** Logs in, taps the module on the class tab's grid and returns the web screen it opens. */
    private NewWebModularActivity open(String account, String password, String module) {
        host = new AppHost();
        MainActivity main = (MainActivity) host.login(account, password);
        String classTab = UserDataManager.getInstance().getAppType() == 3 ? "sNavClass" : "tNavClass";
        Steps.tapModule(host, main, classTab, module);
        NewWebModularActivity screen = host.runUntilTop(NewWebModularActivity.class, 5000);
        host.run(500);
        return screen;
    }

    /** Reports a page load as the web engine would: started, failed (if it fails), finished. */
    private static void engineLoads(NewWebModularActivity screen, String url, boolean fails) {
        android.webkit.WebView view = (android.webkit.WebView) screen.webView.getView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        if (fails) client.onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(view, url);
    }

    private static ShadowWebView page(NewWebModularActivity screen) {
        return shadowOf((android.webkit.WebView) screen.webView.getView());
    }

    /** The object the page reaches as window.adwebkit; the page can call only annotated methods. */
    private static JavaScriptInterface bridge(NewWebModularActivity screen) throws Exception {
        Object bridge = page(screen).getJavascriptInterface("adwebkit");
        assertTrue(bridge.getClass().getMethod("call", String.class).isAnnotationPresent(JavascriptInterface.class));
        return (JavaScriptInterface) bridge;
    }

    /** A call as the stand-in's page script makes it: signed by GET /api/js/sign. */
    private static String pageCall(String method, String param) throws Exception {
        URL url = new URL(AppHost.server().getBaseUrl() + "/api/js/sign?method=" + method
                + "&param=" + URLEncoder.encode(param, "UTF-8"));
        try (InputStream in = url.openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(body).getJSONObject("target").toString();
        }
    }

    /** What the app last handed to the page's callback(data), or null. */
    private static JSONObject heard(ShadowWebView page) {
        String url = page.getLastLoadedUrl();
        if (url == null || !url.startsWith("javascript:callback(")) return null;
        try {
            String quoted = url.substring("javascript:callback(".length(), url.length() - 1);
            return new JSONObject((String) new JSONTokener(quoted).nextValue());
        } catch (org.json.JSONException e) {
            throw new AssertionError(url, e);
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
