/*
 * Picks one student of the current class. The screen hosts an AnnounceBaseFragment for students.
 * Confirm in the title bar calls the fragment's confirm, and the selection comes back as an
 * ACTION_NEW_ANNOUNCE broadcast. mReceiver returns that broadcast intent unchanged as the
 * RESULT_OK result and closes the screen. The receiver is registered only between onResume and
 * onPause, so a broadcast sent while the screen is paused is not caught.
 */
package com.belviro.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.notice.AnnounceBaseFragment;

/**
 * 单选学生：在当前班级的学生列表（AnnouncePersonFragment 的单选模式）中选一名学生。
 * 点“确定”后返回 RESULT_OK，带 "type"（TYPE_STUDENT）、"id"（ArrayList&lt;Long&gt;）和 "name"（ArrayList&lt;String&gt;）。
 */
public class SelectSingleStudentActivity extends BasicAppCompatActivity {

    private AnnounceBaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_student);
        // pageTitle comes from the base class, and an empty title falls back to the default.
        initLayout(TextUtils.isEmpty(pageTitle) ? "选择学生" : pageTitle, true, true, getString(R.string.confirm));
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        findViewById(R.id.public_head_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirm gives no value back here. The choice arrives through the broadcast
                // handled by mReceiver.
                mFragment.confirm();
            }
        });
        mFragment = AnnounceBaseFragment.create(AnnounceBaseFragment.Type.TYPE_STUDENT, null, "学生", true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.select_student_container, mFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the two calls paired on every visit.
        registerReceiver(mReceiver, new IntentFilter(AnnounceBaseFragment.ACTION_NEW_ANNOUNCE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fragment's broadcast already holds "type", "id" and "name"; it is returned as is.
            SelectSingleStudentActivity.this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };
}
