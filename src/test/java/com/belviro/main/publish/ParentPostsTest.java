package com.belviro.main.publish;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.NewManagerFeed;
import com.belviro.main.parent_message.ParentMessageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParentPostsTest {

    /** A parent writes to the principal's mailbox; an empty message is not sent. */
    @Test
    public void parentWritesToPrincipal() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.login("13900000002", "Dad#2024go");
        Activity screen = host.start(new Intent(main, NewManagerFeed.class), -1);
        int seeded = AppHost.server().table("mails").length();

        host.click(screen.findViewById(R.id.submit));
        host.run(500);
        assertEquals("请填写留言内容", ShadowToast.getTextOfLatestToast());
        assertEquals(seeded, AppHost.server().table("mails").length());

        ((EditText) screen.findViewById(R.id.leave_message_value)).setText("建议增加户外活动时间");
        host.click(screen.findViewById(R.id.submit));
        assertTrue(host.runUntil(screen::isFinishing, 10000));
        assertEquals(screen.getString(R.string.submit_to_manager), ShadowToast.getTextOfLatestToast());
        JSONObject row = AppHost.last("mails");
        assertEquals(seeded + 1, AppHost.server().table("mails").length());
        assertEquals("建议增加户外活动时间", row.getString("content"));
        assertEquals(3002, row.getLong("parent_id"));
        assertEquals(5002, row.getLong("student_id"));
        assertEquals(1, row.getLong("school_id"));
    }

    /** A parent posts a message from the message list and finds it in the list afterwards. */
    @Test
    public void parentPostsMessageAndSeesIt() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.login("13900000002", "Dad#2024go");
        Activity list = host.start(new Intent(main, ParentMessageActivity.class).putExtra("pageTitle", "家长留言"), -1);
        String text = "明天小明请假一天";
        host.run(1000);
        assertFalse(host.visibleTexts().contains(text));

        host.click(list.findViewById(R.id.public_head_in));
        Activity screen = Publishing.startRequested(host);
        ((EditText) screen.findViewById(R.id.text_content)).setText(text);
        host.run(1000); // typing takes a while
        host.click(screen.findViewById(R.id.btn_commit));
        host.runUntilTop(ParentMessageActivity.class, 10000);
        assertTrue(host.runUntil(() -> host.visibleTexts().contains(text), 10000));

        JSONObject row = AppHost.last("parent_messages");
        assertEquals(text, row.getString("content"));
        assertEquals(3002, row.getLong("parent_id"));
        assertEquals(5002, row.getLong("student_id"));
    }
}
