/*
 * Shared base for thaw records. It adds the amount, the section's id, name and number, and the
 * project's id and name to the fields of ThawApplyRecord. GuaranteeThawApplyRecordItemInfo extends
 * it, and GuaranteeThawApplyDetailInfo extends it through that class.
 */
package com.prinelio.biddingmobile.bean;

/**
 * 各记录项基类（对应接口文档的返回实体）
 * <p>
 * 基础信息基类
 * 保证金基础记录实体
 * Amount double 金额
 * ContractId string 标段id
 * ContractName string 标段名称
 * ContractNumber string 标段编号
 * ProjectId string 项目id
 * ProjectName string 项目名称
 */
public class GuaranteeThawItemBaseInfo extends ThawApplyRecord {
    /**
     * Amount is a double, so format it before display, since binary doubles cannot store every
     * decimal exactly.
     */
    private double Amount;
    private String ContractId;
    private String ContractName;
    private String ContractNumber;
    /**
     * These names repeat those in GuaranteeFreezeRecordThawStatusInfo, but the classes are
     * unrelated here, so moving data between them means copying each field.
     */
    private String ProjectId;
    private String ProjectName;

    public double getAmount() {
        return Amount;
    }

    public String getContractId() {
        return ContractId;
    }

    public String getContractName() {
        return ContractName;
    }

    public String getContractNumber() {
        return ContractNumber;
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

    public void setContractId(String contractId) {
        ContractId = contractId;
    }

    public void setContractName(String contractName) {
        ContractName = contractName;
    }

    public void setContractNumber(String contractNumber) {
        ContractNumber = contractNumber;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }
}
