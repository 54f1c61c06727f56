/*
 * Holds the advertisement entries parsed from a server response and exposes their image URLs and
 * links as separate lists in the same order, so index i of each list belongs to the same entry.
 */
package com.belviro.main.school;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertiseData implements Serializable {

	private ArrayList<AdvertiseItem> list = new ArrayList<AdvertiseItem>();
	
	/**
	 * Entries are appended, never replaced, so parsing twice without clear() doubles the list.
	 * Only a response with code 0 and a target array adds anything, and non-object array elements
	 * are skipped.
	 */
	public void parseAdvertiseData(JSONObject json) {
		if(json != null) {
			int code = json.optInt("code");
			if(code == 0) {
				JSONArray array = json.optJSONArray("target");
				if(array != null) {
					int len = array.length();
					for(int i=0;i<len;i++) {
						JSONObject obj = array.optJSONObject(i);
						if(obj != null) {
							AdvertiseItem item = new AdvertiseItem();
							item.parseAdvertiseItem(obj);
							list.add(item);
						}
					}
				}
			}
		}
	}
	
	public ArrayList<AdvertiseItem> getAdvertiseList() {
		return list;
	}
	
	public ArrayList<String> getImageUrls() {
		ArrayList<String> urls = new ArrayList<String>();
		for(AdvertiseItem item : list) {
			urls.add(item.pic);
		}
		return urls;
	}
	
	public ArrayList<String> getLinks() {
		ArrayList<String> urls = new ArrayList<String>();
		for(AdvertiseItem item : list) {
			urls.add(item.link);
		}
		return urls;
	}
	
	public int getCount() {
		return list.size();
	}
	
	public void clear() {
		list.clear();
	}
	
}
