/*
 * Parses a JSON body into a ResultSingleInfo whose payload is a single Boolean flag, with
 * SingleResultParser's fallback when parsing fails.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * 是否已申请、已关注等状态解析器
 */
public class SingleInfoParser extends SingleResultParser<Boolean> {

    public SingleInfoParser() {
        super(new TypeToken<ResultSingleInfo<Boolean>>() {
        }.getType());
    }
}
