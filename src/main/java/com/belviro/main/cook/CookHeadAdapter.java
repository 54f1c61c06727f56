/*
 * A list adapter that shows the day entries of one CookDetailItem. Each row is the day label
 * followed by one inflated title/content pair for each CookSubItem of that day. setCookDetailItem
 * swaps the backing item, and callers refresh the list afterwards.
 */
package com.belviro.main.cook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.main.R;

import java.util.List;

public class CookHeadAdapter extends BaseAdapter {
	private CookDetailItem item;
	private Context context;
	/**
	 * Shared across getView calls and replaced each time a row is built, so it only describes the
	 * row built most recently.
	 */
	private ViewHolder holder;
	
	public CookHeadAdapter(Context c, CookDetailItem item) {
		this.context = c;
		this.item = item;
	}
	
	public void setCookDetailItem(CookDetailItem item) {
		this.item = item;
	}
	
	@Override
	public int getCount() {
		// The row count and items come straight from the detail item, so they follow any changes
		// made to its day list.
		return item.getCookDayItemCount();
	}

	@Override
	public Object getItem(int position) {
		return item.getCookDayItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CookDayItem item = (CookDayItem)getItem(position);
		// always inflate a fresh view, the sub item rows differ per day
		if(true) {
			view = LayoutInflater.from(context).inflate(R.layout.item_cook,null);
			LinearLayout linerLayout = (LinearLayout)view.findViewById(R.id.layout_cookdetail);
			
			holder = new ViewHolder();
			holder.leftTitle = (TextView)linerLayout.findViewById(R.id.cook_detail_itemtitle);
            List<CookSubItem> subItems = item.getList();
            // Sub rows are added in list order, with desc as the title and value as the content. A
            // day with no entries shows only its label.
            for(int i = 0; i < subItems.size(); i++) {
            	CookSubItem subitem = subItems.get(i);
                LinearLayout detailLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.item_cookdetail, null);
                TextView texttitle = (TextView)detailLayout.findViewById(R.id.cook_itle);
                texttitle.setText(subitem.desc);
                TextView textcontent = (TextView)detailLayout.findViewById(R.id.cook_content);
                textcontent.setText(subitem.value);
                linerLayout.addView(detailLayout);
            }
            holder.layout = linerLayout;
            view.setTag(holder);
		
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		if(item==null) {
			holder.leftTitle.setText("");
		} else {
			// The day string is shown as given, with no formatting.
			holder.leftTitle.setText(item.getDay());
		}
		
		return view;
	}
	
	static class ViewHolder {
		TextView leftTitle; 
		LinearLayout layout;
	}
}
