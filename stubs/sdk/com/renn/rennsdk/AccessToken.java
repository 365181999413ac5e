/*
 * Stand-in for the Renren SDK's AccessToken (no registry serves the SDK): a sign-in's token.
 */
package com.renn.rennsdk;

/**
 * A token, its refresh token and its life in seconds (from when it was made).
 */
public class AccessToken {

    public String accessToken;
    public String refreshToken;
    public long expiresIn;
}
