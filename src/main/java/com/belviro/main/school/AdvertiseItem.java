/*
 * One advertisement entry filled from a JSON object; missing keys become empty strings through
 * optString.
 */
package com.belviro.main.school;

import java.io.Serializable;

import org.json.JSONObject;

public class AdvertiseItem implements Serializable {

	private static final long serialVersionUID = 6338163237572044695L;
	
	public String pic;  //图片
	public String title; //标题
	public String link; //连接
	
	public void parseAdvertiseItem(JSONObject temp) {
		pic = temp.optString("pic");
		title = temp.optString("title");
		link = temp.optString("link");
	}
	
	/**
	 * Two entries are equal when their pic values match, with both null counting as a match, even
	 * if title or link differ; any other object falls back to Object.equals.
	 */
	public boolean equals(Object o) {
		boolean ret = false;
		if(o instanceof AdvertiseItem) {
			AdvertiseItem item = (AdvertiseItem)o;
			if(pic == null ? item.pic == null : pic.equals(item.pic)) {
				ret = true;
			}
		} else {
			ret = super.equals(o);
		}
		return ret;
	}
	
}
