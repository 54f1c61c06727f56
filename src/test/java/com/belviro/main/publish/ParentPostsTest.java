/*
 * Robolectric tests of what parents write: letters to the principal's mailbox, the mailbox rows'
 * delete button and messages from the parent message list. Each test builds its own Steps and
 * AppHost, or a bare AppHost, logs in and opens the screen from a tab's module or by Intent. It
 * then checks toasts, shown text and the server tables' rows. The first test logs the parent out
 * and the principal in within the same run to read the letter from the other side.
 */
package com.belviro.main.publish;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.ActivitySettingLastExitActivity;
import com.belviro.main.activity.Login;
import com.belviro.main.activity.MainActivity;
import com.belviro.main.activity.NewManagerFeed;
import com.belviro.main.parent_message.NewParentMessageActivity;
import com.belviro.main.parent_message.ParentMessageActivity;
import com.belviro.main.report.managermailreport.ListManagerMailActivity;
import com.belviro.main.setting.Steps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ParentPostsTest {

    /** A parent writes from the principal's mailbox (an empty letter is not sent); the principal reads it there. */
    @Test
    public void parentsMailReachesThePrincipalsMailbox() throws Exception {
        Steps steps = new Steps();
        AppHost host = steps.host;
        host.login("13900000002", "Dad#2024go");
        // The mailbox is a module of the parent's personal tab, tapped through Steps.tapModule
        // with that tab's tag.
        Steps.tapModule(host, steps.arrive("sNavPersonal"), "sNavPersonal", "园长信箱");
        ListManagerMailActivity mailbox = host.runUntilTop(ListManagerMailActivity.class, 5000);
        // Waiting for a seeded letter ensures the list has loaded before the table is counted.
        assertTrue(host.runUntil(() -> host.visibleTexts().contains("建议增加户外活动时间。"), 5000)); // an earlier one
        int seeded = AppHost.server().table("mails").length();

        host.click(mailbox.findViewById(R.id.public_head_in)); // 写信
        NewManagerFeed screen = host.runUntilTop(NewManagerFeed.class, 5000);
        // Submitting with no text must be refused by toast and add no mails row.
        host.click(screen.findViewById(R.id.submit));
        host.run(500);
        assertEquals("请填写留言内容", ShadowToast.getTextOfLatestToast());
        assertEquals(seeded, AppHost.server().table("mails").length());
        ((EditText) screen.findViewById(R.id.leave_message_value)).setText("希望午睡时间长一点");
        host.click(screen.findViewById(R.id.submit));
        // A sent letter returns to the mailbox with the submit-to-manager toast and shows in the
        // list.
        host.runUntilTop(ListManagerMailActivity.class, 10000);
        assertEquals(screen.getString(R.string.submit_to_manager), ShadowToast.getTextOfLatestToast());
        assertTrue(host.runUntil(() -> host.visibleTexts().contains("希望午睡时间长一点"), 5000));
        JSONObject row = AppHost.last("mails");
        // The row is tied to parent 3002, student 5002 and school 1 of the logged-in parent.
        assertEquals(3002, row.getLong("parent_id"));
        assertEquals(5002, row.getLong("student_id"));
        assertEquals(1, row.getLong("school_id"));

        host.click(mailbox.findViewById(R.id.public_head_back));
        MainActivity main = host.runUntilTop(MainActivity.class, 5000);
        // Logging out goes through the settings tab's exit button and then its confirm dialog,
        // which leads back to the login screen.
        main.mTabHost.setCurrentTabByTag("sNavSetting");
        host.run(300);
        host.click(main.findViewById(R.id.setting_exit)); // the principal logs in next
        host.runUntilTop(ActivitySettingLastExitActivity.class, 5000);
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        host.runUntilTop(Login.class, 5000);
        host.login("13800000001", "Sun#Park2024");
        Steps.tapModule(host, steps.arrive("tNavClass"), "tNavClass", "园长信箱");
        ListManagerMailActivity inbox = host.runUntilTop(ListManagerMailActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.visibleTexts().containsAll(
                Arrays.asList("刘强", "希望午睡时间长一点", "建议增加户外活动时间。")), 5000));
        // The principal's mailbox hides the head action, so she cannot write a letter there.
        assertEquals(View.GONE, inbox.findViewById(R.id.public_head_in).getVisibility()); // no 写信
    }

    /** A mailbox row that showed one's own letter, reused for a parent's, no longer offers to delete. */
    @Test
    public void aReusedMailRowOffersDeleteOnlyOnOwnLetters() throws Exception {
        Steps steps = new Steps();
        AppHost host = steps.host;
        // Adds letter 952 before login, with parent_id 1001, so the principal is its author and
        // its row offers delete.
        AppHost.server().table("mails").put(new JSONObject().put("mail_id", 952).put("school_id", 1)
                .put("parent_id", 1001).put("content", "下周开家长会。").put("publish_time", "2024-05-03 09:00:00"));
        host.login("13800000001", "Sun#Park2024"); // 王园长, who wrote 952
        Steps.tapModule(host, steps.arrive("tNavClass"), "tNavClass", "园长信箱");
        ListView list = host.runUntilTop(ListManagerMailActivity.class, 5000).findViewById(R.id.listView);
        assertTrue(host.runUntil(() -> list.getChildCount() == 2, 5000));
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_babyshow_layoutdelete).getVisibility());
        // Asking the adapter for position 1 with the first row as convertView must hand back that
        // same view. It is then rebound to a parent's letter and must hide delete again.
        assertSame(row, list.getAdapter().getView(1, row, list));
        assertEquals("建议增加户外活动时间。", AppHost.text(row.findViewById(R.id.item_babyshow_title)));
        assertEquals(View.GONE, row.findViewById(R.id.item_babyshow_layoutdelete).getVisibility());
    }

    /** A teacher has no current student: 发布留言 asks for one and sends nothing. */
    @Test
    public void teachersMessageAsksForAStudent() {
        Steps steps = new Steps();
        AppHost host = steps.host;
        host.login("13800000002", "Teach@2024");
        Steps.tapModule(host, steps.arrive("tNavPersonal"), "tNavPersonal", "家长留言");
        Activity list = host.runUntilTop(ParentMessageActivity.class, 5000);
        // Waits for a seeded message so the list has loaded before the table is counted.
        assertTrue(host.runUntil(() -> host.visibleTexts().contains("小明这两天有点咳嗽，请多关照。"), 5000)); // the class's
        int seeded = AppHost.server().table("parent_messages").length();
        host.click(list.findViewById(R.id.public_head_in));
        Activity screen = host.runUntilTop(NewParentMessageActivity.class, 5000);
        ((EditText) screen.findViewById(R.id.text_content)).setText("请按时接孩子");
        host.run(1000);
        host.click(screen.findViewById(R.id.btn_commit));
        host.run(500);
        // Sending from a teacher's account is refused for lack of a chosen student, with no row
        // written, and the screen stays on top.
        assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
        assertEquals(seeded, AppHost.server().table("parent_messages").length());
        assertSame(screen, host.top());
    }

    /** A parent posts a message from the message list and finds it in the list afterwards. */
    @Test
    public void parentPostsMessageAndSeesIt() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.login("13900000002", "Dad#2024go");
        // Opened directly by Intent with a page title, and checked before posting that the text is
        // not yet shown.
        Activity list = host.start(new Intent(main, ParentMessageActivity.class).putExtra("pageTitle", "家长留言"), -1);
        String text = "明天小明请假一天";
        host.run(1000);
        assertFalse(host.visibleTexts().contains(text));

        host.click(list.findViewById(R.id.public_head_in));
        Activity screen = Publishing.startRequested(host);
        ((EditText) screen.findViewById(R.id.text_content)).setText(text);
        host.run(1000); // typing takes a while
        // After the commit the list is back on top and shows the text; its row holds the content,
        // parent 3002 and student 5002.
        host.click(screen.findViewById(R.id.btn_commit));
        host.runUntilTop(ParentMessageActivity.class, 10000);
        assertTrue(host.runUntil(() -> host.visibleTexts().contains(text), 10000));

        JSONObject row = AppHost.last("parent_messages");
        assertEquals(text, row.getString("content"));
        assertEquals(3002, row.getLong("parent_id"));
        assertEquals(5002, row.getLong("student_id"));
    }
}
