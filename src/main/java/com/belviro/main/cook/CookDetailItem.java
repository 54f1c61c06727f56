/*
 * Parses one cook notice from a server JSON object and holds its day entries and a separate list
 * of show items. parseCookDayItemList fills the inherited BaseItem fields and splits the picture
 * URLs. It then parses the "content" string as a nested JSON document whose "content" array gives
 * the CookDayItem entries. parseCookShowItemList reads a reply envelope with "code" and "target"
 * and fills cookShowItems sorted. Both lists are then read by position with range checks that
 * return null.
 */
package com.belviro.main.cook;

import com.belviro.main.model.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CookDetailItem extends BaseItem {
	List<String> pic_urls = new ArrayList<String>();
	ArrayList<CookDayItem> cookDayItems = new ArrayList<CookDayItem>();
	ArrayList<CookShowItem> cookShowItems = new ArrayList<CookShowItem>();
	
	public CookDetailItem() {
		pic_urls.clear();
	}
	
	/**
	 * Returns null both when the key is absent and when it holds JSON null, so callers can tell
	 * "missing" apart from an empty string.
	 */
	public String optString(JSONObject json, String key) {
		return !json.isNull(key) ? json.optString(key, null) : null;
	}
	
	public void parseCookDayItemList(JSONObject json) {
		this.message_id = json.optLong("business_id");
		this.content = json.optString("content");
        this.title = json.optString("title");
        this.publish_time = json.optString("publish_time");
        this.publisher_id = json.optLong("account_id");
        this.publisher_name = json.optString("account_name");
        this.head_url = json.optString("account_url");
        this.begin_time = json.optString("begin_date");
        this.end_time = json.optString("end_date");
        String pic_urlstr = optString(json, "pic_urls");
        // A comma-separated value such as "a.jpg,b.jpg" adds two entries, and they are appended to
        // any URLs already in the list.
        if(pic_urlstr!=null && pic_urlstr.length()!=0) {
            String[] pic_url = pic_urlstr.split(",");
            for(String url:pic_url) {
                pic_urls.add(url);
            }
        }
        this.number = 1;
		
		try {
			// content holds a JSON document encoded as a string. optString returns "" when the key
			// is absent, so the empty check skips parsing in that case.
			if(!content.equals("")) {
				JSONObject jparent = new JSONObject(content);
				JSONArray array = jparent.optJSONArray("content");
				if(array!=null) {
					int len = array.length();
					for(int i = 0; i < len; i++) {
						JSONObject temp = array.optJSONObject(i);
						if(temp != null) {
							CookDayItem cookdayitem = new CookDayItem();
							cookdayitem.parseCookDayItem(temp);
							cookDayItems.add(cookdayitem);
						}
					}
				}
			}
		} catch (JSONException e) {
		}
	}
	
	public void parseCookShowItemList(JSONObject json) {
		if(json!=null) {
			// The default of 1 makes a reply without "code" count as a failure. Only 0 fills the
			// list.
			int retcode = json.optInt("code", 1);
			if(retcode==0) {
				JSONArray array = json.optJSONArray("target");
				if(array!=null) {
					int len = array.length();
					if(len>0) {
						for(int i = 0; i < len; i++) {
							JSONObject temp = array.optJSONObject(i);
							if(temp != null) {
								CookShowItem item = new CookShowItem();
								item.parseCookShowItem(temp);
								cookShowItems.add(item);
							}
						}
						
						// The list is ordered by CookShowItem's own compareTo after all items are
						// added, including any kept from earlier calls.
						Collections.sort(cookShowItems);
					}
				}
			}
		}
	}
	public int getCookShowItemCount() {
		return cookShowItems.size();
	}
	public CookShowItem getCookShowItem(int position) {		
		return position>=0 && position<cookShowItems.size() ? cookShowItems.get(position) : null;
	}
	public void deleteCookShowItem(int position) {		
		if(position>=0 && position<cookShowItems.size()) {
			cookShowItems.remove(position);
		}
		return;
	}
	public void clearCookShowItem() {		
		cookShowItems.clear();
	}
	public int getCookDayItemCount() {
		return cookDayItems.size();
	}
	public CookDayItem getCookDayItem(int position) {
		return position>=0 && position<cookDayItems.size() ? cookDayItems.get(position) : null;
	}
	
	@Override
	public int compareTo(BaseItem another) {
		// Sorts in descending order of message_id: ids 5 and 3 give -1, so 5 comes first.
		// Comparisons are used instead of subtraction, so large long values cannot overflow.
		return this.message_id > another.message_id ? -1 : this.message_id < another.message_id ? 1 : 0;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof CookDetailItem) {
			CookDetailItem other = (CookDetailItem)o;
			// Two items with the same message_id count as equal whatever their other fields. This
			// is what makes CookListData.addCookDetailItem skip duplicates.
			if(other.message_id == this.message_id) {
				return true;
			}
		}
		return super.equals(o);
	}

}
