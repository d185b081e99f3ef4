/*
 * Parses a list of applied Agc projects into ResultListInfo<AgcAppliedProjectInfo> through
 * BaseJsonParser, returning null when parsing fails or yields nothing.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.AgcAppliedProjectInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 已申请的 Agc 项目列表解析器，解析不了时返回 null
 */
public class AgcAppliedProjectListParser extends BaseJsonParser<ResultListInfo<AgcAppliedProjectInfo>> {

    public AgcAppliedProjectListParser() {
        super(new TypeToken<ResultListInfo<AgcAppliedProjectInfo>>() {
        }.getType());
    }
}
