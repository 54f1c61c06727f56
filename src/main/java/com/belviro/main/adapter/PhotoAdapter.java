/*
 * Shows the chosen photo files in a RecyclerView grid, followed by one extra cell that acts as an
 * "add" button. Each real photo is loaded from its file path with Glide and gets a visible overlay
 * view for deletion. Taps on the overlay or the image go to the caller's OnItemClickListener as
 * positions. The path list is held by reference, so the caller must call the usual notify methods
 * after changing it.
 */
package com.belviro.main.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belviro.main.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    // 图片的路径集合
    private ArrayList<String> photoPaths = new ArrayList<>();

    private Context mContext;

    private LayoutInflater inflater;

    private OnItemClickListener mOnItemClickListener = null;

    public PhotoAdapter(Context context, ArrayList<String> paths, OnItemClickListener listener) {
        this.photoPaths = paths;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mOnItemClickListener = listener;
    }

    /**
     * Positions are adapter positions. A position equal to the path count means the trailing add
     * cell.
     */
    public interface OnItemClickListener{
        /**
         * Only sent for real photos, never for the trailing add cell.
         */
        void onDeleteClickListener(int position);
        /**
         * Also sent for the trailing add cell, so the receiver must check whether the position
         * equals the path count.
         */
        void onItemClickListener(int position);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPhoto;

        private View vSelected;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            vSelected = itemView.findViewById(R.id.v_selected);
            // Hidden by default; onBindViewHolder sets its visibility for every row because
            // holders are recycled.
            vSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.photo_list_chseoo,parent,false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        // The last position has no path behind it, so it shows the add drawable instead of reading
        // past the end of photoPaths. For example, with 3 paths the count is 4 and position 3 is
        // the add cell.
        if (position == getItemCount() - 1) {
            holder.ivPhoto.setImageResource(R.drawable.add_huise);

            holder.vSelected.setVisibility(View.GONE);
        } else {
            Uri uri = Uri.fromFile(new File(photoPaths.get(position)));

            holder.vSelected.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(uri)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                    .error(R.drawable.__picker_ic_broken_image_black_48dp)
                    .into(holder.ivPhoto);

        }

        // Captures the position at bind time. If items are removed without rebinding, the
        // listeners report stale indexes.
        final int finalPosition = position;
        holder.vSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps on the add cell's overlay. The overlay is hidden there anyway, but
                // the listener stays attached on a recycled holder.
                if (finalPosition != getItemCount() - 1) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDeleteClickListener(finalPosition);
                    }}
            }
        });
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(finalPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoPaths.size() + 1; // 这里要让数量+1，因为我们要在集合的最后一格加上一个背景是➕的图片
    }
}
