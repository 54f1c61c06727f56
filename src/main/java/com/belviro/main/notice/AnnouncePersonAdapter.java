/*
 * List adapter for the person picker that fills one row per TeacherItem. Rows show a photo, name,
 * optional position and an optional letter header. A row's checkbox is ticked when its position is
 * in mCheckList. The adapter never changes that list, so callers edit it through getCheckList and
 * the next getView shows the change.
 */
package com.belviro.main.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.common.image.GlideUtil;
import com.belviro.main.model.TeacherItem;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class AnnouncePersonAdapter extends BaseAdapter {
    /**
     * Caches the row's child views in the row's tag so recycled rows skip repeated findViewById
     * calls.
     */
    static class ViewHolder {
        TextView firstLetter;

        CheckBox checkBox;
        ImageView head;
        TextView name;
        TextView postion;

        public ViewHolder(View view) {
            firstLetter = (TextView) view.findViewById(R.id.title_text);
            checkBox = (CheckBox) view.findViewById(R.id.item_announce_person_checkBox);
            head = (ImageView) view.findViewById(R.id.item_image_head);
            name = (TextView) view.findViewById(R.id.item_tv_name);
            postion = (TextView) view.findViewById(R.id.item_tv_position);

            // A focusable or clickable checkbox in a list row would take the touch and block the
            // list's item click. Here the row handles the tap and the box only shows state.
            checkBox.setFocusable(false);
            checkBox.setClickable(false);
            view.findViewById(R.id.item_btn_message).setVisibility(View.GONE);
            view.findViewById(R.id.item_btn_phone).setVisibility(View.GONE);
            view.findViewById(R.id.item_btn_phone_short).setVisibility(View.GONE);
        }
    }

    private Context mContext;
    private ArrayList<TeacherItem> mList;
    /**
     * Holds checked row positions, not item ids. If the item list is reordered or filtered, the
     * entries point at different people.
     */
    private ArrayList<Integer> mCheckList;

    public AnnouncePersonAdapter(Context context, ArrayList<TeacherItem> list) {
        this.mList = list;
        this.mContext = context;
        this.mCheckList = new ArrayList<>();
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_announce_person, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind sets the checkbox both ways, because a recycled row can arrive still ticked
        // from another position.
        if (mCheckList.contains(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        TeacherItem item = (TeacherItem) getItem(position);
        // Every "/s/" segment in the picture URL becomes "/b/" before loading; a URL without that
        // segment loads unchanged.
        GlideUtil.showImage(mContext, item.picture_url.replaceAll("/s/", "/b/"), holder.head);

        holder.name.setText(item.teacher_name);
        // An empty or null position hides the line instead of leaving a recycled row's old text
        // visible.
        if (!StringUtils.isEmpty(item.position)) {
            holder.postion.setText(item.position);
            holder.postion.setVisibility(View.VISIBLE);
        } else {
            holder.postion.setVisibility(View.GONE);
        }

        // Only the first row of each letter has firstLetter set; the others hide the header, so a
        // recycled row never shows a stale header letter.
        if (!StringUtils.isEmpty(item.firstLetter)) {
            holder.firstLetter.setText(item.firstLetter);
            holder.firstLetter.setVisibility(View.VISIBLE);
        } else {
            holder.firstLetter.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns the live list, not a copy. Adding or removing positions changes what later getView
     * calls show.
     */
    public ArrayList<Integer> getCheckList() {
        return mCheckList;
    }
}
