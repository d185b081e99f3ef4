/*
 * Parses a JSON body into a ResultSingleInfo carrying one PictureUploadConfigInfo; a body that
 * cannot be parsed gives SingleResultParser's status-false result instead.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.PictureUploadConfigInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;

/**
 * 图片上传配置解析器
 */
public class PictureUploadConfigParser extends SingleResultParser<PictureUploadConfigInfo> {

    public PictureUploadConfigParser() {
        super(new TypeToken<ResultSingleInfo<PictureUploadConfigInfo>>() {
        }.getType());
    }
}
