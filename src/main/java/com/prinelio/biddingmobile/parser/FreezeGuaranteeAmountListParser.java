/*
 * Parses a JSON body into a ResultListInfo of FreezeGuaranteeAmountInfo rows, giving
 * BaseJsonParser the parameterized Type that an anonymous Gson TypeToken subclass captures at
 * construction.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.FreezeGuaranteeAmountInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 冻结、解冻保证金列表解析器，解析不了时返回 null
 */
public class FreezeGuaranteeAmountListParser extends BaseJsonParser<ResultListInfo<FreezeGuaranteeAmountInfo>> {

    public FreezeGuaranteeAmountListParser() {
        super(new TypeToken<ResultListInfo<FreezeGuaranteeAmountInfo>>() {
        }.getType());
    }
}
