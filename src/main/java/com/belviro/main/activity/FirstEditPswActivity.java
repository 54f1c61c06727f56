/*
 * Changes an initial or weak password after login, then continues the login. The new password must
 * pass pswError and must differ from Login.defaultPsw for the given account and type. commit posts
 * the hashed cached password and the hashed new one with the device serial. On success the cached
 * password is updated, and the server's bound flag decides between entering the main page and
 * opening the verification page.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.ImeiUtil;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.User;

import org.json.JSONObject;

/**
 * 初始密码或弱密码登录后由登录页打开的修改密码页面（请求码502）。登录页传入 "account"、"id"、"type"。
 * 新密码存到服务器后，登录像登录页一样继续：设备未绑定时先到验证码页面，否则进入主页面；完成后 RESULT_OK。
 */
public class FirstEditPswActivity extends BasicAppCompatActivity {

    private static final int VERIFY = 502;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_psw);
        initLayout("修改密码", true, false, "");
        // The shared layout's code row is hidden because no SMS code is needed here.
        findViewById(R.id.layout_code).setVisibility(View.GONE);
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> commit());
    }

    /**
     * 两次输入的新密码的问题（空、不一致、长度不符登录页的规则），没有时 null
     */
    static String pswError(EditText psw, EditText again) {
        // Package-private, so the forgot-password page applies the same rules. The checks run in
        // order and only the first problem is returned; for example, an empty first field gives
        // the empty message even when the second field differs.
        String text = psw.getText().toString().trim();
        if (text.isEmpty()) {
            return "请输入新密码";
        } else if (!text.equals(again.getText().toString().trim())) {
            return "两次输入的密码不一致";
        } else if (!Login.pswLengthOk(text)) {
            return "密码长度应为6-20位";
        }
        return null;
    }

    private void commit() {
        EditText editPsw = (EditText) findViewById(R.id.edit_psw);
        final String psw = editPsw.getText().toString().trim();
        String error = pswError(editPsw, (EditText) findViewById(R.id.edit_psw_again));
        // The initial-password comparison runs only when the basic checks pass, so the user sees
        // one message at a time.
        if (error == null && psw.equals(Login.defaultPsw(getIntent().getStringExtra("account"),
                getIntent().getIntExtra("type", 0)))) {
            error = "新密码不能是初始密码";
        }
        if (error != null) {
            showToast(error);
            return;
        }
        final User user = UserDataManager.getInstance().getUser();
        String[] key = {"account_id", "password", "new_password", "device_code"};
        // The current password comes in plain form from the cached user and is hashed here
        // alongside the new one; a missing id extra sends 0.
        Object[] value = {getIntent().getLongExtra("id", 0), Util.getMD5Str(user.password), Util.getMD5Str(psw),
                ImeiUtil.getSerial()};
        client.post(this, Macro.changePswUrl, Util.buildPostParams(key, value), new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // The cache is updated only after the server accepts, so it matches the stored
                // password.
                user.password = psw;
                // bound tells whether this device is already bound to the account; an unbound
                // device must verify with a code first.
                if (response.optJSONObject("target").optBoolean("bound")) {
                    Login.enterMain(FirstEditPswActivity.this);
                } else {
                    startActivityForResult(new Intent(FirstEditPswActivity.this, GetVerificationCodeActivity.class), VERIFY);
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                showToast(response.optString("text", "修改密码失败"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The verification page returning OK means login is complete, so this page reports success
        // to the login page and closes; otherwise it stays open.
        if (requestCode == VERIFY && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
