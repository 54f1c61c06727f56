package com.belviro.main.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belviro.main.R;

import java.util.List;

/**
 * @描述: 未读信息adapter
 */
public class SimpleInfoAdapter extends BaseAdapter {
    private Context context;
    private List<SimpleAnnounceInfo> simpleInfoList;
    private UnreadClickListener listener;

    public SimpleInfoAdapter(Context context, List<SimpleAnnounceInfo> simpleInfoList, UnreadClickListener listener) {
        this.context = context;
        this.simpleInfoList = simpleInfoList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return simpleInfoList == null ? 0 : simpleInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return simpleInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and stored as its tag.
        SimpleViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_simple_viewholder, null);
            holder = new SimpleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SimpleViewHolder) convertView.getTag();
        }


        SimpleAnnounceInfo info = simpleInfoList.get(position);
        holder.mSimple_title.setText(info.getTitle());
        // Read entries are labelled "已读:", the others "未读:", so a reused row
        // never keeps the label of the entry it showed before.
        if (info.isRead()) {
            holder.mSimple_count_title.setText("已读:");
        } else {
            holder.mSimple_count_title.setText("未读:");
        }
        // When a count is present, the row shows only the title and count. It is greyed and
        // disabled, and no click listener is set. A reused row gets back what the other kind hid.
        if (info.getCount() != null) {
            holder.mSimple_count.setVisibility(View.VISIBLE);
            holder.mSimple_count.setText(info.getCount());
            holder.iv_arrow_right.setVisibility(View.GONE);
            holder.mSimple_count_title.setVisibility(View.GONE);
            holder.mSimple_type_count.setVisibility(View.GONE);
            holder.mSimple_Unread_item.setBackgroundColor(context.getResources().getColor(R.color.common_bg));
            holder.mSimple_Unread_item.setEnabled(false);
        } else {
            // Without a count, the type count is shown and a tap reports this row's position.
            holder.mSimple_count.setVisibility(View.GONE);
            holder.iv_arrow_right.setVisibility(View.VISIBLE);
            holder.mSimple_count_title.setVisibility(View.VISIBLE);
            holder.mSimple_type_count.setVisibility(View.VISIBLE);
            holder.mSimple_Unread_item.setBackgroundResource(R.drawable.item_bg_selector);
            holder.mSimple_Unread_item.setEnabled(true);
            holder.mSimple_type_count.setText(info.getType_count());
            holder.mSimple_Unread_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is final so the listener gets the row it was bound to.
                    listener.setOnClick(position);
                }
            });
        }

        return convertView;
    }

    /**
     * Fields are filled by ButterKnife.bind from the row's view ids.
     */
    class SimpleViewHolder {
        @BindView(R.id.mSimple_Unread_item)
        RelativeLayout mSimple_Unread_item;
        @BindView(R.id.mSimple_title)
        TextView mSimple_title;
        @BindView(R.id.mSimple_count)
        TextView mSimple_count;
        @BindView(R.id.mSimple_type_count)
        TextView mSimple_type_count;
        @BindView(R.id.iv_arrow_right)
        ImageView iv_arrow_right;
        @BindView(R.id.mSimple_count_title)
        TextView mSimple_count_title;

        SimpleViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
