/*
 * Base class for parsers of single-item responses: subclasses pass a ResultSingleInfo Type to
 * BaseJsonParser, and onParseFailed turns a failed parse into a result marked unsuccessful.
 */
package com.prinelio.biddingmobile.parser;

import com.prinelio.biddingmobile.bean.ResultSingleInfo;

import java.lang.reflect.Type;

/**
 * 单项结果集解析器，解析不了时返回失败的结果集
 */
public class SingleResultParser<T> extends BaseJsonParser<ResultSingleInfo<T>> {

    static final String PARSE_FAILED_MESSAGE = "数据解析失败";

    public SingleResultParser(Type type) {
        super(type);
    }

    @Override
    protected ResultSingleInfo<T> onParseFailed() {
        ResultSingleInfo<T> result = new ResultSingleInfo<T>();
        // With status false, callers can treat a parse failure like an unsuccessful server reply
        // and show getMessage(), as PictureUploadService does.
        result.setStatus(false);
        result.setMessage(PARSE_FAILED_MESSAGE);
        return result;
    }
}
