/*
 * Holds app-wide endpoint settings as mutable statics.
 */
package com.prinelio.biddingmobile.constant;

public class UrlConfig {
    public static String baseUrl = "http://app.tender-service.example:9096/";
    public static String signKey = "YOUR_SIGN_KEY";
    public static String backupBaseUrl = "http://www.tender-search.example:9090/";
    /**
     * This value and searchUrl are derived once at class initialization, so later reassigning
     * baseUrl or backupBaseUrl leaves both unchanged.
     */
    public static final String downloadUrl = baseUrl + "download/app-release.apk";
    public static String searchUrl = backupBaseUrl + "mobile/search";
    //用户服务、比选金记录
    public static String USER_SERVICE = "";
    public static String BID_AMOUNT_LIST = "";
}
