/*
 * Parses a bare ResultBasicInfo with BaseJsonParser; when parsing fails or gives nothing, it
 * returns a result whose status is false.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.ResultBasicInfo;

/**
 * 基本结果（只有 ErrorCode、Message、Status）解析器，解析不了时返回失败的结果
 */
public class BasicInfoParser extends BaseJsonParser<ResultBasicInfo> {

    public BasicInfoParser() {
        super(new TypeToken<ResultBasicInfo>() {
        }.getType());
    }

    @Override
    protected ResultBasicInfo onParseFailed() {
        ResultBasicInfo result = new ResultBasicInfo();
        result.setStatus(false);
        // Reuses the failure message text defined in SingleResultParser.
        result.setMessage(SingleResultParser.PARSE_FAILED_MESSAGE);
        return result;
    }
}
