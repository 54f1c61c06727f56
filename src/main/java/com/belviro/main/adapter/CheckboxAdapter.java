/*
 * Shows the student list held by UserDataManager as rows, each with a name and a check box that
 * mirrors the StudentItem's selected flag. The list object is fetched once in the constructor and
 * read again on every count and bind, so later changes to that shared object show after a refresh.
 * changeCheckState rewrites the flags so that only one student is marked, then redraws. The box
 * ignores taps, so it only ever reflects the flags.
 */
package com.belviro.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.StudentItem;
import com.belviro.main.model.StudentListData;
import com.belviro.main.view.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class CheckboxAdapter extends BaseAdapter {
    private Context mContext;

    private List<Boolean> checkStateList = new ArrayList<>();
    private StudentListData studentList;

    public CheckboxAdapter(final Context context) {
        mContext = context;
        studentList = UserDataManager.getInstance().getStudentListData();
    }

    /**
     * 修改因为点击切换不同学生导致的选中状态
     *
     * @param position 被选中的学生位置
     */
    public void changeCheckState(int position) {
        // Walks every student, clearing every flag except the one at position, which is set; e.g.
        // position 1 in a list of three leaves false, true, false. A position outside the list
        // clears them all.
        for (int i = 0; i < studentList.getCount(); i++) {
            if (position != i) {
                studentList.getItem(i).setSelected(false);
            }
            if (position == i) {
                studentList.getItem(position).setSelected(true);
            }
        }

        // One refresh after the loop redraws every check box with the new flags.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return studentList.getCount();
    }

    @Override
    public Object getItem(int position) {
        return studentList.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StudentItem item = studentList.getItem(position);

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_checkbox, null);
            holder.ckBox = (SmoothCheckBox) convertView.findViewById(R.id.item_checkbox);
            holder.stuName = (TextView) convertView.findViewById(R.id.tv_item_text);
            // With clicks off, a tap on the box does not toggle it, so its state only follows the
            // model flag that getView sets.
            holder.ckBox.setClickable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (item == null) {
            holder.stuName.setText("");
        } else {
            holder.stuName.setText(item.student_name);
        }
        // Set on every bind, checked or not, so a recycled row drops the previous student's tick;
        // a null item shows unchecked.
        holder.ckBox.setChecked(item != null && item.isSelected); //设置当前选中状态
        return convertView;
    }

    static class ViewHolder {
        SmoothCheckBox ckBox;
        TextView stuName;
    }

}
