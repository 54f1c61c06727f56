/*
 * Sends an SMS code to an account and has the server check it together with this device's serial.
 * onCreate finds the two fields, then calls the overridable initView before wiring the buttons.
 * confirm and onCodeChecked are the hooks that subclasses change, so the default path is confirm,
 * then checkCode, then onCodeChecked, then Login.enterMain.
 */
package com.belviro.main.activity;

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

import org.json.JSONObject;

/**
 * 设备未绑定时登录页打开的验证码页面（请求码502）：向账号的手机发送验证码，服务器校验后绑定本设备，
 * 随后像已绑定设备的登录一样保存账号、进入主页面，并以 RESULT_OK 结束（登录页随之结束）。
 * 忘记密码页面沿用它的发送与校验。
 */
public class GetVerificationCodeActivity extends BasicAppCompatActivity {

    protected EditText editAccount;
    protected EditText editCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_psw);
        editAccount = (EditText) findViewById(R.id.edit_account);
        editCode = (EditText) findViewById(R.id.edit_code);
        // initView runs after the fields are found, so overrides can use editAccount and editCode.
        initView();
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> confirm());
    }

    /**
     * 显示登录账号的手机号，不改密码
     */
    protected void initView() {
        initLayout("获取验证码", true, false, "");
        // The account is set to the signed-in user's number and locked, so the code goes to the
        // account that just logged in.
        editAccount.setText(UserDataManager.getInstance().getUser().account_no);
        editAccount.setEnabled(false);
        findViewById(R.id.layout_psw).setVisibility(View.GONE);
    }

    /**
     * Sending and checking both read the number through here; a subclass that leaves the field
     * editable gets whatever the user typed, trimmed.
     */
    protected String account() {
        return editAccount.getText().toString().trim();
    }

    /**
     * 请服务器向手机发送验证码
     */
    private void sendCode() {
        // An empty number is rejected locally without a request; no format check is done.
        if (account().isEmpty()) {
            showToast("请输入手机号");
            return;
        }
        client.post(this, Macro.sendCodeUrl, Util.buildPostParams(new String[]{"account_no"}, new Object[]{account()}),
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        showToast("验证码已发送");
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        showToast(response.optString("text", "验证码发送失败"));
                    }
                });
    }

    protected void confirm() {
        checkCode();
    }

    /**
     * 服务器校验验证码并绑定本设备（通过后有会话），然后 onCodeChecked()
     */
    protected void checkCode() {
        String code = editCode.getText().toString().trim();
        // An empty code is stopped here. Otherwise a rejection is explained by the server's text,
        // or by the default message when there is none.
        if (code.isEmpty()) {
            showToast("请输入验证码");
            return;
        }
        String[] key = {"account_no", "code", "device_code"};
        // The device serial is sent with the code so the server can bind this device.
        Object[] value = {account(), code, ImeiUtil.getSerial()};
        client.post(this, Macro.checkCodeUrl, Util.buildPostParams(key, value), new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                onCodeChecked();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                showToast(response.optString("text", "验证码错误"));
            }
        });
    }

    /**
     * Default success step; the forgot-password page overrides it to reset the password instead of
     * entering the main page.
     */
    protected void onCodeChecked() {
        Login.enterMain(this);
    }
}
