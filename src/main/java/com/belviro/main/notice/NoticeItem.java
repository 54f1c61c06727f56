package com.belviro.main.notice;

import com.belviro.main.R;
import com.belviro.main.model.BaseItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One notice parsed from a server JSON object. Missing strings default to "".
 */
public class NoticeItem extends BaseItem {

	public String receivers;

	public NoticeItem(JSONObject object) {
		this.picid = R.drawable.default_tangle;
		title = object.optString("title", "");
		business_type = object.optInt("type");
		content = object.optString("content", "");
		publisher_id = object.optLong("account_id");
		picture_ids = object.optString("picture_ids");
		// org.json optString turns a JSON null into the text "null", which is mapped to "" here.
		if (picture_ids.equals("null")) {
			picture_ids = "";
		}
		publisher_name = object.optString("account_name", "");
		publish_time = object.optString("publish_time", "");
		JSONArray jsonArray = object.optJSONArray("picture_urls");
		// URLs are joined with commas, e.g. ["a","b"] gives "a,b"; a missing or null array gives "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			String url = jsonArray.optString(i, "");
			if (i != 0) {
				sb.append(",");
			}
			sb.append(url);
		}
		picurls = sb.toString();
		message_id = object.optLong("business_id");
		receivers = object.optString("receivers", "");
		number = 1;
	}

	@Override
	public int compareTo(BaseItem o) {
		if (this.message_id > o.message_id) {
			return -1;
		} else if (this.message_id < o.message_id) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public boolean equals(Object o) {
		// Notices with the same message_id are equal. contains relies on this to skip duplicates.
		if (o instanceof NoticeItem) {
			NoticeItem noticeItem = (NoticeItem) o;
			return this.message_id == noticeItem.message_id;
		}
		return super.equals(o);
	}
}
