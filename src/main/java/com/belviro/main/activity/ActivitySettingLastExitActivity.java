/*
 * Asks the user to confirm logging out, then ends the session. On confirm, exitConfirm asks the
 * TIM SDK to log out, unbinds TecentBindService, deletes the saved account number, password and
 * app type, and opens Login in a new task. Cancel, or a touch no view consumes, only finishes this
 * activity.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.belviro.main.common.base.BasicActivity;
import com.belviro.main.common.bindService.TecentBindService;
import com.belviro.main.common.util.L;
import com.belviro.main.common.util.ShareUtil;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.view.DialogIosAlert;

public class ActivitySettingLastExitActivity extends BasicActivity {
    private String TAG = "ActivitySettingLastExitActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With setCancelable(false) and setCanceledOnTouchOutside(false), neither Back nor an
        // outside tap closes the dialog, so the user has to press one of its two buttons.
        new DialogIosAlert(this).builder().setTitle("退出登陆").setCancelable(false)
                .setCanceledOnTouchOutside(false).setMsg("退出登陆后将删除账号数据，\n下次登录需要重新填写账号密码")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitConfirm();
                    }
                })
                .show();
    }

    private LinearLayout layout;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }



    public void exitConfirm() {
        // The logout call is asynchronous and its callbacks only write to the log. The local
        // cleanup below runs at once and does not wait for success or failure.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override public void onError(int code, String desc) {
                L.d(TAG,"logout failed. code: " + code + " errmsg: " + desc);
            }
            @Override public void onSuccess() {
                L.i(TAG,"登出成功");
            }
        });

        TecentBindService.unbindService(this);
        UserDataManager.getInstance();
        // Removing the stored account number and password means Login starts with empty fields.
        ShareUtil.getInstance().deleteConfig("account_no");
        ShareUtil.getInstance().deleteConfig("password");
        ShareUtil.getInstance().deleteConfig("appType");
        Intent intent = new Intent();
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so Back from Login
        // cannot return to any logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(ActivitySettingLastExitActivity.this, Login.class);
        startActivity(intent);
        finish();
    }

}
