/*
 * Global flag for whether the privacy policy is shown; it is true until requestPolicyConfig sets
 * it from the server.
 */
package com.talroto.sdk.msdk.model;

public class SDKConstant {
    public static boolean isShowPolicy = true;
}
