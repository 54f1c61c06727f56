/*
 * A bottom dialog that shows one grid cell per PublishButtonEntity, plus a close view. The
 * constructor removes the title, builds the content and sets up the window in that order. Tapping
 * a cell dismisses the dialog and then passes the cell position and its entity to the listener, if
 * one is set. The entity list is kept by reference and read by the adapter on each count and view
 * request, so cell positions index the same list the click handler uses.
 */
package com.belviro.main.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.main.R;

import java.util.ArrayList;

/**
 * 底部弹出的发布选择框：每个可发布的模块一格（图标和名称），点一格先关闭再回调。
 */
public class PublishDialog extends Dialog {
    private Activity mActivity;
    private ArrayList<PublishButtonEntity> mEntityList;
    private OnItemClickListener mOnItemClickListener;

    public PublishDialog(Activity activity, ArrayList<PublishButtonEntity> entityList) {
        super(activity);
        this.mActivity = activity;
        this.mEntityList = entityList;
        // The title feature must be requested before initView sets the content view, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_publish, null);
        GridView gridView = (GridView) view.findViewById(R.id.publish_grid);
        gridView.setAdapter(new PublishAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dismiss();
                if (mOnItemClickListener != null) {
                    // The listener is optional; with none set, a tap only closes the dialog.
                    mOnItemClickListener.onItemClick(position, mEntityList.get(position));
                }
            }
        });
        view.findViewById(R.id.publish_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        // Tapping outside closes the dialog too, like the close view, in both cases without a
        // callback.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // A transparent background, bottom gravity and full width make the layout sit as a sheet
        // along the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private class PublishAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mEntityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled cell is offered; image and name are set every time,
            // so a reused cell shows no old data.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_publish_button,
                        parent, false);
            }
            PublishButtonEntity entity = mEntityList.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.publish_item_image);
            TextView name = (TextView) convertView.findViewById(R.id.publish_item_name);
            image.setImageResource(entity.imageId);
            name.setText(entity.name);
            return convertView;
        }
    }

    /**
     * 一个发布入口：名称、模块标识和图标
     */
    public static class PublishButtonEntity {
        /**
         * The adapter reads name as the cell label and imageId as the drawable resource for the
         * icon.
         */
        public String name;
        public String identify;
        public int imageId;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, PublishButtonEntity entity);
    }
}
