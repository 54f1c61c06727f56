/*
 * Holds one menu picture: an id and a picture URL read from JSON. compareTo orders by show_id from
 * high to low.
 */
package com.belviro.main.cook;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 食谱展示图片
 */
public class CookShowItem implements Serializable, Comparable<CookShowItem> {
    private static final long serialVersionUID = 1L;

    public long show_id;
    public String picture_url;

    public CookShowItem() {
    }

    /**
     * keys: show_id, picture_url
     */
    public void parseCookShowItem(JSONObject json) {
        show_id = json.optLong("show_id");
        picture_url = json.optString("picture_url");
    }

    /**
     * 按 show_id 从新到旧
     */
    @Override
    public int compareTo(CookShowItem another) {
        // Example: ids 5 and 3 return -1, so 5 sorts first. Comparing rather than subtracting
        // keeps large ids from overflowing the int result.
        if (show_id > another.show_id) {
            return -1;
        } else if (show_id < another.show_id) {
            return 1;
        }
        return 0;
    }
}
