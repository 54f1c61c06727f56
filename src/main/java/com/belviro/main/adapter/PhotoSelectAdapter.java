/*
 * Lists photos for selection in a plain BaseAdapter, reading both the count and the items from the
 * shared PhotoManager singleton rather than from its own copy. Each row shows the photo's bitmap,
 * or a default image when no bitmap is loaded, plus a checkbox drawable that reflects the item's
 * isSelected flag. Changes made to the manager's list only appear after the caller notifies the
 * adapter.
 */
package com.belviro.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belviro.main.R;
import com.belviro.main.manager.PhotoManager;
import com.belviro.main.model.PhotoItem;

public class PhotoSelectAdapter extends BaseAdapter{

    private Context context;
    private PhotoManager photoMgr = null;

    public PhotoSelectAdapter(Context context) {
        this.context = context;
        // Fetched once, so this adapter always shows whatever list that singleton holds when it is
        // asked.
        photoMgr = PhotoManager.getInstance();
    }

    public int getCount() {
        return photoMgr.getPhotoListSize();
    }

    public Object getItem(int position) {
        return photoMgr.getPhotoListItem(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Kept as a field but reassigned on every getView call, so it only holds the holder of the row
     * most recently bound.
     */
    private ViewHolder holder;

    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoItem photoItem = (PhotoItem)this.getItem(position);
        if(convertView == null) {
            // Inflated without a parent, so layout parameters from the item's root are not applied
            // by the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.detail_photo_select_item, null);//载入item布局框架
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.photo_img_view); //图片
            holder.sv = (ImageView) convertView.findViewById(R.id.photo_select); //选择按钮
            convertView.setTag(holder); //界面显示缓存
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves a recycled row showing the previous item's image and checkbox.
        if(photoItem != null){
            Bitmap bmp = photoItem.getBitmap();
            if(bmp != null) {
                holder.iv.setImageBitmap(bmp);
            } else {
                holder.iv.setImageResource(R.drawable.default_img);
            }

            // Selection is read on each bind, so toggling isSelected needs notifyDataSetChanged to
            // show up.
            if(photoItem.isSelected){
                holder.sv.setBackgroundResource(R.drawable.checkbox_select);
            } else {
                holder.sv.setBackgroundResource(R.drawable.checkbox_unselect);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView iv;
        ImageView sv;
    }
}
