/*
 * Parses a JSON body into a ResultListInfo of OrderInfo items; the parsing itself is done by
 * BaseJsonParser, and this class only supplies the Type.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.OrderInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 订单列表解析器，解析不了时返回 null
 */
public class OrderListParser extends BaseJsonParser<ResultListInfo<OrderInfo>> {

    public OrderListParser() {
        super(new TypeToken<ResultListInfo<OrderInfo>>() {
        }.getType());
    }
}
