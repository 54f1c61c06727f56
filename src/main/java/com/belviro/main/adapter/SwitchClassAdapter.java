/*
 * List adapter that shows one class per row using the class_name of each ClassItem. It keeps the
 * caller's list without copying it, so any change to that list needs notifyDataSetChanged before
 * it shows, and each row id is simply its position.
 */
package com.belviro.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.model.ClassItem;

import java.util.List;

/**
 * 切换班级列表：每行显示班级名称
 */
public class SwitchClassAdapter extends BaseAdapter {
    private Context mContext;
    private List<ClassItem> mClasses;

    public SwitchClassAdapter(Context context, List<ClassItem> classes) {
        this.mContext = context;
        this.mClasses = classes;
    }

    @Override
    public int getCount() {
        // The count comes straight from the shared list, which must not be null.
        return mClasses.size();
    }

    @Override
    public Object getItem(int position) {
        return mClasses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; the ViewHolder kept in the
        // tag saves repeating findViewById on each reuse.
        if (convertView == null) {
            // Passing the parent with false applies the list's layout params without adding the
            // row to it, which the ListView does itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_switch_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.switch_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassItem item = mClasses.get(position);
        // The name is set on every call, so a recycled row never keeps the previous class's name.
        holder.name.setText(item.class_name);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
    }
}
