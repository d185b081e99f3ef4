/*
 * Turns JSON text into the Type given at construction using Gson. It falls back to onParseFailed,
 * which subclasses override, when Gson throws or returns null.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.prinelio.common.parser.Parser;

import java.lang.reflect.Type;

/**
 * 用 Gson 把 json 解析成给定类型
 * 解析不了或内容为空时返回 onParseFailed 的结果，默认 null
 */
public class BaseJsonParser<T> implements Parser<T> {

    private static final Gson gson = new Gson();

    private final Type type;

    public BaseJsonParser(Type type) {
        this.type = type;
    }

    @Override
    public T parse(String json) {
        T result = null;
        try {
            result = gson.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // Malformed JSON is caught as JsonParseException; a null result, which Gson gives for
        // empty input, also goes to onParseFailed.
        return result != null ? result : onParseFailed();
    }

    /**
     * json 解析不了时的返回值
     */
    protected T onParseFailed() {
        return null;
    }
}
