/*
 * Parses a JSON body into a ResultListInfo of TransferVoucherApplyRecordItemInfo rows; as a direct
 * BaseJsonParser subclass, it keeps the base class's failure handling rather than
 * SingleResultParser's status-false result.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.TransferVoucherApplyRecordItemInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 转账凭证申请记录列表解析器，解析不了时返回 null
 */
public class TransferVoucherApplyRecordItemListParser extends BaseJsonParser<ResultListInfo<TransferVoucherApplyRecordItemInfo>> {

    public TransferVoucherApplyRecordItemListParser() {
        super(new TypeToken<ResultListInfo<TransferVoucherApplyRecordItemInfo>>() {
        }.getType());
    }
}
