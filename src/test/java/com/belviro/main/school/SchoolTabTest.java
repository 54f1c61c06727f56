package com.belviro.main.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.belviro.main.AppHost.row;
import static com.belviro.main.AppHost.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.ActivityViewWebActivity;
import com.belviro.main.activity.MainActivity;
import com.belviro.main.activity.MainFunHomeActivity;
import com.belviro.main.albumn.AlbumnItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The school tab (MainPubSchoolFragment) against the server stand-in's school 1. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTabTest {

    private final AppHost host = new AppHost();
    private MainPubSchoolFragment school;
    private ListView list;

    /** Logs in and taps the first tab, the school tab, as the user would. */
    private void openSchoolTab(String account, String password) {
        MainActivity main = (MainActivity) host.login(account, password);
        main.mTabHost.setCurrentTab(0); // what a tap on the first tab's indicator does
        host.runUntil(() -> {
            school = AppHost.fragment(main, MainPubSchoolFragment.class);
            return school != null && school.isResumed();
        }, 5000);
        list = (ListView) school.getView().findViewById(R.id.listview_school_fragment);
        assertTrue(host.runUntil(() -> list.getAdapter().getCount() > 2, 10000));
    }

    private String title(int post) {
        return ((AlbumnItem) list.getItemAtPosition(post + list.getHeaderViewsCount())).title;
    }

    private int posts() {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls the card of the post with the title into view and returns it. */
    private View card(String title) {
        for (int i = 0; i < posts(); i++) {
            if (title.equals(title(i))) {
                list.setSelection(i + list.getHeaderViewsCount());
                host.run(300);
                for (int c = 0; c < list.getChildCount(); c++) {
                    View row = list.getChildAt(c);
                    TextView t = (TextView) row.findViewById(R.id.item_babyshow_title);
                    if (t != null && title.equals(t.getText().toString())) return row;
                }
            }
        }
        return null;
    }

    @Test
    public void feedPagesInNewestFirst() {
        openSchoolTab("13800000001", "Sun#Park2024");
        assertEquals(10, posts());
        assertEquals("六一节目单", title(0));
        assertEquals("中秋灯笼展", title(9));
        // scrolling to the end loads the next, older page
        list.smoothScrollToPosition(list.getCount() - 1);
        assertTrue(host.runUntil(() -> posts() == 11, 10000));
        assertEquals("秋游通知", title(10));
    }

    @Test
    public void likeAndCommentChangeCardAndServer() {
        openSchoolTab("13900000001", "Parent@88"); // 陈静, the first of the two who like 大一班春游
        View card = card("大一班春游");
        assertEquals("陈静,王园长,2人觉得很赞", text(card.findViewById(R.id.item_good_username)));

        host.click(card.findViewById(R.id.item_babyshow_layout_praise)); // unlike
        host.run(1500);
        card = card("大一班春游");
        assertEquals("(1)", text(card.findViewById(R.id.item_babyshow_praise_count)));
        assertEquals("王园长,1人觉得很赞", text(card.findViewById(R.id.item_good_username)));
        assertNull(row("replies", "business_id", 302, "reply_type", 1, "sender_id", 3001));

        host.click(card.findViewById(R.id.item_babyshow_layout_praise)); // like again
        host.run(1500);
        card = card("大一班春游");
        assertEquals("王园长,陈静,2人觉得很赞", text(card.findViewById(R.id.item_good_username)));
        assertNotNull(row("replies", "business_id", 302, "reply_type", 1, "sender_id", 3001));

        // the first comment on a post without any
        card = card("六一节目单");
        host.click(card.findViewById(R.id.item_reply_text_btn));
        // no soft keyboard here, so the bar's layout listener has hidden it again: type into it anyway
        View input = school.getView().findViewById(R.id.inputview_school_show);
        ((TextView) input.findViewById(R.id.input_message_edit)).setText("节目真好");
        host.click(input.findViewById(R.id.input_message_send));
        host.run(1500);
        card = card("六一节目单");
        assertEquals("(1)", text(card.findViewById(R.id.item_babyshow_comment_count)));
        assertEquals("陈静:节目真好", text(card.findViewById(R.id.item_reply_name)));
        JSONObject comment = row("replies", "business_id", 305, "sender_id", 3001);
        assertEquals("节目真好", comment.optString("content"));
        assertEquals(2, comment.optInt("reply_type"));
    }

    @Test
    public void teacherDeletesOwnPost() {
        openSchoolTab("13800000002", "Teach@2024"); // 李老师
        assertEquals(View.GONE, card("六一节目单").findViewById(R.id.item_babyshow_layoutdelete).getVisibility());
        View card = card("合唱队排练");
        host.click(card.findViewById(R.id.item_babyshow_layoutdelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(host.visibleTexts().contains("删除该条记录?"));
        host.click(confirm.findViewById(R.id.btn_sure));
        host.run(2000);
        assertTrue(host.visibleTexts().contains("toast: 删除成功"));
        assertNull(card("合唱队排练"));
        assertNull(row("posts", "message_id", 304));
        assertNull(row("replies", "business_id", 304));
    }

    @Test
    public void adTapOpensItsLink() {
        openSchoolTab("13800000001", "Sun#Park2024");
        ViewGroup banner = (ViewGroup) school.getView().findViewById(R.id.banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // two ads are padded to three pages; the banner turns by itself to the third one (the first ad again)
        assertTrue(host.runUntil(() -> pager.getCurrentItem() % 3 == 2, 10000));
        // the pager holds the current page between its two neighbours
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) pages.add(pager.getChildAt(i));
        pages.sort(Comparator.comparingInt(View::getLeft));
        assertEquals(3, pages.size());
        View page = pages.get(1);
        host.click(page);
        ActivityViewWebActivity web = host.runUntilTop(ActivityViewWebActivity.class, 5000);
        assertEquals(AppHost.server().getBaseUrl() + "/web/openday", web.getIntent().getStringExtra("url"));
        assertTrue(host.visibleTexts().contains("春季开放日"));
        assertTrue(web.getIntent().getBooleanExtra("isShare", false));
    }

    @Test
    public void websiteTileOpensTheSchoolSite() {
        openSchoolTab("13800000001", "Sun#Park2024");
        List<String> texts = host.visibleTexts();
        assertEquals(1, texts.stream().filter("学校官网"::equals).count());
        host.click(school.getView().findViewById(R.id.school_teachers_layout));
        MainFunHomeActivity site = host.runUntilTop(MainFunHomeActivity.class, 5000);
        assertTrue(host.visibleTexts().contains("学校官网"));
        assertEquals(AppHost.server().getBaseUrl() + "/web/school",
                ((com.tencent.smtt.sdk.WebView) site.findViewById(R.id.fun_home_webview)).getUrl());
        host.click(site.findViewById(R.id.public_head_back));
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 5000));
        assertTrue(site.isFinishing() || site.isDestroyed());
    }

    @Test
    public void deleteConfirmScreenDeletesAndReturnsTheId() {
        host.login("13800000002", "Teach@2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDeleteConfirmActivity.class);
        intent.putExtra("business_id", 304L);
        intent.putExtra("business_type", 10014);
        ActivityDeleteConfirmActivity confirm = (ActivityDeleteConfirmActivity) host.start(intent, 5);
        assertTrue(host.visibleTexts().contains("确定要删除吗？"));
        host.click(confirm.findViewById(R.id.btn_apply));
        assertTrue(host.runUntil(() -> !(host.top() instanceof ActivityDeleteConfirmActivity), 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals(304L, shadowOf(confirm).getResultIntent().getLongExtra("business_id", 0));
        assertNull(row("posts", "message_id", 304));
    }
}
