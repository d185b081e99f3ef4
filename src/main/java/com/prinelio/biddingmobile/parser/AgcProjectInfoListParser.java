/*
 * Parses an Agc project list response into ResultListInfo<AgcProjectInfoList> through
 * BaseJsonParser; null comes back when parsing fails or the content is empty.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.AgcProjectInfoList;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * Agc 项目列表解析器，解析不了时返回 null
 */
public class AgcProjectInfoListParser extends BaseJsonParser<ResultListInfo<AgcProjectInfoList>> {

    public AgcProjectInfoListParser() {
        super(new TypeToken<ResultListInfo<AgcProjectInfoList>>() {
        }.getType());
    }
}
