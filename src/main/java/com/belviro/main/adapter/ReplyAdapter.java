/*
 * Renders a list of replies, each as one styled line in the name TextView. The line is built from
 * the sender name, optionally followed by "回复" and the receiver name, then a colon and the reply
 * content. Both names are coloured with green_reply using spans, and the span offsets depend on
 * the exact order in which the text is appended.
 */
package com.belviro.main.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.model.ReplyData;

import java.util.ArrayList;

public class ReplyAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ReplyData> mReplys;
	private int width;

	public ReplyAdapter(Context context, ArrayList<ReplyData> replys) {
		mContext = context;
		mReplys = replys;
		width = (int) mContext.getResources().getDimension(R.dimen.baby_icon_review);
	}

	@Override
	public int getCount() {
		return mReplys.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null and id 0, so callers get a reply only through the list they passed
		// in.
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
					R.layout.item_reply, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView) convertview
					.findViewById(R.id.item_reply_name);
			mViewHolder.time = (TextView) convertview
					.findViewById(R.id.item_reply_time);
			mViewHolder.content = (TextView) convertview
					.findViewById(R.id.item_reply_content);
			mViewHolder.receiverName = (TextView) convertview
					.findViewById(R.id.item_reply_receiver);
			convertview.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertview.getTag();
		}

		// Only the name view is filled. The time, content and receiver views keep whatever their
		// layout defines.
		ReplyData data = mReplys.get(position);

 		String reply = data.getContent();
 		SpannableStringBuilder builder = new SpannableStringBuilder();
 		// The sender name must be non-null, because its length sets the first span's end.
 		String name = data.getSender_name();
 		builder.append(name);
 		ForegroundColorSpan senderSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.green_reply));
 		builder.setSpan(senderSpan,0,name.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 		// The receiver part is added only when the receiver name is non-empty, differs from the
 		// sender by both id and name, and is not the literal text "null".
 		if(!TextUtils.isEmpty(data.getReceiver_name()) 
				&& data.getSender_id() != data.getReceiver_id()
				&& !data.getSender_name().equals(data.getReceiver_name())
				&& !data.getReceiver_name().equals("null")){
 			String receiver = data.getReceiver_name();
 			String replyStr = "回复";
 			builder.append(replyStr).append(receiver);
 			ForegroundColorSpan receiverSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.green_reply));
 			// The offset of 2 skips the two characters of "回复". For example, with a sender name of
 			// 3 characters the receiver span covers indexes 5 up to 5 plus the receiver name's
 			// length.
 			builder.setSpan(receiverSpan, name.length()+2, name.length()+2+receiver.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 		}
 		// Appended after the spans are set, so the colon and the content stay uncoloured because
 		// both spans are EXCLUSIVE_EXCLUSIVE.
 		builder.append(":");
 		builder.append(reply);
 		mViewHolder.name.setText(builder);
		return convertview;
	}

	class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView content;
		private TextView receiverName;
	}
}
