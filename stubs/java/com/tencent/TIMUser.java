/*
 * Stand-in for com.tencent.TIMUser (Tencent IM SDK, not served).
 * The IM account that TIMManager.login signs in (account type, third-party app id, identifier);
 * the stand-in's login accepts any, so they are not kept.
 */
package com.tencent;

public class TIMUser {

    public void setAccountType(String accountType) {
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
    }

    public void setIdentifier(String identifier) {
    }
}
