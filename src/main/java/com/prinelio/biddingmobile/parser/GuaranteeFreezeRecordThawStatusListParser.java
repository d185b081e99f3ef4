/*
 * Parses a JSON body into a ResultListInfo of GuaranteeFreezeRecordThawStatusInfo items; it
 * extends BaseJsonParser directly, so it does not get SingleResultParser's status-false fallback
 * on a failed parse.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.GuaranteeFreezeRecordThawStatusInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 保证金冻结记录解冻状态列表解析器，解析不了时返回 null
 */
public class GuaranteeFreezeRecordThawStatusListParser extends BaseJsonParser<ResultListInfo<GuaranteeFreezeRecordThawStatusInfo>> {

    public GuaranteeFreezeRecordThawStatusListParser() {
        super(new TypeToken<ResultListInfo<GuaranteeFreezeRecordThawStatusInfo>>() {
        }.getType());
    }
}
