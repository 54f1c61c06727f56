/*
 * Feeds a list of OlVideoItem entries into a list view, one row per entry, showing the video name
 * and a state label that appears only on the selected row. The selected index is kept in mSelect,
 * set by the constructor and moved by changeSelected. changeSelected redraws the list only when
 * the index really changes. getView reads mSelect on every bind, so at most one row shows the
 * label.
 */
package com.belviro.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.model.OlVideoItem;

import java.util.List;

public class CameraListAdapter extends BaseAdapter {

    private Context context;
    private List<OlVideoItem> olVideoItems;
    /**
     * Index of the row that shows the state label; any value outside 0 to getCount()-1, such as
     * -1, leaves every label hidden.
     */
    int mSelect; //选中项

    public void changeSelected(int position) {
        // Skipping the refresh when the index is unchanged avoids a needless redraw; e.g.
        // selecting 2 while mSelect is already 2 does nothing.
        if (position != mSelect) {
            mSelect = position;
            notifyDataSetChanged();
        }
    }

    public CameraListAdapter(Context context, List<OlVideoItem> olVideoItems, int select) {
        this.context = context;
        this.olVideoItems = olVideoItems;
        mSelect = select;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list passed to the constructor, so additions to that
        // list only show after notifyDataSetChanged.
        return olVideoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return olVideoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OlVideoItem item = (OlVideoItem) getItem(position);

        if (null == convertView) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_cameralist_layout, null);
            holder = new ViewHolder();
            holder.videoName = (TextView) convertView.findViewById(R.id.olvideo_position_des);
            holder.state = (TextView) convertView.findViewById(R.id.olVideo_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set on both branches because a recycled row may still carry the label from
        // the row it showed before.
        if (mSelect == position) {
            holder.state.setVisibility(View.VISIBLE);
        } else {
            holder.state.setVisibility(View.GONE);
        }
        // A null item and an item with a null name both bind an empty string, so a recycled row
        // never keeps an earlier video's name.
        if (item == null) {
            holder.videoName.setText("");
        } else {
            String videoName = item.getVideoName();
            if (videoName != null) {
                holder.videoName.setText(videoName);
            } else {
                holder.videoName.setText("");
            }
        }
        return convertView;
    }

    /**
     * Shared holder that each getView call overwrites; it only holds the current row's views for
     * the length of that call.
     */
    private ViewHolder holder;

    public static class ViewHolder {
        TextView videoName;
        TextView state;
    }
}
