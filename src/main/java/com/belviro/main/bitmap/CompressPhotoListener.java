/*
 * Callback that hands over the list of compressed image file paths.
 */
package com.belviro.main.bitmap;

import java.util.List;

/**
 * 图片压缩完成回调，paths 为压缩后的文件路径
 */
public interface CompressPhotoListener {
    void onSuccess(List<String> paths);
}
