/*
 * Holds the server base URL and derives the agreement and policy page URLs from it; all three stay
 * empty until setBaseUrl runs.
 */
package com.talroto.sdk.http.api;

/**
 * SDK 后台地址, 由 assets 配置的 serverUrl 设置
 */
public class ApiUrls {
    public static String BASE_URL = "";
    public static String AGREEMENT_URL = "";
    public static String POLICY_URL = "";

    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
        AGREEMENT_URL = baseUrl + "/agreement";
        POLICY_URL = baseUrl + "/policy";
    }
}
