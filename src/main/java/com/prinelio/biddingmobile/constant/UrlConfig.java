package com.prinelio.biddingmobile.constant;

public class UrlConfig {
    public static String baseUrl = "http://app.tender-service.example:9096/";
    public static String signKey = "YOUR_SIGN_KEY";
    public static String backupBaseUrl = "http://www.tender-search.example:9090/";
    public static final String downloadUrl = baseUrl + "download/app-release.apk";
    public static String searchUrl = backupBaseUrl + "mobile/search";
}
