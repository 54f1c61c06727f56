/*
 * Stand-in for com.tencent.TIMFriendshipManager (Tencent IM SDK, a host service that is not
 * served). Setting the own nick name and avatar URL succeeds: onSuccess() is called on the main
 * thread.
 */
package com.tencent;

public class TIMFriendshipManager {

    private static TIMFriendshipManager sInstance;

    private TIMFriendshipManager() {
    }

    public static synchronized TIMFriendshipManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMFriendshipManager();
        }
        return sInstance;
    }

    public void setNickName(String nickName, TIMCallBack callBack) {
        TIMManager.succeed(callBack);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callBack) {
        TIMManager.succeed(callBack);
    }
}
