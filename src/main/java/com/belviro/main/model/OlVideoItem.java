/*
 * Plain serializable record pairing a camera video's display name with its stream address.
 */
package com.belviro.main.model;

import java.io.Serializable;

/**
 * 在线视频（摄像头）条目
 */
public class OlVideoItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String videoName;
    // 摄像头视频流的地址
    public String videoUrl;

    public String getVideoName() {
        return videoName;
    }
}
