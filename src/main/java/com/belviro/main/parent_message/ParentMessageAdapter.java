/*
 * Adapts a list of MessageItem to rows that show a display name, the creation time and the
 * content. Row views are reused, and their TextViews are kept in a ViewHolder stored as each
 * view's tag. The list is held by reference; refresh() swaps it and calls notifyDataSetChanged()
 * to redraw.
 */
package com.belviro.main.parent_message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviro.main.R;

import java.util.ArrayList;

/**
 * 家长留言列表：每行是留言的家长、时间和内容
 */
public class ParentMessageAdapter extends BaseAdapter {
    private ArrayList<MessageItem> mList;
    private Context mContext;

    public ParentMessageAdapter(ArrayList<MessageItem> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * 换成新的列表并刷新（可以是同一个列表对象）
     */
    public void refresh(ArrayList<MessageItem> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only freshly inflated rows look up their TextViews; recycled rows take them from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_parent_message, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.parent_message_name);
            holder.time = (TextView) convertView.findViewById(R.id.parent_message_time);
            holder.content = (TextView) convertView.findViewById(R.id.parent_message_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageItem item = mList.get(position);
        // With a student name, student "A" and parent "B" give "A的家长 B", and an empty parent name
        // gives "A的家长". Without a student name, only parentName is shown.
        String name = item.parentName;
        if (!TextUtils.isEmpty(item.studentName)) {
            name = item.studentName + "的家长" + (TextUtils.isEmpty(item.parentName) ? "" : " " + item.parentName);
        }
        holder.name.setText(name);
        holder.time.setText(item.createTime);
        holder.content.setText(item.content);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView time;
        TextView content;
    }
}
