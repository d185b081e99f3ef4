/*
 * Configures SingleResultParser with the ResultSingleInfo<AgcProjectInfoDetail> type, so the
 * response is read as a single-result wrapper around one project detail.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.AgcProjectInfoDetail;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * Agc 项目详情解析器
 */
public class AgcProjectInfoDetailParser extends SingleResultParser<AgcProjectInfoDetail> {

    public AgcProjectInfoDetailParser() {
        super(new TypeToken<ResultSingleInfo<AgcProjectInfoDetail>>() {
        }.getType());
    }
}
