/*
 * Parses a JSON body into a ResultSingleInfo wrapping one SystemMessageInfo, the single-item
 * counterpart of SystemMessageListParser, with SingleResultParser's failure fallback.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.SystemMessageInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * 系统消息详情解析器
 */
public class SystemMessageParser extends SingleResultParser<SystemMessageInfo> {

    public SystemMessageParser() {
        super(new TypeToken<ResultSingleInfo<SystemMessageInfo>>() {
        }.getType());
    }
}
