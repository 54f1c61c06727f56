/*
 * Stand-in for com.tencent.TIMElemType (Tencent IM SDK, not served).
 * Kind of content a TIMElem of an IM message carries.
 */
package com.tencent;

public enum TIMElemType {
    Text,
    Face,
    Image,
    Sound,
    Video,
    GroupTips,
    File,
    Custom
}
