/*
 * Configures SingleResultParser to read the commit response as ResultSingleInfo with a plain
 * String payload.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * 申请提交结果（申请编号、支付订单串等）解析器
 */
public class ApplyCommitResultParser extends SingleResultParser<String> {

    public ApplyCommitResultParser() {
        super(new TypeToken<ResultSingleInfo<String>>() {
        }.getType());
    }
}
