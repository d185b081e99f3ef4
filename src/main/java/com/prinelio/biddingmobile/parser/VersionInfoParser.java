package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.VersionInfo2;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * 版本信息解析器
 */
public class VersionInfoParser extends SingleResultParser<VersionInfo2> {

    public VersionInfoParser() {
        super(new TypeToken<ResultSingleInfo<VersionInfo2>>() {
        }.getType());
    }
}
