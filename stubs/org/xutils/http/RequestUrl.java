package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * xUtils3 的替代实现（stubs/）：请求地址的拼装规则，集中在这一处。
 * 系统属性 xutils.baseUrl（如 http://127.0.0.1:8080/）有值时：
 * 空目标 "" 发往该地址；绝对地址保留路径和查询串，改用该地址的协议、主机和端口；
 * 相对地址按该地址解析。属性未设置（或为空白）时地址原样使用。
 */
final class RequestUrl {

    static final String BASE_URL_PROPERTY = "xutils.baseUrl";

    private RequestUrl() {
    }

    static String of(RequestParams params, HttpMethod method) throws MalformedURLException {
        String url = resolve(params.uri, System.getProperty(BASE_URL_PROPERTY));
        return method.hasBody ? url : appendQuery(url, params.bodyParams);
    }

    static String resolve(String uri, String base) throws MalformedURLException {
        if (base == null || base.trim().isEmpty()) {
            return uri;
        }
        URL baseUrl = new URL(base.trim());
        if (uri == null || uri.trim().isEmpty()) {
            return baseUrl.toString();
        }
        URL target;
        try {
            target = new URL(uri.trim());
        } catch (MalformedURLException relative) {
            return new URL(baseUrl, uri.trim()).toString();
        }
        String query = target.getQuery() == null ? "" : "?" + target.getQuery();
        return baseUrl.getProtocol() + "://" + baseUrl.getAuthority() + target.getPath() + query;
    }

    /** 参数按 UTF-8 编码后接在查询串后；键为空的参数丢弃。 */
    static String appendQuery(String url, List<String[]> pairs) {
        StringBuilder sb = new StringBuilder(url);
        boolean first = true;
        for (String[] pair : pairs) {
            if (pair[0] == null || pair[0].isEmpty()) {
                continue;
            }
            if (first) {
                int q = url.indexOf('?');
                if (q < 0) {
                    sb.append('?');
                } else if (q != url.length() - 1 && !url.endsWith("&")) {
                    sb.append('&');
                }
                first = false;
            } else {
                sb.append('&');
            }
            sb.append(encode(pair[0])).append('=').append(encode(pair[1]));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
