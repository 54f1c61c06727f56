package com.belviro.main.notice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;

/**
 * Rows are read live from NoticeListData, so the caller must notify the adapter after changing
 * that data.
 */
public class NoticeAdapter extends BaseAdapter {

	private NoticeListData noticeListData = null;
	private ViewHolder holder;
	private Context context;

	public NoticeAdapter(Context context, NoticeListData noticeListData) {
		this.context = context;
		this.noticeListData = noticeListData;

	}

	@Override
	public int getCount() {
		return noticeListData.getTongzhiDataCount();
	}

	@Override
	public Object getItem(int position) {

		return noticeListData.getTongzhiData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeItem noticeItem = (NoticeItem) getItem(position);
		// Row views are recycled. The holder is created once per inflated row and kept as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_announce, null);
			View view = convertView.findViewById(R.id.item_announce_layout);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.announce_title);
			holder.time = (TextView) view.findViewById(R.id.announce_time);
			holder.publishName = (TextView) view.findViewById(R.id.publish_name);
			holder.receive_name = (TextView) view.findViewById(R.id.receive_name);
			holder.receive_linearlayout = (LinearLayout) view.findViewById(R.id.receive_linearlayout);
			holder.receive_text = (TextView) view.findViewById(R.id.receive_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For app type 3 the receiver row is hidden.
		if (UserDataManager.getInstance().getAppType() == Constants.APP_PARENTS) {
			holder.receive_linearlayout.setVisibility(View.GONE);
		}

		// getItem returns null for a position outside the list. In that case only the title and
		// time are cleared.
		if (noticeItem == null) {
			holder.title.setText("");
			holder.time.setText("");
		} else {
			holder.title.setText(noticeItem.title);
			holder.time.setText(Util.TimeFormat(noticeItem.publish_time));
			holder.publishName.setText(noticeItem.publisher_name);
			// A null or empty receivers string hides the receiver label and blanks the name.
			if (TextUtils.isEmpty(noticeItem.receivers)) {
				holder.receive_text.setVisibility(View.GONE);
				holder.receive_name.setText("");
			} else {
				holder.receive_text.setVisibility(View.VISIBLE);
				holder.receive_name.setText(noticeItem.receivers);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView title;// 标题
		TextView time; // 发布时间
		TextView publishName; // 发布人姓名
		TextView receive_name; // 发送对象
		TextView receive_text; // 发送对象文字
		LinearLayout receive_linearlayout;
	}
}
