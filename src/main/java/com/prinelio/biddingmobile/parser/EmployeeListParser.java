/*
 * Parses a JSON body into a ResultListInfo of EmployeeInfo records; only the Type passed to
 * BaseJsonParser sets it apart from the other list parsers.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.EmployeeInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 企业人员列表解析器，解析不了时返回 null
 */
public class EmployeeListParser extends BaseJsonParser<ResultListInfo<EmployeeInfo>> {

    public EmployeeListParser() {
        super(new TypeToken<ResultListInfo<EmployeeInfo>>() {
        }.getType());
    }
}
