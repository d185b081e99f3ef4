/*
 * Parses a JSON body into a ResultListInfo of PerformanceInfo records, giving BaseJsonParser the
 * generic Type captured by an anonymous TypeToken subclass.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.PerformanceInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 业绩列表解析器，解析不了时返回 null
 */
public class PerformanceListParser extends BaseJsonParser<ResultListInfo<PerformanceInfo>> {

    public PerformanceListParser() {
        super(new TypeToken<ResultListInfo<PerformanceInfo>>() {
        }.getType());
    }
}
