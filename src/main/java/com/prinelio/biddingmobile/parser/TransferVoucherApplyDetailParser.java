/*
 * Parses a JSON body into a ResultSingleInfo holding one TransferVoucherApplyDetailInfo; if
 * parsing fails, SingleResultParser's onParseFailed supplies a status-false result with its fixed
 * message.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.TransferVoucherApplyDetailInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * 转账凭证申请详情解析器
 */
public class TransferVoucherApplyDetailParser extends SingleResultParser<TransferVoucherApplyDetailInfo> {

    public TransferVoucherApplyDetailParser() {
        super(new TypeToken<ResultSingleInfo<TransferVoucherApplyDetailInfo>>() {
        }.getType());
    }
}
