/*
 * Parses a JSON body into a ResultSingleInfo holding one ContactInfo, and inherits
 * SingleResultParser's status-false result when parsing fails.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.ContactInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * 联系人信息解析器
 */
public class ContactInfoParser extends SingleResultParser<ContactInfo> {

    public ContactInfoParser() {
        super(new TypeToken<ResultSingleInfo<ContactInfo>>() {
        }.getType());
    }
}
