/*
 * Parses a JSON body into a ResultSingleInfo with one GuaranteeThawApplyDetailInfo; on a failed
 * parse it inherits SingleResultParser's result with status false and a fixed message.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.GuaranteeThawApplyDetailInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * 保证金解冻申请详情解析器
 */
public class GuaranteeThawApplyDetailParser extends SingleResultParser<GuaranteeThawApplyDetailInfo> {

    public GuaranteeThawApplyDetailParser() {
        super(new TypeToken<ResultSingleInfo<GuaranteeThawApplyDetailInfo>>() {
        }.getType());
    }
}
