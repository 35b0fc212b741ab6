package com.taptap.sdk.login;

/**
 * Stand-in for the TapTap SDK: a signed-in account.
 */
public class TapTapAccount {
    private final AccessToken accessToken;
    private final String name;
    private final String avatar;

    public TapTapAccount(AccessToken accessToken, String name, String avatar) {
        this.accessToken = accessToken;
        this.name = name;
        this.avatar = avatar;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
