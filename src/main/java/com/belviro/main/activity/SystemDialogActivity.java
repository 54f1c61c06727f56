/*
 * System notice shown as a dialog-styled activity and opened through start with a title, a message
 * and a cancelable flag. The confirm button always starts Login in a fresh task that clears every
 * other activity, then closes the dialog. Back closes it only when the cancelable flag was true.
 */
package com.belviro.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicActivity;

/**
 * 系统提示对话框（如被迫下线、票据过期）。显示传入的标题和内容；点“确定”回到登录页并清空其它页面。
 * cancelable 为 false 时返回键不关闭对话框。
 */
public class SystemDialogActivity extends BasicActivity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MSG = "msg";
    private static final String KEY_CANCELABLE = "cancelable";

    private boolean cancelable;

    public static void start(Context context, String title, String msg, boolean cancelable) {
        Intent intent = new Intent(context, SystemDialogActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_MSG, msg);
        intent.putExtra(KEY_CANCELABLE, cancelable);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_dialog);
        // A missing extra reads as false, so back is ignored.
        cancelable = getIntent().getBooleanExtra(KEY_CANCELABLE, false);
        ((TextView) findViewById(R.id.system_dialog_title)).setText(getIntent().getStringExtra(KEY_TITLE));
        ((TextView) findViewById(R.id.system_dialog_msg)).setText(getIntent().getStringExtra(KEY_MSG));
        Button confirm = (Button) findViewById(R.id.system_dialog_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SystemDialogActivity.this, Login.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task before
                // Login starts, so back from Login cannot reach the old screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When not cancelable, back does nothing at all.
        if (cancelable) {
            super.onBackPressed();
        }
    }
}
