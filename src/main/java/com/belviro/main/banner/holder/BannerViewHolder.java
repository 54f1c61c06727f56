/*
 * Shows one carousel page as a center-cropped image. It loads the data string through GlideUtil,
 * or falls back to the bundled default picture for null, empty or "0" data.
 */
package com.belviro.main.banner.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belviro.main.R;
import com.belviro.main.common.image.GlideUtil;

/**
 * 广告图一页：数据是图片地址；"0"表示还没有广告，显示默认图
 */
public class BannerViewHolder implements ViewHolder<String> {
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        // onBind writes into this field, so createView must run first on the same holder.
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void onBind(Context context, int position, String data) {
        if (data == null || data.length() == 0 || "0".equals(data)) {
            mImageView.setImageResource(R.drawable.banner_default);
        } else {
            GlideUtil.showImage(context, data, mImageView);
        }
    }
}
