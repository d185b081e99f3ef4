/*
 * Parses a JSON body into a ResultListInfo of MessageInfo items, with the parameterized target
 * Type captured through an anonymous Gson TypeToken.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.MessageInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 推送消息列表解析器，解析不了时返回 null
 */
public class MessageListParser extends BaseJsonParser<ResultListInfo<MessageInfo>> {

    public MessageListParser() {
        super(new TypeToken<ResultListInfo<MessageInfo>>() {
        }.getType());
    }
}
