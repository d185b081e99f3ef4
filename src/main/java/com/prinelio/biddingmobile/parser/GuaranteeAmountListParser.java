/*
 * Parses a JSON body into a ResultListInfo of GuaranteeAmountInfo entries; the generic Type is
 * captured once in the constructor and handed to BaseJsonParser.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.GuaranteeAmountInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 保证金列表解析器，解析不了时返回 null
 */
public class GuaranteeAmountListParser extends BaseJsonParser<ResultListInfo<GuaranteeAmountInfo>> {

    public GuaranteeAmountListParser() {
        super(new TypeToken<ResultListInfo<GuaranteeAmountInfo>>() {
        }.getType());
    }
}
