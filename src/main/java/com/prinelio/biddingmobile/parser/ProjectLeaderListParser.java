/*
 * Parses a JSON body into a ResultListInfo of ProjectLeader entries; the element type reaches
 * BaseJsonParser through the Type of an anonymous TypeToken subclass.
 */
package com.prinelio.biddingmobile.parser;

import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.ProjectLeader;
import com.prinelio.biddingmobile.bean.ResultListInfo;

/**
 * 项目负责人列表解析器，解析不了时返回 null
 */
public class ProjectLeaderListParser extends BaseJsonParser<ResultListInfo<ProjectLeader>> {

    public ProjectLeaderListParser() {
        super(new TypeToken<ResultListInfo<ProjectLeader>>() {
        }.getType());
    }
}
