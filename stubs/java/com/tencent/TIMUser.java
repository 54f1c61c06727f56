/*
 * Stand-in for com.tencent.TIMUser (Tencent IM SDK, not served).
 * The IM account that TIMManager.login signs in: account type, third-party app id and identifier.
 */
package com.tencent;

public class TIMUser {

    private String accountType;
    private String appIdAt3rd;
    private String identifier;

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
        this.appIdAt3rd = appIdAt3rd;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
