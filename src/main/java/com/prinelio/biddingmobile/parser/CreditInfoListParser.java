/*
 * Turns a JSON body into a ResultListInfo of CreditInfo entries; the anonymous TypeToken subclass
 * keeps the generic element type that erasure would drop.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.CreditInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 信用信息列表解析器，解析不了时返回 null
 */
public class CreditInfoListParser extends BaseJsonParser<ResultListInfo<CreditInfo>> {

    public CreditInfoListParser() {
        super(new TypeToken<ResultListInfo<CreditInfo>>() {
        }.getType());
    }
}
