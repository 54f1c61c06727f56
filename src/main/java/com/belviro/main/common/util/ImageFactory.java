/*
 * Declares only an empty constructor, so an instance holds no state.
 */
package com.belviro.main.common.util;

/**
 * 图片处理工厂（ScaleThread 持有其实例）
 */
public class ImageFactory {

    public ImageFactory() {
    }
}
