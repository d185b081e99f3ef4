/*
 * Parses a JSON body into a ResultListInfo of BidAmountInfo items, passing the full generic type
 * to BaseJsonParser through a Gson TypeToken.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.BidAmountInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 投标费用明细列表解析器，解析不了时返回 null
 */
public class BidAmountResultParser extends BaseJsonParser<ResultListInfo<BidAmountInfo>> {

    public BidAmountResultParser() {
        super(new TypeToken<ResultListInfo<BidAmountInfo>>() {
        }.getType());
    }
}
