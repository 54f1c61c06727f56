package com.belviro.main.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.cook.NewCookPicActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecipePublishTest {

    /**
     * The manager posts the week's recipe pictures: an end date before the begin date is refused, a
     * failed upload closes the spinner and says so, and the retry posts the recipe.
     */
    @Test
    public void managerPostsWeeklyRecipe() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.login("13800000001", "Sun#Park2024");
        host.run(500);
        Activity screen = host.start(new Intent(main, NewCookPicActivity.class), -1);
        int seeded = AppHost.server().table("recipes").length();

        Publishing.pickDate(host, screen.findViewById(R.id.select_date1), 2025, 4, 7);
        Publishing.pickDate(host, screen.findViewById(R.id.select_date2), 2025, 4, 1);
        Publishing.addPhotos(host, screen, Publishing.photo("monday.jpg"), Publishing.photo("tuesday.jpg"));
        host.click(screen.findViewById(R.id.public_head_in));
        assertEquals("开始时间大于结束时间，请重新设置", ShadowToast.getTextOfLatestToast());

        Publishing.pickDate(host, screen.findViewById(R.id.select_date2), 2025, 4, 11);
        int port = AppHost.server().getPort();
        AppHost.server().stop();
        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(() -> !Publishing.dialogShowing(), 30000));
        assertEquals("食谱上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        AppHost.server().start(port);
        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(screen::isFinishing, 30000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(seeded + 1, AppHost.server().table("recipes").length());
        JSONObject row = Publishing.last("recipes");
        assertEquals("2025-04-07", row.getString("begin_date"));
        assertEquals("2025-04-11", row.getString("end_date"));
        assertEquals(2, row.getJSONArray("pictures").length());
        assertEquals(1001, row.getLong("account_id"));
    }
}
