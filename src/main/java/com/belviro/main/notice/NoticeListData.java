package com.belviro.main.notice;

import com.belviro.main.common.file.RedDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 公告通知数据解析
 */
public class NoticeListData {

	/**
	 * Kept sorted by message_id in descending order after each add or parse.
	 */
	public ArrayList<NoticeItem> list = new ArrayList<>();
	public int maxid;
	public int minid;

	public int getCount() {
		return list.size();
	}

	public void addNoticeItem(NoticeItem noticeItem) {
		// A notice whose message_id is already present is ignored. The list is re-sorted after
		// every add.
		if (noticeItem != null && !list.contains(noticeItem)) {
			list.add(noticeItem);
			sort();
		}
	}

	public void delNoticeItem(long message_id) {
		NoticeItem delItem = null;
		for (int i = 0; i < list.size(); i++) {
			NoticeItem noticeItem = list.get(i);
			if (message_id == noticeItem.message_id) {
				delItem = noticeItem;
				break;
			}
		}
		if (delItem != null) {
			// Removes only the first notice with that id.
			list.remove(delItem);
		}
	}

	public NoticeItem getItem(int position) {
		NoticeItem noticeItem = null;
		// A position out of range returns null instead of throwing.
		if (position >= 0 && position <= list.size() - 1) {
			noticeItem = list.get(position);
		}
		return noticeItem;
	}

	public boolean updateItem(int position, NoticeItem item) {
		// Replaces the item without re-sorting. A position out of range makes list.set throw.
		list.set(position, item);
		return true;
	}

	public List<NoticeItem> getListData() {
		if (list != null) {
			return list;
		} else {
			return new ArrayList<>();
		}
	}

	public Long getMinId() {
		// Because the list is sorted in descending order, the last item has the smallest id. For
		// ids [9,5,2] this gives 2 here and 9 from getMaxId. Both return 0 when the list is empty.
		return list.size() != 0 ? list.get(list.size() - 1).getMessage_id() : 0L;
	}

	public Long getMaxId() {
		Long max_id = 0L;
		if (!list.isEmpty()) {
			max_id = list.get(0).getMessage_id();
		}
		return max_id;
	}


	public void clearData() {
		list.clear();
	}

	public void sort() {
		Collections.sort(list);
	}

	public void sortNoticeData() {
		sort();
	}

	public int getTongzhiDataCount() {
		return getCount();
	}

	public NoticeItem getTongzhiData(int position) {
		return getItem(position);
	}

	public Object updateNoticeItem(int position, NoticeItem noticeItem) {
		return updateItem(position, noticeItem);
	}

	public void parseNoticeJsonObject(JSONObject object) {
		if (object != null) {
			// Only responses with code 0 are parsed. New items from "target" are appended, and
			// duplicates are skipped.
			int code = object.optInt("code");
			if (code == 0) {
				JSONArray array = object.optJSONArray("target");
				if (array != null) {
					int length = array.length();
					if (length > 0) {
						for (int i = 0; i < length; i++) {
							JSONObject obj = array.optJSONObject(i);
							NoticeItem noticeItem = new NoticeItem(obj);
							if (!list.contains(noticeItem)) {
								list.add(noticeItem);
							}
						}

						// The sort must come before reading index 0, so that the stored id is the
						// largest.
						Collections.sort(list);
						// 记录最新通知的id，用于小红点
						RedDataUtil.getInstance().put("NOTICE", list.get(0).getMessage_id());
						RedDataUtil.getInstance().commit();
					}
				}
			}
		}
	}

}
