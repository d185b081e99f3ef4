/*
 * Parses a JSON body into a ResultSingleInfo wrapping one VersionUpdateInfo; the generic Type is
 * captured by an anonymous TypeToken and passed up to the base class.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.VersionUpdateInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * 版本信息解析器
 */
public class VersionInfoParser extends SingleResultParser<VersionUpdateInfo> {

    public VersionInfoParser() {
        super(new TypeToken<ResultSingleInfo<VersionUpdateInfo>>() {
        }.getType());
    }
}
