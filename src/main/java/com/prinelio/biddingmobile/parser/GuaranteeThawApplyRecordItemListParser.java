/*
 * Parses a JSON body into a ResultListInfo of GuaranteeThawApplyRecordItemInfo rows, passing
 * BaseJsonParser the parameterized Type from an anonymous TypeToken subclass, since a plain class
 * literal would lose the element type.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.GuaranteeThawApplyRecordItemInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 保证金解冻申请记录列表解析器，解析不了时返回 null
 */
public class GuaranteeThawApplyRecordItemListParser extends BaseJsonParser<ResultListInfo<GuaranteeThawApplyRecordItemInfo>> {

    public GuaranteeThawApplyRecordItemListParser() {
        super(new TypeToken<ResultListInfo<GuaranteeThawApplyRecordItemInfo>>() {
        }.getType());
    }
}
