/*
 * Holds a page of cook notices and keeps the record of the newest one seen. parseCookJsonObject
 * turns each object in the reply's "target" array into a CookDetailItem and sorts the list newest
 * first. It then stores the top message_id in RedDataUtil under "SCHOOL_COOK", and getMaxId later
 * reads that value back. Other methods add, remove and look up items by message_id or position.
 */
package com.belviro.main.cook;

import com.belviro.main.common.file.RedDataUtil;
import com.belviro.main.model.Page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookListData implements Serializable {
	
	public Page page = new Page();
	public ArrayList<CookDetailItem> list = new ArrayList<CookDetailItem>();
	
	public int getCount() {
	    return list.size();
	}
	
	
	public void parseCookJsonObject(JSONObject json) {
	    if(json != null) {
            // optInt without a default returns 0 when "code" is missing, so a reply without a code
            // is treated as success.
            int retcode = json.optInt("code");
            if(retcode == 0) {
                JSONArray array = json.optJSONArray("target");
                if(array != null) {
                    int len = array.length();
                    if(len>0) {
                        for(int i = 0; i < len; i++) {
                            JSONObject temp = array.optJSONObject(i);
                            if(temp!=null) {
                                CookDetailItem item = new CookDetailItem();
                                item.parseCookDayItemList(temp);
                                list.add(item);
                            }
                        }
                        
                        // CookDetailItem sorts by descending message_id, so list.get(0) is the
                        // largest id. This runs only when the reply had at least one element,
                        // which keeps get(0) from failing on an empty list.
                        Collections.sort(list);
                        //记录红点
                        RedDataUtil.getInstance().put("SCHOOL_COOK", list.get(0).message_id);
                        RedDataUtil.getInstance().commit();
                    }
                }
            }
	    }
	}
	
	public void addCookDetailItem(CookDetailItem item) {
	    if(null != item) {
	        // contains uses CookDetailItem.equals, so an item whose message_id is already in the
	        // list is skipped.
	        if(!list.contains(item)) {
	            list.add(item);
	        }
	    }
	}
	
	public void clearData() {
        list.clear();
    }
	
	public void delCookDetailItem(long messageid) {
		CookDetailItem item = null;
	    for(int i = 0; i < list.size(); i++) {
	    	CookDetailItem temp = list.get(i);
	    	// Only the first item with a matching id is removed.
	    	if(messageid == temp.message_id) {
	    		item = temp;
	    		break;
	    	}
	    }
	    
	    if(item!=null) {
	    	list.remove(item);
	    }
	}
	
	public CookDetailItem getItem(int position) {
	    return (position >= 0 && position <= list.size()-1 ? list.get(position)
	            : null);
	}
	
	public List<CookDetailItem> getListData() {
        return list != null ? list: new ArrayList<CookDetailItem>();
	}

	/**
     * 按消息id降序排序
     */
    public void sort() {
        Collections.sort(list);
    }
    
    /**
	 * 最大记录id
	 */
	public long getMaxId() {
		// Reads the stored newest id rather than the list, with 0 when nothing has been stored
		// yet.
		return RedDataUtil.getInstance().getLong("SCHOOL_COOK", 0L);
	}
	
	/**
	 * 最小记录id
	 */
	public long getMinId() {
		// Returns 0 for an empty list. For ids 9, 4 and 7 it returns 4 by a full scan, so it does
		// not depend on the list being sorted.
		long minid = 0;
		
		if(!list.isEmpty()) {
		    minid = list.get(0).message_id;
		}
		
		for(CookDetailItem item:list) {
			if(minid > item.message_id) {
			    minid = item.message_id;
			}
		}
		return minid;
	}

}
