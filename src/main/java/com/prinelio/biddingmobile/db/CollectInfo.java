/*
 * Holds one favorited project as a plain mutable record that CollectInfoDao maps to the
 * COLLECT_INFO table column by column. Its fields carry no validation; any of them may be null,
 * and a null id marks a record not yet inserted.
 */
package com.prinelio.biddingmobile.db;

import java.util.Date;

/**
 * 收藏的项目（按登录账号保存）
 */
public class CollectInfo {

    /**
     * Null until an insert, when CollectInfoDao.updateKeyAfterInsert stores the generated row id
     * here.
     */
    private Long id;
    private String projectId;
    private String name;
    private String projectType;
    /**
     * Kept as text exactly as given; no date parsing happens in this class or its DAO.
     */
    private String startTime;
    private String endTime;
    private String amount;
    private String url;
    private String source;
    /**
     * Stored as epoch milliseconds in an INTEGER column.
     */
    private Date collectTime;
    private String userAccount;

    /**
     * Argument order matches column order; CollectInfoDao.readEntity calls this constructor
     * positionally, so adding or reordering a parameter must be mirrored there.
     */
    public CollectInfo(Long id, String projectId, String name, String projectType, String startTime, String endTime, String amount, String url, String source, Date collectTime, String userAccount) {
        this.id = id;
        this.projectId = projectId;
        this.name = name;
        this.projectType = projectType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.amount = amount;
        this.url = url;
        this.source = source;
        this.collectTime = collectTime;
        this.userAccount = userAccount;
    }

    /**
     * Leaves every field null, so the object counts as unsaved until it gets an id.
     */
    public CollectInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        // A non-null id makes CollectInfoDao.hasKey report the record as already keyed.
        this.id = id;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectType() {
        return this.projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Date getCollectTime() {
        return this.collectTime;
    }

    public void setCollectTime(Date collectTime) {
        this.collectTime = collectTime;
    }

    public String getUserAccount() {
        return this.userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

}
