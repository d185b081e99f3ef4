/*
 * Parses a JSON body into a ResultSingleInfo carrying one PictureUploadExtendInfo, and relies on
 * SingleResultParser for the status-false result when parsing fails.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.PictureUploadExtendInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * 图片上传扩展信息解析器
 */
public class PictureUploadExtendParser extends SingleResultParser<PictureUploadExtendInfo> {

    public PictureUploadExtendParser() {
        super(new TypeToken<ResultSingleInfo<PictureUploadExtendInfo>>() {
        }.getType());
    }
}
