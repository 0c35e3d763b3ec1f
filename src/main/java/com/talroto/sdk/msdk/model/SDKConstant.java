package com.talroto.sdk.msdk.model;

public class SDKConstant {
    /**
     * 服务器隐私政策配置: 是否需要显示隐私政策弹窗
     */
    public static boolean isShowPolicy = true;
}
