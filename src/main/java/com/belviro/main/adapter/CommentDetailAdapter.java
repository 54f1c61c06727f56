/*
 * Shows a list of rating entries, each a KeyValue whose key is a category number and whose value
 * is a star count. getView turns the key into a fixed icon and label through a switch over 1 to 9,
 * then sets the rating bar's stars from the value. Both fields go through Integer.valueOf, so they
 * must hold whole numbers.
 */
package com.belviro.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.belviro.main.R;
import com.belviro.main.model.KeyValue;

import java.util.ArrayList;

public class CommentDetailAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<KeyValue> mRatings;
    /**
     * Shared holder that each getView call reassigns to the row being bound.
     */
    private ViewHolder mViewHolder;

    public CommentDetailAdapter(Context context, ArrayList<KeyValue> ratings) {
        super();
        mContext = context;
        mRatings = ratings;
    }

    @Override
    public int getCount() {
        return mRatings.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read mRatings directly, so getItem is never needed here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the row's layout params from the
            // list without adding the row to it, which the list does itself.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_studentcomment, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_cmment_item);
            mViewHolder.desc = (TextView) convertView.findViewById(R.id.text_comment_desc);
            mViewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.comment_ratingbar);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Read after the holder setup so new and recycled rows are bound the same way.
        KeyValue rating = mRatings.get(position);

        // Keys 1 to 9 each pick one icon and label, e.g. key 3 shows R.drawable.execise with its
        // label. Any other key hits default and sets neither, so the row keeps whatever icon and
        // label it already had: the last ones on a recycled row, or the layout's own on a new one.
        switch (Integer.valueOf(rating.key)) {
            case 1:
                mViewHolder.mImageView.setImageResource(R.drawable.emotion);
                mViewHolder.desc.setText("情绪");
                break;
            case 2:
                mViewHolder.mImageView.setImageResource(R.drawable.polite);
                mViewHolder.desc.setText("礼貌");
                break;
            case 3:
                mViewHolder.mImageView.setImageResource(R.drawable.execise);
                mViewHolder.desc.setText("锻炼");
                break;
            case 4:
                mViewHolder.mImageView.setImageResource(R.drawable.labor);
                mViewHolder.desc.setText("劳动");
                break;
            case 5:
                mViewHolder.mImageView.setImageResource(R.drawable.game);
                mViewHolder.desc.setText("游戏");
                break;
            case 6:
                mViewHolder.mImageView.setImageResource(R.drawable.eat);
                mViewHolder.desc.setText("就餐");
                break;
            case 7:
                mViewHolder.mImageView.setImageResource(R.drawable.reading);
                mViewHolder.desc.setText("学习");
                break;
            case 8:
                mViewHolder.mImageView.setImageResource(R.drawable.bodyhealth);
                mViewHolder.desc.setText("卫生");
                break;
            case 9:
                mViewHolder.mImageView.setImageResource(R.drawable.sleeping);
                mViewHolder.desc.setText("睡眠");
                break;
            default:
                break;
        }
        // Stars are set for every row whatever the key, so a recycled row never keeps another
        // rating's stars; e.g. a value of 4 passes 4 to setStar.
        mViewHolder.ratingBar.setStar(Integer.valueOf(rating.value));

        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        RatingBar ratingBar;
        TextView desc;
    }

}
