/*
 * Lays out every row of a ListAdapter as a child of a vertical LinearLayout, without scrolling.
 * Setting an adapter registers an observer, so any change or invalidation rebuilds the rows
 * through populate. populate hands each existing child back to the adapter as convertView and
 * swaps in whatever view comes back. It also rewires click and long-click to the item listeners
 * and trims leftover children.
 */
package com.belviro.main.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 不滚动的列表：把适配器的每一行都直接放进一个竖直的LinearLayout，可以嵌在另一个列表的行里。
 * 行之间的分割线高度由setDivider(px)设置，0表示没有分割线。
 */
public class RigidListView extends LinearLayout {

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Registered only on the current adapter; setAdapter moves it from the old adapter to the new
     * one, so a replaced adapter no longer triggers rebuilds.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public RigidListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setDivider(1);
    }

    /**
     * 分割线高度（像素），0去除分割线
     */
    public void setDivider(int height) {
        if (height > 0) {
            GradientDrawable line = new GradientDrawable();
            line.setColor(0xffdddddd);
            // Only the height matters in a vertical LinearLayout: the drawable's intrinsic height
            // becomes the gap between rows, so setDivider(3) draws 3 px lines.
            line.setSize(1, height);
            setDividerDrawable(line);
            setShowDividers(SHOW_DIVIDER_MIDDLE);
        } else {
            setDividerDrawable(null);
            setShowDividers(SHOW_DIVIDER_NONE);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // The adapter must not be null, since the observer is registered on it directly before the
        // rows are built.
        mAdapter.registerDataSetObserver(mObserver);
        populate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * 重新生成全部行；已有的行作为convertView交给适配器复用
     */
    private void populate() {
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Child i is offered as convertView for row i; rows past the current child count get
            // null.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View row = mAdapter.getView(i, old, this);
            // A new view replaces child i in place, so child indexes stay aligned with adapter
            // positions.
            if (row != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(row, i);
            }
            final int position = i;
            final View rowView = row;
            // Listeners are set again on each rebuild so position matches the row's index; the
            // item listeners are read at click time, so setting them after setAdapter still works.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(rowView, mAdapter, position);
                    }
                }
            });
            row.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(rowView, mAdapter, position);
                        // The long press is consumed only when a listener exists; otherwise the
                        // touch can still end in a normal click.
                        return true;
                    }
                    return false;
                }
            });
        }
        // Drops children left over from a larger earlier data set, e.g. 5 children and a count of
        // 3 removes index 4, then index 3.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View convertView, ListAdapter adapter, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View convertView, ListAdapter adapter, int position);
    }
}
