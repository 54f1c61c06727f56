/*
 * Shows a list of KeyValue pairs, putting each key into one TextView and its value into a second.
 * Views are recycled through a tagged ViewHolder, and the adapter reads the caller's list
 * directly, without copying it.
 */
package com.belviro.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.model.KeyValue;

import java.util.ArrayList;

public class SubAnalyseAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<KeyValue> mKeyValues;
	private int width;

	public SubAnalyseAdapter(Context context, ArrayList<KeyValue> keyValues) {
		mContext = context;
		mKeyValues = keyValues;
		// Read from resources but not used by getView.
		width = (int) mContext.getResources().getDimension(R.dimen.baby_icon_review);
	}

	@Override
	public int getCount() {
		return mKeyValues.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null and id 0, so a click handler has to index the caller's list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertview == null) {
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.item_subanalyse, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView) convertview
					.findViewById(R.id.item_reply_name);
			mViewHolder.time = (TextView) convertview
					.findViewById(R.id.item_reply_time);
			mViewHolder.content = (TextView) convertview
					.findViewById(R.id.item_reply_content);
			convertview.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertview.getTag();
		}

		KeyValue keyValue = mKeyValues.get(position);
 		// The key goes into the view held as name and the value into the one held as time. The
 		// content view is left untouched.
 		mViewHolder.name.setText(keyValue.key);
 		mViewHolder.time.setText(keyValue.value);


		return convertview;
	}

	class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView content;
	}
}
