/*
 * Parses a JSON body into a ResultListInfo of SystemMessageInfo items; SystemMessageParser reads
 * the same item type as a single ResultSingleInfo.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.SystemMessageInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 系统消息列表解析器，解析不了时返回 null
 */
public class SystemMessageListParser extends BaseJsonParser<ResultListInfo<SystemMessageInfo>> {

    public SystemMessageListParser() {
        super(new TypeToken<ResultListInfo<SystemMessageInfo>>() {
        }.getType());
    }
}
