/*
 * Deserializes a JSON body into a ResultListInfo of CstcProjectInfoList items, handing
 * BaseJsonParser the full generic Type captured by an anonymous TypeToken subclass.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.CstcProjectInfoList;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * Cstc 项目列表解析器，解析不了时返回 null
 */
public class CstcProjectInfoListParser extends BaseJsonParser<ResultListInfo<CstcProjectInfoList>> {

    public CstcProjectInfoListParser() {
        super(new TypeToken<ResultListInfo<CstcProjectInfoList>>() {
        }.getType());
    }
}
