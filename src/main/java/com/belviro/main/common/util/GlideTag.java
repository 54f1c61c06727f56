/*
 * Glide module that adds no components and makes Glide keep its request on each target view under
 * R.id.glide_tag_id, so a view's plain setTag value stays free for the app.
 */
package com.belviro.main.common.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.belviro.main.R;

/**
 * 图片加载适配
 */
public class GlideTag implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {
        // nothing to do here
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.glide_tag_id);
    }
}
