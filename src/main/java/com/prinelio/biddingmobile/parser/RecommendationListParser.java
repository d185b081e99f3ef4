/*
 * Parses a JSON body into a RecommendationListInfo; that type has no generic parameter, so the
 * anonymous TypeToken here yields the same Type as the class itself.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.RecommendationListInfo;

/**
 * 搜索服务返回的推荐项目列表解析器（没有结果集外壳），解析不了时返回 null
 */
public class RecommendationListParser extends BaseJsonParser<RecommendationListInfo> {

    public RecommendationListParser() {
        super(new TypeToken<RecommendationListInfo>() {
        }.getType());
    }
}
