/*
 * Stand-in for com.tencent.TIMManager (Tencent IM SDK, a sign-in/messaging host service that is
 * not served). It lets the code run: init and the storage/push options are kept, login and logout
 * succeed (the signed-in user is recorded) and call back onSuccess() on the main thread, as the
 * SDK answers asynchronously; the user status listener is kept.
 */
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TIMManager {

    private static TIMManager sInstance;

    private Context mContext;
    private boolean mFriendshipStorage = true;
    private boolean mGroupInfoStorage = true;
    private TIMOfflinePushSettings mOfflinePushSettings;
    private TIMUserStatusListener mUserStatusListener;
    private TIMUser mLoginUser;

    private TIMManager() {
    }

    public static synchronized TIMManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void enableFriendshipStorage(boolean enable) {
        mFriendshipStorage = enable;
    }

    public void enableGroupInfoStorage(boolean enable) {
        mGroupInfoStorage = enable;
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        mOfflinePushSettings = settings;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        mUserStatusListener = listener;
    }

    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
        mLoginUser = user;
        succeed(callBack);
    }

    public void logout(final TIMCallBack callBack) {
        mLoginUser = null;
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
