/*
 * A frozen guarantee record shown with its thaw status. It adds the amount, project, section and
 * freeze time fields to the case id, application id and review status inherited from FreezeRecord.
 * Each added field has a plain getter and setter.
 */
package com.prinelio.biddingmobile.bean;

import java.io.Serializable;

/**
 * 保证金冻结记录
 * Amount double 金额
 * ProjectId string 项目id
 * ProjectName string 项目名称
 * FreezeTime string 冻结时间
 * ContractNumber string 标段编号
 * ContractName string 标段名称
 */
public class GuaranteeFreezeRecordThawStatusInfo extends FreezeRecord implements Serializable {
    private double Amount;
    /**
     * FreezeRecord has no project field, so this ProjectId is the only one the object holds.
     */
    private String ProjectId;
    private String ProjectName;
    private String FreezeTime;
    private String ContractNumber;
    private String ContractName;
    /**
     * ContractId is missing from the Javadoc list above but is stored like the other fields, and
     * its accessors come before the rest.
     */
    private String ContractId;

    public String getContractId() {
        return ContractId;
    }

    public void setContractId(String contractId) {
        ContractId = contractId;
    }

    public double getAmount() {
        return Amount;
    }

    public String getContractName() {
        return ContractName;
    }

    public String getContractNumber() {
        return ContractNumber;
    }

    public String getFreezeTime() {
        return FreezeTime;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setContractName(String contractName) {
        ContractName = contractName;
    }

    public void setContractNumber(String contractNumber) {
        ContractNumber = contractNumber;
    }

    public void setFreezeTime(String freezeTime) {
        FreezeTime = freezeTime;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }
}
