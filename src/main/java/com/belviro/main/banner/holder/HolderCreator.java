/*
 * Supplies a fresh page holder each time the carousel adapter instantiates a page.
 */
package com.belviro.main.banner.holder;

/**
 * 为轮播图的每一页创建一个 ViewHolder
 */
public interface HolderCreator {
    ViewHolder createViewHolder();
}
