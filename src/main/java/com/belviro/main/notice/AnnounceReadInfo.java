/*
 * Holds one record per person of an announcement, with class, relation name, head image URL, ids
 * and types, and turns a JSON array into such records through parseConfirmJson.
 */
package com.belviro.main.notice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnounceReadInfo implements Serializable {


    public int classId;

    public String className;

    public String headUrl;

    public String relationName;

    public int relationId;

    public int itemType;

    public int itemCount;

    public int relationType;



    /**
     * Each array element becomes a new record, with absent keys giving "" or 0. itemType and
     * itemCount are not read and stay 0. A null or empty array gives an empty list, and the
     * receiver's own fields are never used.
     */
    public List<AnnounceReadInfo> parseConfirmJson(JSONArray array) {
        List<AnnounceReadInfo> confirm = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                AnnounceReadInfo announceReadInfo = new AnnounceReadInfo();
                announceReadInfo.className = json.optString("className");
                announceReadInfo.relationName=json.optString("relationName");
                announceReadInfo.headUrl=json.optString("headUrl");
                announceReadInfo.relationType=json.optInt("relationType");
                announceReadInfo.classId=json.optInt("classId");
                announceReadInfo.relationId=json.optInt("relationId");
                confirm.add(announceReadInfo);
            }
        }

        return confirm;
    }


}
