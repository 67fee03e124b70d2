// Stand-in for Facebook Login SDK's AccessToken: no sign-in happens here, so there is no current token unless one is set.
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;

    /**
     * Only the user id is kept: nothing here uses the token string or the application id.
     */
    public AccessToken(String token, String applicationId, String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
