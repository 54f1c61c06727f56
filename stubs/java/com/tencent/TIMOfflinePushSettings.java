/*
 * Stand-in for com.tencent.TIMOfflinePushSettings (Tencent IM SDK, not served).
 * Offline push options handed to TIMManager.configOfflinePushSettings (on/off, the sound of a
 * one-to-one message); the stand-in has no push, so they are not kept.
 */
package com.tencent;

import android.net.Uri;

public class TIMOfflinePushSettings {

    public void setEnabled(boolean enabled) {
    }

    public void setC2cMsgRemindSound(Uri sound) {
    }
}
