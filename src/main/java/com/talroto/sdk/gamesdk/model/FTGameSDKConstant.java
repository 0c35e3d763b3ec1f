package com.talroto.sdk.gamesdk.model;

public class FTGameSDKConstant {
    /** 初始化完成时间, 秒 */
    public static String initSuccessTime = "";
    /** 服务器初始化应答: "1" 不显示闪屏 */
    public static String isShowPureUI = "0";
}
