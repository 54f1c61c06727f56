/*
 * Decides which modules get a red dot. requestRedDot remembers the module keys and sends the GET,
 * and the caller must then pass the response JSON to analysis. analysis marks a key true when the
 * server's latest id exceeds the id stored in RedDataUtil. getRedpoint returns the map built by
 * the latest analysis, which is empty before the first one.
 */
package com.belviro.main.redpoint;

import android.text.TextUtils;

import com.belviro.main.BbcApplication;
import com.belviro.main.common.file.RedDataUtil;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.StudentItem;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 模块红点：服务器给出各模块最新的消息 id，大于本地已看到的 id（RedDataUtil）时显示红点
 */
public class RedData {

    // 本次请求的模块键
    private String[] keys = new String[0];
    // 模块键 -> 是否显示红点
    private HashMap<String, Boolean> redpoint = new HashMap<String, Boolean>();

    public RedData() {
    }

    /**
     * GET Macro.getRedPoint?keys=K1,K2&account_id=&school_id=&class_id=&student_id=
     */
    public void requestRedDot(String[] keys, MyJsonResponse response) {
        // The keys are kept for analysis, so analysis must follow the request that used the same
        // keys; a later request replaces them.
        this.keys = keys;
        UserDataManager manager = UserDataManager.getInstance();
        StudentItem student = manager.getStudentiterm();
        String[] key = {"keys", "account_id", "school_id", "class_id", "student_id"};
        Object[] value = {TextUtils.join(",", keys), manager.getUser().account_id, manager.getCurrentSchoolId(),
                manager.getCurrentClassid(), student != null ? student.student_id : 0};
        MyAsyncHttpClient.get(BbcApplication.context, Macro.getRedPoint + Util.buildGetParams(5, key, value),
                response);
    }

    /**
     * keys: target { <每个请求的模块键>: 该模块最新的消息 id (long) }
     */
    public void analysis(JSONObject json) {
        HashMap<String, Boolean> map = new HashMap<String, Boolean>();
        // A null json or a missing target makes every key's latest id 0, which is not greater than
        // the default stored 0, so such keys get no dot.
        JSONObject target = json == null ? null : json.optJSONObject("target");
        for (String key : keys) {
            long latest = target == null ? 0 : target.optLong(key, 0);
            // For example, server 120 against stored 118 gives true, while 118 against 118 gives
            // false.
            map.put(key, latest > RedDataUtil.getInstance().getLong(key, 0));
        }
        // A fresh map is filled and then swapped in, so a caller holding the old map never sees it
        // half-built. Keys that are absent from this request drop out.
        redpoint = map;
    }

    public HashMap<String, Boolean> getRedpoint() {
        return redpoint;
    }
}
