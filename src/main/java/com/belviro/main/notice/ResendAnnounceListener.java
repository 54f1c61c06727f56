package com.belviro.main.notice;

/**
 * Callbacks to resend an announce for one reader and to call a phone number.
 */
public interface ResendAnnounceListener {
    void setReSendClick(AnnounceReadInfo info);

    void setCallTelphone(String telphone);
}
