/*
 * Deserializes a JSON body into a ResultListInfo of CstcAppliedProjectInfo; the TypeToken is an
 * anonymous subclass, so Gson can still read the element type after erasure.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.CstcAppliedProjectInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 已申请的 Cstc 项目列表解析器，解析不了时返回 null
 */
public class CstcAppliedProjectListParser extends BaseJsonParser<ResultListInfo<CstcAppliedProjectInfo>> {

    public CstcAppliedProjectListParser() {
        super(new TypeToken<ResultListInfo<CstcAppliedProjectInfo>>() {
        }.getType());
    }
}
