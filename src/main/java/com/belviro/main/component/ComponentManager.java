/*
 * Requests the module configuration from the server and searches module trees. getAppModulesByNet
 * builds the request from the ids held by UserDataManager, and sycToServer turns a module array's
 * JSON text into a list. The lookups read the list returned by UserDataManager.getComponentParents
 * and re-parse each module's nested JSON array on every call, so each call returns new child
 * objects.
 */
package com.belviro.main.component;

import android.content.Context;

import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.StudentItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * 应用模块：从服务器取模块列表，按界面类取其下的子模块
 */
public class ComponentManager {

    private Context context;

    public ComponentManager(Context context) {
        this.context = context;
    }

    /**
     * GET Macro.getAppModules?app_type=&school_id=&account_id=&student_id=
     * 应答 target 为模块数组（见 AppJsonFileReader.analysisNetworkData）
     */
    public void getAppModulesByNet(MyJsonResponse response) {
        UserDataManager manager = UserDataManager.getInstance();
        StudentItem student = manager.getStudentiterm();
        String[] key = {"app_type", "school_id", "account_id", "student_id"};
        // When there is no current student, student_id is sent as 0.
        Object[] value = {manager.getAppType(), manager.getCurrentSchoolId(),
                manager.getUser().account_id, student != null ? student.student_id : 0};
        // buildGetParams URL-encodes the values and adds the leading '?', so Macro.getAppModules
        // must not already carry a query string.
        MyAsyncHttpClient.get(context, Macro.getAppModules + Util.buildGetParams(4, key, value), response);
    }

    /**
     * 把服务器的模块数组（JSON 文本）读成模块列表
     */
    public ArrayList<ComponentParent> sycToServer(String json) {
        try {
            // Malformed text, or a JSON object where an array is expected, gives an empty list,
            // the same result as a server that sent no modules.
            return AppJsonFileReader.analysisNetworkData(new JSONArray(json));
        } catch (JSONException e) {
            return new ArrayList<ComponentParent>();
        }
    }

    /**
     * 当前模块中，界面类为 className 的那个模块下显示的子模块
     */
    public ArrayList<ComponentParent> sycToParent(String className) {
        return sycToParent(className, UserDataManager.getInstance().getComponentParents());
    }

    /**
     * list 中界面类为 className 的那个模块下显示的子模块；找不到时为空列表
     */
    public ArrayList<ComponentParent> sycToParent(String className, ArrayList<ComponentParent> list) {
        ArrayList<ComponentParent> result = new ArrayList<ComponentParent>();
        if (className == null || list == null) {
            return result;
        }
        // Only the first module whose class matches is used. Its direct children with visiable
        // false are left out, and deeper levels are not searched.
        for (ComponentParent parent : list) {
            if (className.equals(parent.getModuleClassName())) {
                for (ComponentParent child : AppJsonFileReader.analysisNetworkData(parent.getModules())) {
                    if (child.isVisiable()) {
                        result.add(child);
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * 当前所有模块（各层展开）
     */
    public ArrayList<ComponentParent> getAllServerModules() {
        ArrayList<ComponentParent> result = new ArrayList<ComponentParent>();
        addAll(UserDataManager.getInstance().getComponentParents(), result);
        return result;
    }

    /**
     * Depth-first, each parent before its children: the tree A{B{C}}, D yields A, B, C, D.
     */
    private void addAll(ArrayList<ComponentParent> list, ArrayList<ComponentParent> result) {
        if (list == null) {
            return;
        }
        for (ComponentParent parent : list) {
            result.add(parent);
            addAll(AppJsonFileReader.analysisNetworkData(parent.getModules()), result);
        }
    }
}
