/*
 * Deserializes a JSON body into a ResultSingleInfo wrapping one CstcProjectInfoDetail; a failed
 * parse yields SingleResultParser's status-false result with its fixed message.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.CstcProjectInfoDetail;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * Cstc 项目详情解析器
 */
public class CstcProjectInfoDetailParser extends SingleResultParser<CstcProjectInfoDetail> {

    public CstcProjectInfoDetailParser() {
        super(new TypeToken<ResultSingleInfo<CstcProjectInfoDetail>>() {
        }.getType());
    }
}
