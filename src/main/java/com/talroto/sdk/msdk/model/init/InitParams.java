/*
 * Immutable pair of int switches that getMultiConfig reads from the assets config; each defaults
 * to 0 there when its key is absent.
 */
package com.talroto.sdk.msdk.model.init;

public class InitParams {
    private int isSplashShow;
    private int usePlatformExit;

    public InitParams(int isSplashShow, int usePlatformExit) {
        this.isSplashShow = isSplashShow;
        this.usePlatformExit = usePlatformExit;
    }

    public int getIsSplashShow() {
        return isSplashShow;
    }

    public int getUsePlatformExit() {
        return usePlatformExit;
    }
}
