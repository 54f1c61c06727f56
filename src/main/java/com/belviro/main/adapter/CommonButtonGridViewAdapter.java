/*
 * Fills a grid with buttons described by MainButtonEntity objects, each shown as an image, a
 * caption in the entity's text color, and an optional dot. The image is a drawable held by the
 * entity when its type is NATIVE, or is loaded by URL through GlideUtil when the type is WEB. Cell
 * views are found once by the Butter Knife bound ViewHolder and kept as the cell's tag for reuse.
 */
package com.belviro.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belviro.main.R;
import com.belviro.main.common.image.GlideUtil;
import com.belviro.main.component.AppJsonFileReader;
import com.belviro.main.model.MainButtonEntity;

import java.util.ArrayList;

public class CommonButtonGridViewAdapter extends BaseAdapter {

    private ArrayList<MainButtonEntity> buttonEntities;
    private Context context;

    public CommonButtonGridViewAdapter(Context context, ArrayList<MainButtonEntity> buttonEntities) {
        this.context = context;
        this.buttonEntities = buttonEntities;
    }

    @Override
    public int getCount() {
        return buttonEntities.size();
    }

    /**
     * Narrows the return type to MainButtonEntity so getView needs no cast.
     */
    @Override
    public MainButtonEntity getItem(int position) {
        return buttonEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_student_button, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainButtonEntity item = getItem(position);
        if (item != null) {
            // An entity with no TAG first has its caption, dot and image cleared, but the caption
            // and dot are set again below. So the clear only lasts for the image, when the type is
            // neither NATIVE nor WEB.
            if (item.getTAG() == null || item.getTAG().length() == 0) {
                holder.itemStudentButtonText.setText("");
                holder.itemStudentButtonDot.setVisibility(View.GONE);
                holder.itemStudentButtonImage.setImageDrawable(null);
            }
            // The type picks the image source; for WEB every "/s/" in the URL is replaced with
            // "/b/" before loading, e.g. a path ending /s/a.png loads /b/a.png.
            if (AppJsonFileReader.NATIVE.equals(item.getType()))
                holder.itemStudentButtonImage.setImageDrawable(item.getImage());
            else if (AppJsonFileReader.WEB.equals(item.getType()))
                GlideUtil.showAngleImage(context, item.getHttpImage().replaceAll("/s/", "/b/"),  holder.itemStudentButtonImage);
            holder.itemStudentButtonText.setText(item.getName());
            holder.itemStudentButtonText.setTextColor(item.getTextColor());
            // Dot visibility is set on every bind, so a recycled cell never keeps the dot from
            // another button.
            holder.itemStudentButtonDot.setVisibility(item.isShowDot() ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {

        //学生端推荐界面的网格界面的ImageView图片等
        @BindView(R.id.item_student_button_image)
        public ImageView itemStudentButtonImage;
        //需要展示的红点或者数字
        @BindView(R.id.item_student_button_dot)
        public ImageView itemStudentButtonDot;
        //文字信息
        @BindView(R.id.item_student_button_text)
        public TextView itemStudentButtonText;

        /**
         * Binding in the constructor fills the holder as soon as it is made for a newly inflated
         * cell.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
