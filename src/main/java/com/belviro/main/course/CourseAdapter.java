/*
 * Binds CourseListData entries to rows of R.layout.item_course. The three TextViews are kept in a
 * ViewHolder stored as the row's tag, so recycled rows skip findViewById. A missing title shows
 * 课程表, and null strings print as empty text.
 */
package com.belviro.main.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviro.main.R;

/**
 * 课程表历史列表：每行一份课程表（标题、起止日期、发布人和时间）。
 * 没有数据（null）时是空列表。
 */
public class CourseAdapter extends BaseAdapter {
    private Context context;
    private CourseListData courseListData;

    public CourseAdapter(Context context, CourseListData courseListData) {
        this.context = context;
        this.courseListData = courseListData;
    }

    @Override
    public int getCount() {
        // A null CourseListData counts as zero rows, so the adapter can be attached before any
        // data exists.
        return courseListData == null ? 0 : courseListData.getCount();
    }

    @Override
    public Object getItem(int position) {
        return courseListData.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row looks up its views once and stores them in the tag. A recycled row reads them
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.course_item_title);
            holder.date = (TextView) convertView.findViewById(R.id.course_item_date);
            holder.publisher = (TextView) convertView.findViewById(R.id.course_item_publisher);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseDetailItem item = courseListData.getItem(position);
        // Both a null and an empty title fall back to 课程表.
        holder.title.setText(TextUtils.isEmpty(item.title) ? "课程表" : item.title);
        // Example: begin_time "a" with a null end_time shows "a 至 ".
        holder.date.setText(changeNullToEmpty(item.begin_time) + " 至 " + changeNullToEmpty(item.end_time));
        holder.publisher.setText(changeNullToEmpty(item.publisher_name) + "  "
                + changeNullToEmpty(item.publish_time));
        return convertView;
    }

    /**
     * Without this, concatenating a null String would print the word null in the row.
     */
    private String changeNullToEmpty(String s) {
        return s == null ? "" : s;
    }

    static class ViewHolder {
        TextView title;
        TextView date;
        TextView publisher;
    }
}
