package com.belviro.main.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.NewSubCourseActivity;
import com.belviro.main.model.NewCourseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubCourseTest {

    /** A time slot is returned with its times and content; a begin time after the end time is refused. */
    @Test
    public void slotIsReturnedUnderKey() {
        AppHost host = new AppHost();
        Activity screen = host.start(new Intent(RuntimeEnvironment.getApplication(), NewSubCourseActivity.class)
                .putExtra("add", 2), -1);
        ((EditText) screen.findViewById(R.id.courese_content)).setText("手工课");
        Publishing.pickTime(host, screen.findViewById(R.id.begin_time_value), 10, 30);
        Publishing.pickTime(host, screen.findViewById(R.id.end_time_value), 10, 15);
        host.click(screen.findViewById(R.id.publish_courese));
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        Publishing.pickTime(host, screen.findViewById(R.id.end_time_value), 11, 5);
        host.click(screen.findViewById(R.id.publish_courese));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        NewCourseItem item = (NewCourseItem) shadowOf(screen).getResultIntent().getSerializableExtra("key");
        assertEquals("10:30", item.beginTime);
        assertEquals("11:05", item.endTime);
        assertEquals("手工课", item.content);
        assertEquals(2, item.belong);
    }
}
