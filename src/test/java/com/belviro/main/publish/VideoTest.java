/*
 * Checks that VideoActivity gives its url extra to the VideoView, starts playback at once and
 * finishes when the video ends. ShadowVideoView records the URI and the playback state, so no
 * media is played.
 */
package com.belviro.main.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.video.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /** The player plays the url it is given and closes when the video ends. */
    @Test
    public void playerPlaysUrl() {
        AppHost host = new AppHost();
        // The url points at the test server, but only the string handed to the view is checked.
        String url = AppHost.server().getBaseUrl() + "/files/b/12.mp4";
        Activity player = host.start(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("url", url), -1);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(url, video.getVideoURIString());
        // START shows that playback is started in the activity's setup, with no tap.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(player.isFinishing());
        // Firing the completion listener by hand plays the part of the video reaching its end.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
