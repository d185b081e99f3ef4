/*
 * Parses an advertisement response straight into AdvertisementInfo through BaseJsonParser, with no
 * result wrapper around it.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.AdvertisementImageInfo;
import com.prinelio.biddingmobile.bean.AdvertisementInfo;

import java.util.ArrayList;

/**
 * 广告位解析器（返回内容没有结果集外壳），解析不了时返回没有图片的广告位
 */
public class AdvertisementParser extends BaseJsonParser<AdvertisementInfo> {

    public AdvertisementParser() {
        super(new TypeToken<AdvertisementInfo>() {
        }.getType());
    }

    @Override
    protected AdvertisementInfo onParseFailed() {
        AdvertisementInfo info = new AdvertisementInfo();
        info.setImage(new ArrayList<AdvertisementImageInfo>());
        return info;
    }
}
