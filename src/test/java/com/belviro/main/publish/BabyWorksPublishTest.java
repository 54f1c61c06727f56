package com.belviro.main.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.NewBabyWorksActivity;
import com.belviro.main.activity.SelectSingleStudentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BabyWorksPublishTest {

    /** A teacher picks one student of the class, writes a text, adds a photo and publishes the work. */
    @Test
    public void teacherPublishesStudentWork() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.login("13800000002", "Teach@2024");
        host.run(500);
        Activity screen = host.start(new Intent(main, NewBabyWorksActivity.class).putExtra("isFromTeacherMe", true), -1);
        int seeded = AppHost.server().table("babyworks").length();

        host.click(screen.findViewById(R.id.add_student));
        Activity select = Publishing.startRequested(host);
        assertTrue(select instanceof SelectSingleStudentActivity);
        ListView list = (ListView) select.findViewById(R.id.item_announce_listView);
        assertTrue(host.runUntil(() -> list.getChildCount() > 1, 10000));
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.click(select.findViewById(R.id.public_head_in));
        host.runUntil(() -> host.top() == screen, 5000);
        String name = ((TextView) screen.findViewById(R.id.point_selects_student)).getText().toString();

        ((EditText) screen.findViewById(R.id.edittext_record)).setText("我画的小房子");
        Publishing.addPhotos(host, screen, Publishing.photo("house.jpg"));
        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(screen::isFinishing, 20000));

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(seeded + 1, AppHost.server().table("babyworks").length());
        JSONObject row = Publishing.last("babyworks");
        assertEquals("我画的小房子", row.getString("description"));
        assertEquals(2001, row.getLong("account_id"));
        assertEquals(1, row.getJSONArray("pictures").length());
        JSONArray students = AppHost.server().table("students");
        String chosen = null;
        for (int i = 0; i < students.length(); i++) {
            if (students.getJSONObject(i).getLong("student_id") == row.getLong("student_id")) {
                chosen = students.getJSONObject(i).getString("student_name");
            }
        }
        assertEquals(name, chosen);
    }
}
