/*
 * Resets a forgotten password by reusing the verification-code page's layout and its code sending
 * and checking, but without the base page's prefilled, locked account and hidden password row. A
 * new-password check runs before the code is checked. Once the server accepts the code,
 * onCodeChecked posts the hashed new password and finishes on success.
 */
package com.belviro.main.activity;

import android.widget.EditText;

import com.belviro.main.R;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;

import org.json.JSONObject;

/**
 * 忘记密码页面（登录页打开）：账号、验证码（与验证码页面相同的发送与校验）和两次新密码；
 * 服务器存下新密码后回到登录页。
 */
public class ActivityForgetPwdActivity extends GetVerificationCodeActivity {

    private EditText editPsw;

    @Override
    protected void initView() {
        initLayout("忘记密码", true, false, "");
        editPsw = (EditText) findViewById(R.id.edit_psw);
    }

    @Override
    protected void confirm() {
        // Both password fields are validated first, so no code is sent for checking while the new
        // password is invalid.
        String error = FirstEditPswActivity.pswError(editPsw, (EditText) findViewById(R.id.edit_psw_again));
        if (error != null) {
            showToast(error);
        } else {
            checkCode();
        }
    }

    /**
     * 验证通过（有了会话）后重置密码
     */
    @Override
    protected void onCodeChecked() {
        String[] key = {"new_password"};
        // Only an MD5 hash of the trimmed new password is sent, never the plain text.
        Object[] value = {Util.getMD5Str(editPsw.getText().toString().trim())};
        client.post(this, Macro.resetPswUrl, Util.buildPostParams(key, value), new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                showToast("密码已重置，请重新登录");
                finish();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                showToast(response.optString("text", "重置密码失败"));
            }
        });
    }
}
