package com.prinelio.common.parser;

/**
 * 把接口返回的 json 文本解析成对象
 */
public interface Parser<T> {
    /**
     * Implementations in the tests return a failed result, not null, for text they can't parse.
     */
    T parse(String json);
}
