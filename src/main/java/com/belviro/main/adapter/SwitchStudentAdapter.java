/*
 * List adapter that shows one student per row: the name on the first line and, below it, the
 * school and class joined together, with that line hidden when both are empty. It keeps the
 * caller's list without copying it and uses the same row layout as the class list, with row ids
 * equal to positions.
 */
package com.belviro.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.model.StudentItem;

import java.util.List;

/**
 * 切换学生列表：每行显示学生姓名，下面是学校和班级
 */
public class SwitchStudentAdapter extends BaseAdapter {
    private Context mContext;
    private List<StudentItem> mStudents;

    public SwitchStudentAdapter(Context context, List<StudentItem> students) {
        this.mContext = context;
        this.mStudents = students;
    }

    @Override
    public int getCount() {
        // The count comes straight from the shared list, which must not be null.
        return mStudents.size();
    }

    @Override
    public Object getItem(int position) {
        return mStudents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; both TextViews go into the
        // ViewHolder kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_switch_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.switch_item_name);
            holder.desc = (TextView) convertView.findViewById(R.id.switch_item_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, so a recycled row never keeps another student's text.
        StudentItem item = mStudents.get(position);
        holder.name.setText(item.student_name);
        // Students of another school log in again when chosen, so the school is shown.
        StringBuilder desc = new StringBuilder();
        // Empty or null parts are skipped; school "A" with class "B" gives "A  B" with two spaces,
        // class only gives "B", and neither gives an empty text.
        if (!TextUtils.isEmpty(item.school_name)) {
            desc.append(item.school_name);
        }
        if (!TextUtils.isEmpty(item.class_name)) {
            if (desc.length() > 0) {
                desc.append("  ");
            }
            desc.append(item.class_name);
        }
        holder.desc.setText(desc);
        // Visibility is set in both directions because a recycled row may have been hidden for an
        // earlier student.
        holder.desc.setVisibility(desc.length() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView desc;
    }
}
