/*
 * Stand-in for com.tencent.TIMFriendshipManager (Tencent IM SDK, a host service that is not
 * served). Setting the own nick name and avatar URL succeeds: the values are kept and onSuccess()
 * is called on the main thread.
 */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

public class TIMFriendshipManager {

    private static TIMFriendshipManager sInstance;

    private String mNickName;
    private String mFaceUrl;

    private TIMFriendshipManager() {
    }

    public static synchronized TIMFriendshipManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMFriendshipManager();
        }
        return sInstance;
    }

    public void setNickName(String nickName, TIMCallBack callBack) {
        mNickName = nickName;
        succeed(callBack);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callBack) {
        mFaceUrl = faceUrl;
        succeed(callBack);
    }

    private void succeed(final TIMCallBack callBack) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }
}
