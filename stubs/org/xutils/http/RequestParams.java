package org.xutils.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * xUtils3 的替代实现（stubs/）：请求参数——地址、请求头、表单参数（GET 时进查询串）和请求体文本。
 */
public class RequestParams {

    final String uri;
    final Map<String, String> headers = new LinkedHashMap<>();
    final List<String[]> bodyParams = new ArrayList<>();
    String bodyContent;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /** 同名请求头会被替换。 */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void setBodyContent(String content) {
        this.bodyContent = content;
    }
}
