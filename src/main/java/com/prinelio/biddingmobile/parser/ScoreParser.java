/*
 * Parses a JSON body into a ResultSingleInfo holding one ScoreSummary; a failed parse falls back
 * to SingleResultParser's status-false result.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.ScoreSummary;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * 评分汇总解析器
 */
public class ScoreParser extends SingleResultParser<ScoreSummary> {

    public ScoreParser() {
        super(new TypeToken<ResultSingleInfo<ScoreSummary>>() {
        }.getType());
    }
}
