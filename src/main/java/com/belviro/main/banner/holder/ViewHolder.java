package com.belviro.main.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * 轮播图一页的视图：createView 建出这一页的View，onBind 把这一页的数据放上去
 *
 * @param <T> 一页的数据类型
 */
public interface ViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
