/*
 * Parses a JSON body into a ResultSingleInfo holding one UserInfo, and falls back to a
 * status-false result when parsing fails.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * 用户信息解析器
 */
public class UserInfoParser extends SingleResultParser<UserInfo> {

    public UserInfoParser() {
        super(new TypeToken<ResultSingleInfo<UserInfo>>() {
        }.getType());
    }
}
