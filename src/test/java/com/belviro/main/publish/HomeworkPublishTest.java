package com.belviro.main.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.NewHomeWorkActivity;
import com.belviro.main.manager.UserDataManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class HomeworkPublishTest {

    /** A teacher publishes homework with a photo; no title is refused; a broken photo stops the publish. */
    @Test
    public void teacherPublishesHomework() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.login("13800000002", "Teach@2024");
        host.run(500);
        NewHomeWorkActivity screen = (NewHomeWorkActivity) host.start(new Intent(main, NewHomeWorkActivity.class), -1);
        int seeded = AppHost.server().table("homework").length();
        View progress = screen.findViewById(R.id.progress_record_create);

        host.click(screen.findViewById(R.id.public_head_in));
        assertEquals(screen.getString(R.string.title_null), ShadowToast.getTextOfLatestToast());

        // a picture that cannot be decoded: the compression fails and nothing is sent
        File broken = new File(screen.getCacheDir(), "broken.jpg");
        byte[] noise = new byte[300 * 1024];
        new Random(7).nextBytes(noise);
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write(noise);
        }
        Publishing.addPhotos(host, screen, broken);
        ((TextView) screen.findViewById(R.id.point_title_value)).setText("认识秋天");
        ((TextView) screen.findViewById(R.id.point_content_value)).setText("捡三片不同的落叶");
        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(() -> progress.getVisibility() == View.GONE, 10000));
        assertEquals("图片处理失败", ShadowToast.getTextOfLatestToast());
        assertEquals(seeded, AppHost.server().table("homework").length());

        // the delete mark takes the broken picture away; a photo takes its place
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.addview_recycler_view);
        host.click(grid.getChildAt(0).findViewById(R.id.v_selected));
        host.run(100);
        assertTrue(screen.mPathShow.isEmpty());
        File photo = Publishing.photo("leaf.jpg");
        Publishing.addPhotos(host, screen, photo);
        host.click(screen.findViewById(R.id.public_head_in));
        assertTrue(host.runUntil(screen::isFinishing, 20000));

        assertEquals(screen.getString(R.string.bbshow_all_success), ShadowToast.getTextOfLatestToast());
        JSONObject row = Publishing.last("homework");
        assertEquals(seeded + 1, AppHost.server().table("homework").length());
        assertEquals("认识秋天", row.getString("title"));
        assertEquals("捡三片不同的落叶", row.getString("content"));
        assertEquals(UserDataManager.getInstance().getClassiterm().class_id, row.getLong("class_id"));
        assertEquals(2001, row.getLong("teacher_id"));
        assertEquals(1, row.getJSONArray("pictures").length());
        long size = Publishing.fileSize(row.getJSONArray("pictures").getLong(0));
        assertTrue("compressed before upload", size > 0 && size < photo.length());
    }
}
