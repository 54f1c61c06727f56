/*
 * Exercises the school tab and the module screens its tiles open, logged in as different accounts.
 * Each test checks what the views show and what the server tables hold afterwards. The instance
 * helpers share one AppHost and the fragment and feed list set by the private openSchoolTab, so
 * each test that uses them calls it first. The static openSchoolTab and openTile are also used by
 * StaffPublishTest. List rows are counted without header and footer views and are scrolled into
 * view before their children are searched, since a ListView has child views only for the rows laid
 * out on screen.
 */
package com.belviro.main.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.belviro.main.AppHost.row;
import static com.belviro.main.AppHost.text;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.ActivityViewWebActivity;
import com.belviro.main.activity.MainActivity;
import com.belviro.main.activity.MainFunHomeActivity;
import com.belviro.main.albumn.AlbumnItem;
import com.belviro.main.babyworks.ListBabyWorksActivity;
import com.belviro.main.common.file.RedDataUtil;
import com.belviro.main.cook.DetailCookActivity;
import com.belviro.main.model.BaseItem;
import com.belviro.main.school_news.ListSchoolNewsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The school tab (MainPubSchoolFragment) against the server stand-in's school 1. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTabTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own AppHost.
     */
    private final AppHost host = new AppHost();
    private MainPubSchoolFragment school;
    private ListView list;

    /**
     * Sets school and list; title, posts and card read list, so they work only after this has run.
     */
    private void openSchoolTab(String account, String password) {
        school = openSchoolTab(host, account, password);
        list = (ListView) school.getView().findViewById(R.id.listview_school_fragment);
    }

    /** Logs in and taps the first tab, the school tab, as the user would; waits for its feed. */
    public static MainPubSchoolFragment openSchoolTab(AppHost host, String account, String password) {
        MainActivity main = (MainActivity) host.login(account, password);
        main.mTabHost.setCurrentTab(0); // what a tap on the first tab's indicator does
        // A one-element array lets the lambda below hand the fragment back out.
        MainPubSchoolFragment[] tab = new MainPubSchoolFragment[1];
        host.runUntil(() -> {
            tab[0] = AppHost.fragment(main, MainPubSchoolFragment.class);
            // Waits until the fragment is both attached and resumed, not just created.
            return tab[0] != null && tab[0].isResumed();
        }, 5000);
        ListView feed = (ListView) tab[0].getView().findViewById(R.id.listview_school_fragment);
        // More than two adapter entries is the sign that the feed's data has arrived.
        assertTrue(host.runUntil(() -> feed.getAdapter().getCount() > 2, 10000));
        return tab[0];
    }

    /** Taps a module tile of the school tab and returns the screen it opens. */
    public static <T extends Activity> T openTile(AppHost host, MainPubSchoolFragment school, int tile, Class<T> screen) {
        host.click(school.getView().findViewById(tile));
        // Waits up to 5000 ms for the screen of that class to be on top and returns it.
        return host.runUntilTop(screen, 5000);
    }

    /** The rows a list holds, headers and footers aside. */
    private static int count(ListView list) {
        // A list of 12 entries with one header and one footer has 10 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of a picture list whose title shows the text (scrolled into view), or null. */
    private View itemRow(ListView rows, String title) {
        for (int i = 0; i < rows.getCount(); i++) {
            // Scrolls position i into view and lets layout run, since find only sees rows that
            // have views.
            rows.setSelection(i);
            host.run(100);
            TextView t = AppHost.find(rows, title);
            // The title's parent view is taken as the row; after every position has been tried
            // with no match, null comes back.
            if (t != null) return (View) t.getParent();
        }
        return null;
    }

    /** The nine-grid under the view shows that many pictures, each at a visible width. */
    private static void assertPicturesShow(View view, int pictures) {
        GridView grid = (GridView) view.findViewById(R.id.nine_gridview);
        assertEquals(pictures, grid.getChildCount());
        // A width above zero shows that each picture was laid out, not only added to the grid.
        for (int i = 0; i < pictures; i++) assertTrue(grid.getChildAt(i).getWidth() > 0);
    }

    private String title(int post) {
        // Post 0 sits after the header views, so the position is offset by their count.
        return ((AlbumnItem) list.getItemAtPosition(post + list.getHeaderViewsCount())).title;
    }

    private int posts() {
        return count(list);
    }

    /** Scrolls the card of the post with the title into view and returns it. */
    private View card(String title) {
        // Finds the post by adapter data first, then scrolls it into view and searches the
        // laid-out rows for the view that shows that title.
        for (int i = 0; i < posts(); i++) {
            if (title.equals(title(i))) {
                list.setSelection(i + list.getHeaderViewsCount());
                // 300 ms lets the list lay out the rows at the new position before they are
                // searched.
                host.run(300);
                for (int c = 0; c < list.getChildCount(); c++) {
                    View row = list.getChildAt(c);
                    TextView t = (TextView) row.findViewById(R.id.item_babyshow_title);
                    if (t != null && title.equals(t.getText().toString())) return row;
                }
            }
        }
        // Null when no post has the title, for example after it was deleted.
        return null;
    }

    @Test
    public void feedPagesInNewestFirst() {
        openSchoolTab("13800000001", "Sun#Park2024");
        // The first page holds ten posts, newest first.
        assertEquals(10, posts());
        assertEquals("六一节目单", title(0));
        assertEquals("中秋灯笼展", title(9));
        // scrolling to the end loads the next, older page
        list.smoothScrollToPosition(list.getCount() - 1);
        // Reaching the footer loads one older post, making eleven.
        assertTrue(host.runUntil(() -> posts() == 11, 10000));
        assertEquals("秋游通知", title(10));
    }

    @Test
    public void likeAndCommentChangeCardAndServer() {
        openSchoolTab("13900000001", "Parent@88"); // 陈静, the first of the two who like 大一班春游
        View card = card("大一班春游");
        // The like line lists who liked the post, then the number of likes.
        assertEquals("陈静,王园长,2人觉得很赞", text(card.findViewById(R.id.item_good_username)));
        assertPicturesShow(card, 3);

        host.click(card.findViewById(R.id.item_babyshow_layout_praise)); // unlike
        // Waits for the unlike request and the card's redraw.
        host.run(1500);
        // The card is looked up again, since the list may have rebuilt its row views.
        card = card("大一班春游");
        assertEquals("(1)", text(card.findViewById(R.id.item_babyshow_praise_count)));
        assertEquals("王园长,1人觉得很赞", text(card.findViewById(R.id.item_good_username)));
        // Likes are stored as replies with reply_type 1; after the unlike, none from account 3001
        // remains on post 302.
        assertNull(row("replies", "business_id", 302, "reply_type", 1, "sender_id", 3001));

        host.click(card.findViewById(R.id.item_babyshow_layout_praise)); // like again
        host.run(1500);
        card = card("大一班春游");
        assertEquals("王园长,陈静,2人觉得很赞", text(card.findViewById(R.id.item_good_username)));
        // Liking again writes a new reply row; the liker now comes after the one who was left.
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
        // Comments are stored as replies with reply_type 2.
        assertEquals(2, comment.optInt("reply_type"));

        // a long press on her own comment deletes it, and the count goes with it
        card = card("大一班春游");
        assertEquals("(2)", text(card.findViewById(R.id.item_babyshow_comment_count)));
        ((ViewGroup) card.findViewById(R.id.item_babyshow_reply_list)).getChildAt(0).performLongClick();
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        host.run(1500);
        card = card("大一班春游");
        assertEquals("(1)", text(card.findViewById(R.id.item_babyshow_comment_count)));
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.item_babyshow_reply_list)).getChildCount());
        // The deleted comment's reply row 403 is gone from the server.
        assertNull(row("replies", "reply_id", 403));
    }

    @Test
    public void teacherDeletesOwnPost() {
        openSchoolTab("13800000002", "Teach@2024"); // 李老师
        // The delete control is hidden on a post the teacher did not publish.
        assertEquals(View.GONE, card("六一节目单").findViewById(R.id.item_babyshow_layoutdelete).getVisibility());
        View card = card("合唱队排练");
        host.click(card.findViewById(R.id.item_babyshow_layoutdelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(host.visibleTexts().contains("删除该条记录?"));
        host.click(confirm.findViewById(R.id.btn_sure));
        host.run(2000);
        // AppHost lists toast messages among the visible texts with a toast prefix.
        assertTrue(host.visibleTexts().contains("toast: 删除成功"));
        assertNull(card("合唱队排练"));
        assertNull(row("posts", "message_id", 304));
        // Deleting the post also takes away its replies on the server.
        assertNull(row("replies", "business_id", 304));
    }

    @Test
    public void adTapOpensItsLink() {
        openSchoolTab("13800000001", "Sun#Park2024");
        ViewGroup banner = (ViewGroup) school.getView().findViewById(R.id.banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // two ads are padded to three pages; the banner turns by itself to the third one (the first ad
        // again), every 3000 ms of the looper's clock, which the wait counts on
        long start = SystemClock.uptimeMillis();
        // The uptime check ends the wait after 10 s of the looper's clock even if the page never
        // turns, so the assertion below reports the failure.
        host.runUntil(() -> pager.getCurrentItem() % 3 == 2 || SystemClock.uptimeMillis() - start > 10000, 60000);
        assertEquals(2, pager.getCurrentItem() % 3);
        // the pager holds the current page between its two neighbours
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) pages.add(pager.getChildAt(i));
        // Sorting by left edge puts the pages in screen order, so index 1 is the current page.
        pages.sort(Comparator.comparingInt(View::getLeft));
        assertEquals(3, pages.size());
        View page = pages.get(1);
        host.click(page);
        ActivityViewWebActivity web = host.runUntilTop(ActivityViewWebActivity.class, 5000);
        assertEquals(AppHost.server().getBaseUrl() + "/web/openday", web.getIntent().getStringExtra("url"));
        assertTrue(host.visibleTexts().contains("春季开放日"));
        // The ad opens the web screen with sharing turned on.
        assertTrue(web.getIntent().getBooleanExtra("isShare", false));
    }

    @Test
    public void websiteTileOpensTheSchoolSite() {
        openSchoolTab("13800000001", "Sun#Park2024");
        List<String> texts = host.visibleTexts();
        // Before the tap the site's title appears exactly once on screen, as the tile's label.
        assertEquals(1, texts.stream().filter("学校官网"::equals).count());
        host.click(school.getView().findViewById(R.id.school_teachers_layout));
        MainFunHomeActivity site = host.runUntilTop(MainFunHomeActivity.class, 5000);
        assertTrue(host.visibleTexts().contains("学校官网"));
        assertEquals(AppHost.server().getBaseUrl() + "/web/school",
                ((com.tencent.smtt.sdk.WebView) site.findViewById(R.id.fun_home_webview)).getUrl());
        host.click(site.findViewById(R.id.public_head_back));
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 5000));
        // Going back finishes the site screen and returns to the main screen.
        assertTrue(site.isFinishing() || site.isDestroyed());
    }

    @Test
    public void newsTilePagesTheSchoolsNewsWithPictures() throws Exception {
        // Ten news items, ids 880 to 889, are added before login, so they fill the first page
        // ahead of the two seeded ones.
        for (int i = 0; i < 10; i++) {
            AppHost.server().table("news").put(new JSONObject().put("news_id", 880 + i).put("school_id", 1)
                    .put("account_id", 1001).put("title", "园所动态" + i).put("publish_time", "2024-06-01 10:00:00"));
        }
        openSchoolTab("13900000001", "Parent@88");
        ListSchoolNewsActivity news = openTile(host, school, R.id.school_news_layout, ListSchoolNewsActivity.class);
        assertTrue(host.visibleTexts().contains("校园新闻"));
        ListView rows = (ListView) news.findViewById(R.id.school_item_list);
        assertTrue(host.runUntil(() -> count(rows) == 10, 10000));
        // The first row after the header is the item with the highest id, 889.
        assertEquals("园所动态9", ((BaseItem) rows.getItemAtPosition(rows.getHeaderViewsCount())).title);
        // The seeded news are not on the first page.
        assertNull(itemRow(rows, "春季运动会圆满结束"));
        // Opening the list records 889, the newest id, as seen, which clears the tile's red dot.
        assertEquals(889, RedDataUtil.getInstance().getLong("SCHOOL_NEWS", 0)); // the tile's red dot is seen

        // the footer loads the older page: the two seeded news with their pictures
        host.click((View) AppHost.find(rows, "查看更多").getParent().getParent());
        // 10 + 2: the older page holds the two seeded news.
        assertTrue(host.runUntil(() -> count(rows) == 12, 10000));
        View row = itemRow(rows, "春季运动会圆满结束");
        assertEquals("孩子们收获满满。", text(row.findViewById(R.id.school_item_content)));
        assertPicturesShow(row, 2);
        assertPicturesShow(itemRow(rows, "我园获评示范幼儿园"), 1);
        // The delete control is hidden for this account on news it did not publish.
        assertEquals(View.GONE, row.findViewById(R.id.school_item_delete).getVisibility());
    }

    @Test
    public void worksTileListsTheWorksAndThePublisherDeletesHers() {
        openSchoolTab("13800000001", "Sun#Park2024"); // 王园长
        ListBabyWorksActivity works = openTile(host, school, R.id.school_pic_layout, ListBabyWorksActivity.class);
        ListView rows = (ListView) works.findViewById(R.id.school_item_list);
        // The school has two works.
        assertTrue(host.runUntil(() -> count(rows) == 2, 10000));
        // The delete control is hidden on the work this account did not publish.
        assertEquals(View.GONE, itemRow(rows, "我的家").findViewById(R.id.school_item_delete).getVisibility());
        View mine = itemRow(rows, "秋天的树叶");
        assertEquals("赵小刚", text(mine.findViewById(R.id.school_item_content)));
        assertPicturesShow(mine, 2);

        host.click(mine.findViewById(R.id.school_item_delete));
        // The confirmation is a screen of its own, not a dialog.
        ActivityDeleteConfirmActivity confirm = host.runUntilTop(ActivityDeleteConfirmActivity.class, 5000);
        assertTrue(host.visibleTexts().contains("确定要删除吗？"));
        host.click(confirm.findViewById(R.id.btn_apply));
        host.runUntilTop(ListBabyWorksActivity.class, 5000);
        assertTrue(host.runUntil(() -> count(rows) == 1, 5000));
        assertTrue(host.visibleTexts().contains("toast: 删除成功"));
        assertNull(itemRow(rows, "秋天的树叶"));
        // Works row 752 is gone from the server.
        assertNull(row("babyworks", "works_id", 752));
    }

    @Test
    public void cookTileAsksForTheOlderPageOnceWhileItLoads() throws Exception {
        // Eleven recipes plus the seeded one make 12: ten on the first page and two on the older
        // one.
        for (int i = 0; i < 11; i++) {
            AppHost.server().table("recipes").put(new JSONObject().put("cook_id", 810 + i).put("school_id", 1)
                    .put("account_id", 1001).put("title", "食谱" + i).put("begin_date", "2024-06-03").put("end_date", "2024-06-07"));
        }
        openSchoolTab("13800000001", "Sun#Park2024");
        ListView rows = (ListView) openTile(host, school, R.id.school_cook_layout, DetailCookActivity.class)
                .findViewById(R.id.cook_listview);
        assertTrue(host.runUntil(() -> count(rows) == 10, 10000));
        // the stand-in answers the older page only after the user scrolled to the footer, up and back
        synchronized (AppHost.server()) {
            rows.smoothScrollToPosition(rows.getCount() - 1);
            host.run(1000);
            rows.smoothScrollToPosition(1);
            host.run(1000);
            rows.smoothScrollToPosition(rows.getCount() - 1);
            host.run(1000);
        }
        assertTrue(host.runUntil(() -> count(rows) >= 12, 10000));
        host.run(1000);
        // The extra second gives any repeated request time to add rows; exactly 12 shows the older
        // page was added only once.
        assertEquals(12, count(rows));
    }
}
