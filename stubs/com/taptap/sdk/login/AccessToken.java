package com.taptap.sdk.login;

/**
 * Stand-in for the TapTap SDK: a signed-in account's token.
 */
public class AccessToken {
    private final String kid;
    private final String macKey;

    public AccessToken(String kid, String macKey) {
        this.kid = kid;
        this.macKey = macKey;
    }

    public String getKid() {
        return kid;
    }

    public String getMacKey() {
        return macKey;
    }
}
