package org.xutils.http;

/**
 * xUtils3 的替代实现（stubs/）：请求方法。GET 的参数放进查询串，POST/PUT 发送请求体。
 */
public enum HttpMethod {
    /**
     * Only GET, POST and PUT exist here; the xUtils3 enum has more methods.
     */
    GET(false), POST(true), PUT(true);

    final boolean hasBody;

    HttpMethod(boolean hasBody) {
        this.hasBody = hasBody;
    }
}
