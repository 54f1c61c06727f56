/*
 * Stand-in for com.tencent.TIMManager (Tencent IM SDK, a sign-in/messaging host service that is
 * not served). It lets the code run: init and the storage/push options do nothing, login and logout
 * succeed and call back onSuccess() on the main thread, as the SDK answers asynchronously; the user
 * status listener is kept.
 */
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TIMManager {

    private static TIMManager sInstance;

    private TIMUserStatusListener mUserStatusListener;

    private TIMManager() {
    }

    public static synchronized TIMManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMManager();
        }
        return sInstance;
    }

    public void init(Context context) {
    }

    public void enableFriendshipStorage(boolean enable) {
    }

    public void enableGroupInfoStorage(boolean enable) {
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        mUserStatusListener = listener;
    }

    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
        succeed(callBack);
    }

    public void logout(final TIMCallBack callBack) {
        succeed(callBack);
    }

    /** Answers onSuccess() on the main thread (TIMFriendshipManager answers the same way). */
    static void succeed(final TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }
}
