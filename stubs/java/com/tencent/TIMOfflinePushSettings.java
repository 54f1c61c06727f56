/*
 * Stand-in for com.tencent.TIMOfflinePushSettings (Tencent IM SDK, not served).
 * Offline push options handed to TIMManager.configOfflinePushSettings: on/off and the sound of a
 * one-to-one message (null = default sound).
 */
package com.tencent;

import android.net.Uri;

public class TIMOfflinePushSettings {

    private boolean enabled;
    private Uri c2cMsgRemindSound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setC2cMsgRemindSound(Uri sound) {
        this.c2cMsgRemindSound = sound;
    }
}
