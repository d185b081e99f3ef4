/*
 * Parses a JSON body into a ResultListInfo of QualificationInfo items; BaseJsonParser receives the
 * parameterized Type built once in this constructor.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.QualificationInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 资质列表解析器，解析不了时返回 null
 */
public class QualificationListParser extends BaseJsonParser<ResultListInfo<QualificationInfo>> {

    public QualificationListParser() {
        super(new TypeToken<ResultListInfo<QualificationInfo>>() {
        }.getType());
    }
}
