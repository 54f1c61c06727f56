/*
 * Turns loopj's JSON handler callbacks into two outcomes for subclasses. Each success or failure
 * overload makes exactly one onMySuccess or onMyFailure call and then calls onEnd. Only a JSON
 * object whose code is 0 counts as success. Failures without a usable server object get a built
 * {code, text} object, so onMyFailure always receives an object with a code.
 */
package com.belviro.main.common.network;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口回调：返回 JSON 的 "code" 为 0 时 onMySuccess，否则（含网络错误、非 JSON 返回）onMyFailure。
 * onStart 在请求开始时、onEnd 在结果回调之后调用。
 */
public class MyJsonResponse extends JsonHttpResponseHandler {

    /**
     * 网络错误时 onMyFailure 收到的 code
     */
    public static final int CODE_NET_ERROR = -1;

    public MyJsonResponse() {
        super();
    }

    public void onMySuccess(JSONObject response) {
    }

    public void onMyFailure(JSONObject response) {
    }

    public void onEnd() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // optInt falls back to CODE_NET_ERROR when code is missing or not numeric, so such a body
        // is a failure; a body with code 3 reaches onMyFailure unchanged.
        if (response != null && response.optInt("code", CODE_NET_ERROR) == 0) {
            onMySuccess(response);
        } else if (response != null) {
            onMyFailure(response);
        } else {
            onMyFailure(buildError(statusCode, "数据错误"));
        }
        onEnd();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // A top-level array or plain string is not treated as a valid reply, so even a 200 status
        // becomes a failure with that status as code.
        onMyFailure(buildError(statusCode, "数据错误"));
        onEnd();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onMyFailure(buildError(statusCode, "数据错误"));
        onEnd();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // A server error body that has its own code is passed through so its message reaches the
        // subclass.
        if (errorResponse != null && errorResponse.has("code")) {
            onMyFailure(errorResponse);
        } else {
            // Status 0 means no HTTP response arrived (for example, a timeout or no connection)
            // and maps to CODE_NET_ERROR, -1; a real status such as 500 is kept as the code.
            onMyFailure(buildError(statusCode == 0 ? CODE_NET_ERROR : statusCode, "网络错误"));
        }
        onEnd();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onMyFailure(buildError(statusCode == 0 ? CODE_NET_ERROR : statusCode, "网络错误"));
        onEnd();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onMyFailure(buildError(statusCode == 0 ? CODE_NET_ERROR : statusCode, "网络错误"));
        onEnd();
    }

    private static JSONObject buildError(int code, String text) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("text", text);
        } catch (JSONException e) {
            // 不会发生
        }
        return object;
    }
}
