/*
 * Base activity that passes its own toString and each lifecycle callback's name to L.i before
 * calling the superclass. It also supplies a shared request receiver that turns server responses
 * into onResultOk or onResultError calls. Subclasses set mProgress and override the two result
 * hooks. The five-argument onResult hides the progress view and routes result codes -1, 500 and
 * 408 straight to error handling. For any other code it parses the body as JSON and checks its
 * integer code against Constants.JSON_CODE_SUCCESS.
 */
package com.belviro.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belviro.main.common.file.FileUtil;
import com.belviro.main.common.http.ConnectionHelper;
import com.belviro.main.common.util.L;
import com.belviro.main.common.util.T;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        L.i(this.toString(), "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        L.i(this.toString(), "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        L.i(this.toString(), "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        L.i(this.toString(), "onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        L.i(this.toString(), "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        L.i(this.toString(), "onStop");
        super.onStop();
    }

    public void onResultError(int reqID) {

    }

    public View mProgress;

    /**
     * Receives the parsed response only when its code equals Constants.JSON_CODE_SUCCESS; the
     * default does nothing, as does the default onResultError.
     */
    public void onResultOk(JSONObject json, int reqID) {

    }

    public ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {

        @Override
        public void onResult(int resultCode, int reqID, Object tag, String resp) {

        }

        public void onResult(int resultCode, int reqID, Object tag, String resp,
                String errMsg) {
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
            if (resultCode == -1) {
                T.showShort(getBaseContext(), R.string.net_error);
                onResultError(reqID);
                return;
            }
            // 服务器内部错误：提示并把响应内容写入缓存目录
            if (resultCode == 500) {
                T.showShort(getBaseContext(), resp);
                // Names the dump file from the current time as error, then 14 digits in
                // yyyyMMddHHmmss form, then .txt, so two 500 responses in the same second write to
                // the same path.
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                Long time = System.currentTimeMillis();
                String dateString = formatter.format(time);
                String path = FileUtil.getCacheDir(getBaseContext()) + "/error"
                        + dateString + ".txt";
                FileUtil.writeFileSdcard(path, resp);
                onResultError(reqID);
                return;
            }
            // 请求超时
            if (resultCode == 408) {
                T.showShort(getBaseContext(), R.string.time_out);
                onResultError(reqID);
                return;
            }
            try {
                JSONObject json = new JSONObject(resp);
                // getInt throws JSONException when code is absent or not numeric, which lands in
                // the catch and reports an error.
                int code = json.getInt("code");
                JSONObject errors = json.optJSONObject("errors");
                if (errors != null) {
                    T.showShort(getBaseContext(), errors.toString());
                }
                if (code == Constants.JSON_CODE_SUCCESS) {
                    onResultOk(json, reqID);
                } else {
                    // If message is missing, getString throws before the next line, and the catch
                    // calls onResultError instead, so the hook still runs exactly once on this
                    // path.
                    T.showShort(getBaseContext(), json.getString("message"));

                    onResultError(reqID);
                }
            } catch (JSONException e) {
                // A body that isn't a JSON object, such as plain text, ends here as an error and
                // nothing is passed to T.showShort.
                e.printStackTrace();
                onResultError(reqID);
            }
        }

        @Override
        public void onRequestCanceled(int reqID, Object tag) {
        }
    };

}
