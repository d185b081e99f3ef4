/*
 * Serializable holder for one project record: identifier, name, type, start and end times, amount,
 * detail link and source. Every field is a plain String with a getter and setter, so no parsing or
 * validation happens here.
 */
package com.prinelio.biddingmobile.bean;

import java.io.Serializable;

/**
 * 推荐项目（项目搜索接口返回的一条记录，可收藏）
 */
public class Recommendation implements Serializable {

    /**
     * A fixed version id keeps already serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String id; // 项目编号
    private String name; // 项目名称
    private String projectType; // 项目类型
    private String startTime; // 发布时间
    private String endTime; // 截止时间
    private String amount; // 金额（万元）
    private String url; // 详情地址
    private String source; // 来源

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
