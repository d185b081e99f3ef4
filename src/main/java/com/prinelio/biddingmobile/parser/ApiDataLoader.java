package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.PerformanceInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 业绩列表解析器，解析不了时返回 null
 */
public class ApiDataLoader extends BaseJsonParser<ResultListInfo<PerformanceInfo>> {

    public ApiDataLoader() {
        super(new TypeToken<ResultListInfo<PerformanceInfo>>() {
        }.getType());
    }
}
