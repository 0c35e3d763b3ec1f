/*
 * Static, mutable string fields: initSuccessTime starts empty and isShowPureUI starts as "0".
 */
package com.talroto.sdk.gamesdk.model;

public class FTGameSDKConstant {
    public static String initSuccessTime = "";
    public static String isShowPureUI = "0";
}
