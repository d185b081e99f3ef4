/*
 * Describes one freeze or unfreeze of the guarantee amount. It records the amount operated, the
 * available amount, when the operation happened, the operation type as text, and the project and
 * section it relates to. It has the same amount, time and type fields as GuaranteeAmountInfo.
 * Instead of a record id, it names the section by code and name and the project by id.
 */
package com.prinelio.biddingmobile.bean;

/**
 * AvailAmount double 可用保证金额度
 * OperateAmount double 冻结或者解冻额度
 * OperateTime string 冻结或者解冻时间
 * OperateType string 操作类型（冻结、解冻）
 * ProjectContractCode string 标段编号
 * ProjectContractName string 标段名称
 * ProjectId string 项目id
 */
public class FreezeGuaranteeAmountInfo {
    /**
     * The two amounts are set independently; no arithmetic here links the available amount to the
     * operated one.
     */
    private double AvailAmount;
    private double OperateAmount;
    private String OperateTime;
    /**
     * OperateType is a free-text string, not an enum, so comparisons must match the exact text
     * stored.
     */
    private String OperateType;
    private String ProjectContractCode;
    private String ProjectContractName;
    private String ProjectId;

    public double getAvailAmount() {
        return AvailAmount;
    }

    public double getOperateAmount() {
        return OperateAmount;
    }

    public String getOperateTime() {
        return OperateTime;
    }

    public String getOperateType() {
        return OperateType;
    }

    public String getProjectContractCode() {
        return ProjectContractCode;
    }

    public String getProjectContractName() {
        return ProjectContractName;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setAvailAmount(double availAmount) {
        AvailAmount = availAmount;
    }

    public void setOperateAmount(double operateAmount) {
        OperateAmount = operateAmount;
    }

    public void setOperateTime(String operateTime) {
        OperateTime = operateTime;
    }

    public void setOperateType(String operateType) {
        OperateType = operateType;
    }

    public void setProjectContractCode(String projectContractCode) {
        ProjectContractCode = projectContractCode;
    }

    public void setProjectContractName(String projectContractName) {
        ProjectContractName = projectContractName;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }
}
