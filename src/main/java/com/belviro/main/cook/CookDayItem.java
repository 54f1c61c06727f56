/*
 * A serializable, comparable model for one day of entries. parseCookDayItem copies the "day"
 * string and turns each object in the "details" array into a CookSubItem, in array order. Callers
 * then read the entries by index or through the list.
 */
package com.belviro.main.cook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookDayItem implements Comparable<CookDayItem>, Serializable {
	private static final long serialVersionUID = 5949760232750153390L;
    
	public String day = new String();
	public List<CookSubItem> list = new ArrayList<CookSubItem>();
	
	public void parseCookDayItem(JSONObject json) {
		this.day = json.optString("day");
		
		JSONArray array = json.optJSONArray("details");
		if(array!=null) {
			int len = array.length();
			for(int j = 0; j < len; j++) {
				JSONObject temp = array.optJSONObject(j);
				if(temp != null) {
					CookSubItem subItem = new CookSubItem();
					subItem.parseCookSubItem(temp);
					// Parsed entries are appended to the existing list, so parsing twice into the
					// same instance keeps the first entries as well.
					list.add(subItem);
				}
			}
		}
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getCount() {
		return list.size();
	}

	public CookSubItem getItem(int position) {
		CookSubItem item = null;
		// Indexes outside 0..size-1, including any index on an empty list, give null rather than
		// an exception.
		if(position>=0 && position<=list.size()-1) {
			item = list.get(position);
		}
		return item;
	}
	
	public List<CookSubItem> getList() {
		return list;
	}

	public void setList(List<CookSubItem> list) {
		this.list = list;
	}

	public int compareTo(CookDayItem another) {
		// The other item's day is compared against this one, so sorting puts larger day strings
		// first: "2024-05-02" sorts before "2024-05-01".
		return another.day.compareTo(day);
	}
	
}
