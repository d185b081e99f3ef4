/*
 * Carries the summary of a bidding project: ids, name and number, guarantee and frozen guarantee
 * amounts, qualification level, publish and end times, apply status, other requirements, bid money
 * and region. CstcProjectInfoDetail extends it with sections and contact fields, and
 * CstcProjectInfoList extends it with counts and status codes. Being Serializable, a subclass
 * instance can be passed whole as a Java serialized object. Every member is a plain field with a
 * getter and setter.
 */
package com.prinelio.biddingmobile.bean;

import java.io.Serializable;

/**
 * FreezeGuaranteeAmount double 冻结保证金额度
 * ProjectId string 项目id
 * ProjectName string 项目名称
 * GuaranteeAmount double 保证金金额
 * LevelInfo string 招标人资格等级
 * ProjectNumber string 项目编号
 * EndTime string 报名截止时间
 * PublishTime string 招标公告发布时间
 * ApplyStatus bool 是否可申请
 * OtherReq string 招标人其他要求
 * Money double 项目投标金额
 */
public class CstcProjectInfoBasic implements Serializable {
    /**
     * The amounts are doubles, so a value such as 0.1 is stored as a binary approximation; format
     * it before showing or comparing it.
     */
    private double FreezeGuaranteeAmount;
    private String ProjectId;
    private String ProjectName;
    private double GuaranteeAmount;
    private String LevelInfo;
    private String ProjectNumber;
    /**
     * EndTime and PublishTime stay as the strings they were set to; nothing here parses them or
     * handles time zones.
     */
    private String EndTime;
    private String PublishTime;
    /**
     * Read through isApplyStatus, the boolean getter form; it is false until set.
     */
    private boolean ApplyStatus;
    private String OtherReq;
    private double Money;
    /**
     * Region has no entry in the class Javadoc but is handled like the other fields, with its own
     * getter and setter.
     */
    private String Region;


    public String getEndTime() {
        return EndTime;
    }

    public double getFreezeGuaranteeAmount() {
        return FreezeGuaranteeAmount;
    }

    public double getGuaranteeAmount() {
        return GuaranteeAmount;
    }

    public String getLevelInfo() {
        return LevelInfo;
    }

    public double getMoney() {
        return Money;
    }

    public String getOtherReq() {
        return OtherReq;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public String getProjectNumber() {
        return ProjectNumber;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public String getRegion() {
        return Region;
    }

    public boolean isApplyStatus() {
        return ApplyStatus;
    }

    public void setApplyStatus(boolean applyStatus) {
        ApplyStatus = applyStatus;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setFreezeGuaranteeAmount(double freezeGuaranteeAmount) {
        FreezeGuaranteeAmount = freezeGuaranteeAmount;
    }

    public void setGuaranteeAmount(double guaranteeAmount) {
        GuaranteeAmount = guaranteeAmount;
    }

    public void setLevelInfo(String levelInfo) {
        LevelInfo = levelInfo;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public void setOtherReq(String otherReq) {
        OtherReq = otherReq;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public void setProjectNumber(String projectNumber) {
        ProjectNumber = projectNumber;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public void setRegion(String region) {
        Region = region;
    }
}
