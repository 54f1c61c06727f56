/*
 * Shows the exit dialog layout and closes on a touch no view consumes or on either of two public
 * View-taking handlers; a tap on the dialog body only shows a notice toast.
 */
package com.belviro.main.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicActivity;

public class ActivitySettingExitActivitiy extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exit_dialog);
        // Because this layout has a click listener, it consumes its own touches, so they show the
        // toast and never reach onTouchEvent.
        layout = (LinearLayout) findViewById(R.id.exit_layout);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), R.string.notice_close_window,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private LinearLayout layout;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    public void exitbutton1(View button) {
        finish();
    }

    public void exitbutton0(View button) {
        finish();
    }

}
