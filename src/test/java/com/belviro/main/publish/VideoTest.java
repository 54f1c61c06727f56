package com.belviro.main.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.video.VideoActivity;
import com.belviro.main.activity.video.VideoRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /** A teacher records a clip of at least two seconds and gets its video and thumbnail paths back. */
    @Test
    public void teacherRecordsClip() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.login("13800000002", "Teach@2024");
        Activity screen = host.start(new Intent(main, VideoRecordActivity.class), -1);
        assertEquals(180, ((ProgressBar) screen.findViewById(R.id.progress_video)).getMax());

        Button record = (Button) screen.findViewById(R.id.btn_video);
        host.click(record);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(screen, "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        TextView progress = (TextView) screen.findViewById(R.id.textview_video_progress);
        assertTrue(host.runUntil(() -> "00:02".equals(progress.getText().toString()), 10000));
        host.click(record);
        assertEquals("录制完成", record.getText().toString());
        assertTrue("the timer stops with the recording", host.runUntil(() -> !timerRunning(), 3000));

        // what the camera recorded, as the system would have written it
        Files.write(new File(recorder.getOutputPath()).toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addFrame(recorder.getOutputPath(), 30000,
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        host.click(screen.findViewById(R.id.btnNext));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(recorder.getOutputPath(), result.getStringExtra("video_path"));
        assertTrue(new File(result.getStringExtra("pic_path")).length() > 0);
    }

    private static boolean timerRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().endsWith("VideoRecordActivity$TimerThread")) return true;
        }
        return false;
    }

    /** The player plays the url it is given and closes when the video ends. */
    @Test
    public void playerPlaysUrl() {
        AppHost host = new AppHost();
        String url = AppHost.server().getBaseUrl() + "/files/b/12.mp4";
        Activity player = host.start(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("url", url), -1);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(url, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(player.isFinishing());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
